/*
 * Serializable snapshot of a simulated trading account, holding its id and rank plus the asset and
 * profit figures named in the comments below. Each figure is a double that is set on its own.
 * Nothing here makes totalAsset equal availablelAsset plus stockValue, or ties dayProfitRate to
 * dayProfit, so whatever supplies the values must keep them consistent.
 */
package com.synero.wealth.model;

import java.io.Serializable;

public class SimulateStockInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private int id;
	
	/**
	 * rank is a plain int with no range check, and 0 is also its value before any setter runs.
	 */
	private int rank;
	
	//总资产
	private double totalAsset;
	//可用资产
	private double availablelAsset;
	//股票市值
	private double stockValue;
	//总收盈率
	private double totalProfitRate;
	//当日收盈率
	private double dayProfitRate;
	//当日收益
	private double dayProfit;
	public double getTotalAsset() {
		return totalAsset;
	}
	public void setTotalAsset(double totalAsset) {
		this.totalAsset = totalAsset;
	}
	public double getAvailablelAsset() {
		return availablelAsset;
	}
	public void setAvailablelAsset(double availablelAsset) {
		this.availablelAsset = availablelAsset;
	}
	public double getStockValue() {
		return stockValue;
	}
	public void setStockValue(double stockValue) {
		this.stockValue = stockValue;
	}
	public double getTotalProfitRate() {
		return totalProfitRate;
	}
	public void setTotalProfitRate(double totalProfitRate) {
		this.totalProfitRate = totalProfitRate;
	}
	public double getDayProfitRate() {
		return dayProfitRate;
	}
	public void setDayProfitRate(double dayProfitRate) {
		this.dayProfitRate = dayProfitRate;
	}
	public double getDayProfit() {
		return dayProfit;
	}
	public void setDayProfit(double dayProfit) {
		this.dayProfit = dayProfit;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getRank() {
		return rank;
	}
	public void setRank(int rank) {
		this.rank = rank;
	}
}
