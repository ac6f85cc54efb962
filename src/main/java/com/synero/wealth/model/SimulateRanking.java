/*
 * Plain bean holding one entry of a simulated-trading ranking, with ids, two names and three
 * double figures. The setters store all of these unchecked, and the class is not Serializable.
 */
package com.synero.wealth.model;

public class SimulateRanking {
	private int id;
	/**
	 * rankId is kept apart from id; nothing here derives one from the other or checks that either
	 * is unique.
	 */
	private int rankId;
	private int headImgId;
	private String stockName;
	private String realName;
	private double rate;
	private double dayRate;
	private double totalAmount;
	public String getRealName() {
		return realName;
	}
	public void setRealName(String realName) {
		this.realName = realName;
	}
	public double getRate() {
		return rate;
	}
	public void setRate(double rate) {
		this.rate = rate;
	}
	public double getDayRate() {
		return dayRate;
	}
	public void setDayRate(double dayRate) {
		this.dayRate = dayRate;
	}
	public double getTotalAmount() {
		return totalAmount;
	}
	public void setTotalAmount(double totalAmount) {
		this.totalAmount = totalAmount;
	}
	public String getStockName() {
		return stockName;
	}
	public void setStockName(String stockName) {
		this.stockName = stockName;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getRankId() {
		return rankId;
	}
	public void setRankId(int rankId) {
		this.rankId = rankId;
	}
	public int getHeadImgId() {
		return headImgId;
	}
	public void setHeadImgId(int headImgId) {
		this.headImgId = headImgId;
	}
}
