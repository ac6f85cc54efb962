package com.synero.wealth.model;

import java.io.Serializable;

/**
 * The user who asked a question, as shown to others.
 */
public class Asker implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;
	private String displayName;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getDisplayName() {
		return displayName;
	}
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
}
