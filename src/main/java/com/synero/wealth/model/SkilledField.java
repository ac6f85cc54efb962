/*
 * Serializable bean for one skill entry of a customer, holding the customer id, a parent id, a
 * name and a subitem string, all stored as set.
 */
package com.synero.wealth.model;

import java.io.Serializable;

public class SkilledField implements Serializable {
	private static final long serialVersionUID = 1L;

	private int customerId;

	/**
	 * parentId is a bare int, and nothing here looks up or validates the entry it may point to.
	 */
	private int parentId;

	private String powerName;

	private String subitem;

	public int getCustomerId() {
		return customerId;
	}

	public void setCustomerId(int customerId) {
		this.customerId = customerId;
	}

	public int getParentId() {
		return parentId;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	public String getPowerName() {
		return powerName;
	}

	public void setPowerName(String powerName) {
		this.powerName = powerName;
	}

	public String getSubitem() {
		return subitem;
	}

	public void setSubitem(String subitem) {
		this.subitem = subitem;
	}
}
