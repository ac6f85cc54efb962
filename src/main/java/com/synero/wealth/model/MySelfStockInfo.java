/*
 * Describes one stock a user keeps in a personal list, as a row that the xUtils database layer
 * maps to the MySelfStockInfo table through its @Table and @Column annotations. The getters and
 * setters only store and return values, and nothing checks prices or rates or keeps them
 * consistent with each other. It implements Serializable with a fixed serialVersionUID, so
 * serialized copies stay compatible as long as the fields don't change.
 */
package com.synero.wealth.model;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

@Table(name = "MySelfStockInfo")
public class MySelfStockInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	@Id
	@Column(column = "StockId")
	private int sId;
	@Column(column = "StockCode")
	private String stockCode;
	@Column(column = "StockName")
	private String stockName;
	@Column(column = "ShortName")
	private String shortName;
	@Column(column = "UserId")
	private int userId;
	@Column(column = "IsAdded")
	private boolean isAdded;
	@Column(column = "CurrentPrice")
	private double currentPrice;
	@Column(column = "UpDownRate")
	private double upDownRate;
	@Column(column = "ClosePrice")
	private double closePrice;
	private boolean isSuspended;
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
	public String getShortName() {
		return shortName;
	}
	public void setShortName(String shortName) {
		this.shortName = shortName;
	}
	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public boolean isAdded() {
		return isAdded;
	}
	public void setIsAdded(boolean isAdded) {
		this.isAdded = isAdded;
	}
	public double getCurrentPrice() {
		return currentPrice;
	}
	public void setCurrentPrice(double currentPrice) {
		this.currentPrice = currentPrice;
	}
	public double getUpDownRate() {
		return upDownRate;
	}
	public void setUpDownRate(double upDownRate) {
		this.upDownRate = upDownRate;
	}
	public double getClosePrice() {
		return closePrice;
	}
	public void setClosePrice(double closePrice) {
		this.closePrice = closePrice;
	}
	public boolean isSuspended() {
		return isSuspended;
	}
	public void setIsSuspended(boolean isSuspended) {
		this.isSuspended = isSuspended;
	}
}
