package com.synero.wealth.model;

/**
 * The logged-in user, kept as JSON under "UserInfo" in the preferences. A user with id 0 is
 * logged out.
 */
public class UserInfo {
	private int id;
	/**
	 * Invite code, also the push alias.
	 */
	private String code;
	private String phoneNumber;
	private boolean adviser;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getPhoneNumber() {
		return phoneNumber;
	}
	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
	public boolean isAdviser() {
		return adviser;
	}
	public void setAdviser(boolean adviser) {
		this.adviser = adviser;
	}
}
