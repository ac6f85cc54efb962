/*
 * Plain bean of one list entry, read and written only through its accessors. Price and rate are
 * doubles, unlike the text numbers of StockIndustryConcept, so they can be compared or sorted
 * without parsing; nothing here limits their range or sign.
 */
package com.synero.wealth.model;

/**
 * A stock in an up/down list: current price and up/down rate.
 */
public class StockInfoDownUp {
	private String stockName;
	private String stockCode;
	private double stockCurrentPrice;
	private double stockUpDownRate;
	public String getStockName() {
		return stockName;
	}
	public void setStockName(String stockName) {
		this.stockName = stockName;
	}
	public String getStockCode() {
		return stockCode;
	}
	public void setStockCode(String stockCode) {
		this.stockCode = stockCode;
	}
	public double getStockCurrentPrice() {
		return stockCurrentPrice;
	}
	public void setStockCurrentPrice(double stockCurrentPrice) {
		this.stockCurrentPrice = stockCurrentPrice;
	}
	public double getStockUpDownRate() {
		return stockUpDownRate;
	}
	public void setStockUpDownRate(double stockUpDownRate) {
		this.stockUpDownRate = stockUpDownRate;
	}
}
