package com.synero.wealth.model;

/**
 * A done trade of the simulated account. dealDirection is 0 for a buy, 1 for a sale.
 */
public class StockTransactionInfo extends StockInfo {
	private String stockName;
	private int dealDirection;
	public String getStockName() {
		return stockName;
	}
	public void setStockName(String stockName) {
		this.stockName = stockName;
	}
	public int getDealDirection() {
		return dealDirection;
	}
	public void setDealDirection(int dealDirection) {
		this.dealDirection = dealDirection;
	}
}
