/*
 * A plain data holder: each field is read and written through its own getter and setter, with no
 * checks, defaults or derived values.
 */
package com.synero.wealth.model;

/**
 * Profile of the logged-in account. An empty wechat means no WeChat account is bound.
 */
public class AccountInfo {
	private String userName;
	private String realName;
	/**
	 * The identity card is a nested object, so its details travel with the account in one piece.
	 */
	private IdentityCard identityCard;
	private String phoneNumber;
	private String email;
	/**
	 * False on a new object until a setter or a parser sets it.
	 */
	private boolean setWithdrawpassword;
	private String wechat;
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getRealName() {
		return realName;
	}
	public void setRealName(String realName) {
		this.realName = realName;
	}
	public IdentityCard getIdentityCard() {
		return identityCard;
	}
	public void setIdentityCard(IdentityCard identityCard) {
		this.identityCard = identityCard;
	}
	public String getPhoneNumber() {
		return phoneNumber;
	}
	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public boolean isSetWithdrawpassword() {
		return setWithdrawpassword;
	}
	public void setSetWithdrawpassword(boolean setWithdrawpassword) {
		this.setWithdrawpassword = setWithdrawpassword;
	}
	public String getWechat() {
		return wechat;
	}
	public void setWechat(String wechat) {
		this.wechat = wechat;
	}
}
