/*
 * Plain bean for one market summary, with a name, a change given both as a value and as a rate,
 * and currentIndex.
 */
package com.synero.wealth.model;

public class StockMarket {
	private String name;
	private double upDownValue;
	private double upDownRate;
	/**
	 * currentIndex is an int, so it holds no fractional part, unlike the two double change fields.
	 */
	private int currentIndex;
	
	public int getCurrentIndex() {
		return currentIndex;
	}
	public void setCurrentIndex(int currentIndex) {
		this.currentIndex = currentIndex;
	}
	public double getUpDownValue() {
		return upDownValue;
	}
	public void setUpDownValue(double upDownValue) {
		this.upDownValue = upDownValue;
	}
	public double getUpDownRate() {
		return upDownRate;
	}
	public void setUpDownRate(double upDownRate) {
		this.upDownRate = upDownRate;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
