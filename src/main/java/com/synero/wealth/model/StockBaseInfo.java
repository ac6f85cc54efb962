package com.synero.wealth.model;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * One stock of the market, stored by xUtils DbUtils for the stock search. The column names
 * are those that the search queries use.
 */
@Table(name = "StockBaseInfo")
public class StockBaseInfo {
	/**
	 * Row id of the table only.
	 */
	@Id
	@Column(column = "Id")
	private int id;
	@Column(column = "StockCode")
	private String stockCode;
	@Column(column = "StockName")
	private String stockName;
	@Column(column = "ShortName")
	private String shortName;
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
}
