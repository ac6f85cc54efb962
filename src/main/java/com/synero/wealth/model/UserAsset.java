/*
 * Pairs an account Asset with a TradeAsset. AccountService.getUserAsset decodes its response into
 * this type, and either part stays null if it is never set.
 */
package com.synero.wealth.model;

public class UserAsset {
	private Asset accountAsset;
	private TradeAsset tradeAsset;
	public Asset getAccountAsset() {
		return accountAsset;
	}
	public void setAccountAsset(Asset accountAsset) {
		this.accountAsset = accountAsset;
	}
	public TradeAsset getTradeAsset() {
		return tradeAsset;
	}
	public void setTradeAsset(TradeAsset tradeAsset) {
		this.tradeAsset = tradeAsset;
	}
	
}
