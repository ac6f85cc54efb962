/*
 * Serializable so it can go into a Bundle through putSerializable. The nested AgentDetail must
 * also be serializable for that to work.
 */
package com.synero.wealth.model;

import java.io.Serializable;

/**
 * An adviser and the agent (private equity) that he belongs to.
 */
public class Adviser implements Serializable {
	/**
	 * A fixed value, so data serialized before a compatible change of the fields still reads back.
	 */
	private static final long serialVersionUID = 1L;

	private AgentDetail privateEquity;
	private int imgId;
	private String realName;
	/**
	 * Years in the stock market.
	 */
	private int stockLife;
	public AgentDetail getPrivateEquity() {
		return privateEquity;
	}
	public void setPrivateEquity(AgentDetail privateEquity) {
		this.privateEquity = privateEquity;
	}
	public int getImgId() {
		return imgId;
	}
	public void setImgId(int imgId) {
		this.imgId = imgId;
	}
	public String getRealName() {
		return realName;
	}
	public void setRealName(String realName) {
		this.realName = realName;
	}
	public int getStockLife() {
		return stockLife;
	}
	public void setStockLife(int stockLife) {
		this.stockLife = stockLife;
	}
}
