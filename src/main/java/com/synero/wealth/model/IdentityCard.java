package com.synero.wealth.model;

/**
 * Identity card of a real-name bound account.
 */
public class IdentityCard {
	private String identityCard;
	public String getIdentityCard() {
		return identityCard;
	}
	public void setIdentityCard(String identityCard) {
		this.identityCard = identityCard;
	}
}
