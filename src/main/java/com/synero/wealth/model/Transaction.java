/*
 * Plain bean of one movement. Nothing here restricts the sign of the amount or parses the time.
 */
package com.synero.wealth.model;

/**
 * A money movement of the account. createdTime is "yyyy-MM-dd HH:mm:ss".
 */
public class Transaction {
	private String description;
	private String createdTime;
	private double amount;
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getCreatedTime() {
		return createdTime;
	}
	public void setCreatedTime(String createdTime) {
		this.createdTime = createdTime;
	}
	public double getAmount() {
		return amount;
	}
	public void setAmount(double amount) {
		this.amount = amount;
	}
}
