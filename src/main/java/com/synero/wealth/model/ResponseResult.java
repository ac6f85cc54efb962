package com.synero.wealth.model;

/**
 * Outcome of a call that returns no data of its own: success with a message, and the key of a
 * verification code where one was issued.
 */
public class ResponseResult {
	private boolean success;
	private String message;
	private String key;
	public boolean getSuccess() {
		return success;
	}
	public void setSuccess(boolean success) {
		this.success = success;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
}
