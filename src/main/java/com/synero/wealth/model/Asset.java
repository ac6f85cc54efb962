/*
 * Holder for five money amounts kept as long integers: total, available, unavailable, withdrawal
 * and forced-withdrawal figures. Each setter stores its value as given, and nothing here checks
 * that available and unavailable add up to total or that any value is non-negative. It is not
 * Serializable.
 */
package com.synero.wealth.model;

public class Asset {
	private long totalMoney;
	
	private long availableMoney;
	
	private long unavailableMoney;
	
	private long withdrawalMoney;
	
	private long forceWithdrawalMoney;
	public long getTotalMoney() {
		return totalMoney;
	}
	public void setTotalMoney(long totalMoney) {
		this.totalMoney = totalMoney;
	}
	public long getAvailableMoney() {
		return availableMoney;
	}
	public void setAvailableMoney(long availableMoney) {
		this.availableMoney = availableMoney;
	}
	public long getUnavailableMoney() {
		return unavailableMoney;
	}
	public void setUnavailableMoney(long unavailableMoney) {
		this.unavailableMoney = unavailableMoney;
	}
	public long getWithdrawalMoney() {
		return withdrawalMoney;
	}
	public void setWithdrawalMoney(long withdrawalMoney) {
		this.withdrawalMoney = withdrawalMoney;
	}
	public long getForceWithdrawalMoney() {
		return forceWithdrawalMoney;
	}
	public void setForceWithdrawalMoney(long forceWithdrawalMoney) {
		this.forceWithdrawalMoney = forceWithdrawalMoney;
	}
	
	
}
