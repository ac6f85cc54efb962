/*
 * Mutable bean of one order, and the base that StockTransactionInfo extends with a stock name and
 * a deal direction. The count is a whole number and the price a double; the deal time stays
 * unchecked text.
 */
package com.synero.wealth.model;

/**
 * Body of a buy or sale order. dealDateTime is "yyyy-MM-dd HH:mm:ss".
 */
public class StockInfo {
	private String stockCode;
	private int stockNum;
	private double stockPrice;
	private String dealDateTime;
	private boolean dealIsDelegate;
	public String getStockCode() {
		return stockCode;
	}
	public void setStockCode(String stockCode) {
		this.stockCode = stockCode;
	}
	public int getStockNum() {
		return stockNum;
	}
	public void setStockNum(int stockNum) {
		this.stockNum = stockNum;
	}
	public double getStockPrice() {
		return stockPrice;
	}
	public void setStockPrice(double stockPrice) {
		this.stockPrice = stockPrice;
	}
	public String getDealDateTime() {
		return dealDateTime;
	}
	public void setDealDateTime(String dealDateTime) {
		this.dealDateTime = dealDateTime;
	}
	/**
	 * Boolean getter in the is-prefix form, so bean tools see the property as dealIsDelegate.
	 */
	public boolean isDealIsDelegate() {
		return dealIsDelegate;
	}
	public void setDealIsDelegate(boolean dealIsDelegate) {
		this.dealIsDelegate = dealIsDelegate;
	}
}
