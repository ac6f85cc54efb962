package com.synero.wealth.model;

/**
 * A verification code: the key the server issued with it and the value the user typed.
 */
public class Verification {
	private String key;
	private String value;
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
}
