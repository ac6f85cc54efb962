/*
 * Serializable record of one holding in a simulated account, with the stock's code and name, its
 * cost and current price, two share counts and a deal time. Values are stored exactly as set. No
 * profit is computed from stockPriceCost and stockPriceCurrent, and nothing checks
 * stockHoldSellNum against stockHoldNum.
 */
package com.synero.wealth.model;

import java.io.Serializable;

public class SimulateStockPosition implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private int id;
	//股票代码
	private String stockCode;
	//股票名称
	private String stockName;
	//持仓成本
	private double stockPriceCost;
	//当前价格
	private double stockPriceCurrent;
	//持股数量
	private int stockHoldNum;
	//可卖数量
	private int stockHoldSellNum;
	//交易时间
	private String dealDateTime;
	public String getStockCode() {
		return stockCode;
	}
	public void setStockCode(String stockCode) {
		this.stockCode = stockCode;
	}
	public String getStockName() {
		return stockName;
	}
	public void setStockName(String stockName) {
		this.stockName = stockName;
	}
	public double getStockPriceCost() {
		return stockPriceCost;
	}
	public void setStockPriceCost(double stockPriceCost) {
		this.stockPriceCost = stockPriceCost;
	}
	public double getStockPriceCurrent() {
		return stockPriceCurrent;
	}
	public void setStockPriceCurrent(double stockPriceCurrent) {
		this.stockPriceCurrent = stockPriceCurrent;
	}
	public int getStockHoldNum() {
		return stockHoldNum;
	}
	public void setStockHoldNum(int stockHoldNum) {
		this.stockHoldNum = stockHoldNum;
	}
	public int getStockHoldSellNum() {
		return stockHoldSellNum;
	}
	public void setStockHoldSellNum(int stockHoldSellNum) {
		this.stockHoldSellNum = stockHoldSellNum;
	}
	/**
	 * The deal time is kept as a String, so its format is whatever the caller set, and no date
	 * parsing happens here.
	 */
	public String getDealDateTime() {
		return dealDateTime;
	}
	public void setDealDateTime(String dealDateTime) {
		this.dealDateTime = dealDateTime;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	
}
