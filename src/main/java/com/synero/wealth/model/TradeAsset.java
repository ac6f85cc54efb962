/*
 * Holds the four trading totals described by the comments below, each one a long that is set
 * independently.
 */
package com.synero.wealth.model;

public class TradeAsset {
	//累计盈利
	private long totalProfit;
	//总市值
	private long totalMoney;
	//实操总市值
	private long totalRealMoney;
	//总本金
	private long totalPrincipal;
	/**
	 * Because the amounts are long, they carry no fractional part. totalProfit is not computed
	 * from totalMoney and totalPrincipal here, so a caller must supply all four.
	 */
	public long getTotalPrincipal() {
		return totalPrincipal;
	}
	public void setTotalPrincipal(long totalPrincipal) {
		this.totalPrincipal = totalPrincipal;
	}
	public long getTotalRealMoney() {
		return totalRealMoney;
	}
	public void setTotalRealMoney(long totalRealMoney) {
		this.totalRealMoney = totalRealMoney;
	}
	public long getTotalMoney() {
		return totalMoney;
	}
	public void setTotalMoney(long totalMoney) {
		this.totalMoney = totalMoney;
	}
	public long getTotalProfit() {
		return totalProfit;
	}
	public void setTotalProfit(long totalProfit) {
		this.totalProfit = totalProfit;
	}
}
