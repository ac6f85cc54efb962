package com.synero.wealth.model;

/**
 * An industry or concept sector with its leading stock. category is the name that the sector's
 * stock list is asked for with. stockValue and stockRate are numbers as text.
 */
public class StockIndustryConcept {
	private String name;
	private String category;
	private double upDownValue;
	private String stockName;
	private String stockValue;
	private String stockRate;
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public double getUpDownValue() {
		return upDownValue;
	}
	public void setUpDownValue(double upDownValue) {
		this.upDownValue = upDownValue;
	}
	public String getStockName() {
		return stockName;
	}
	public void setStockName(String stockName) {
		this.stockName = stockName;
	}
	public String getStockValue() {
		return stockValue;
	}
	public void setStockValue(String stockValue) {
		this.stockValue = stockValue;
	}
	public String getStockRate() {
		return stockRate;
	}
	public void setStockRate(String stockRate) {
		this.stockRate = stockRate;
	}
}
