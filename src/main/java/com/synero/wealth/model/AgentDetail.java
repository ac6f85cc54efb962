/*
 * Serializable data holder for one agent's profile. It holds identity and naming, a status code
 * with its display text, contact and certification details, descriptive text blocks, fee and
 * cumulative yield, skilled fields, an adviser, counters and a followed flag. It has only fields
 * and accessors with no validation, so each value is whatever a setter or the deserializer last
 * wrote. Being Serializable lets an instance travel as an Intent or Bundle extra.
 */
package com.synero.wealth.model;

import java.io.Serializable;
import java.util.ArrayList;

public class AgentDetail implements Serializable{

	/**
	 * Fixed at 1, so streams written before compatible field changes still deserialize. Any added
	 * fields take their defaults.
	 */
	private static final long serialVersionUID = 1L;

	private String agentCode;
	private String agentName;
	private String shortName;
	private String coreMember;
	/**
	 * manageAsset is kept as a String, unlike the numeric fee and yield, so no arithmetic or
	 * number formatting applies to it here.
	 */
	private String manageAsset;
	private String status;
	/**
	 * statusText is set separately from status, and nothing here keeps the two in step.
	 */
	private String statusText;
	private String establishDate;
	private String address;
	private String contactNumber;
	private String certificationNumber;
	private String companyIntroduce;
	private String companyHonor;
	private String investmentConcept;
	private String syneroComment;
	/**
	 * Primitive fields default to 0 or false when never set, while String and object fields stay
	 * null.
	 */
	private double consultFee;
	private double cumulativeYield;
	/**
	 * The setter stores and the getter returns the same ArrayList without a copy, so a change made
	 * through either one shows in this object.
	 */
	private ArrayList<SkilledField> skilledField;
	private int popular;
	private int agentImageId;

	private int manageProductCount;
	private Adviser coreAdviser;
	private int id;
	
	private int askCount;
	private int ideaCount;
	private boolean isFollowed;

	public String getCertificationNumber() {
		return certificationNumber;
	}

	public void setCertificationNumber(String certificationNumber) {
		this.certificationNumber = certificationNumber;
	}

	public String getContactNumber() {
		return contactNumber;
	}

	public void setContactNumber(String contactNumber) {
		this.contactNumber = contactNumber;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getPopular() {
		return popular;
	}

	public void setPopular(int popular) {
		this.popular = popular;
	}

	public String getSyneroComment() {
		return syneroComment;
	}

	public void setSyneroComment(String syneroComment) {
		this.syneroComment = syneroComment;
	}

	public String getCompanyIntroduce() {
		return companyIntroduce;
	}

	public void setCompanyIntroduce(String companyIntroduce) {
		this.companyIntroduce = companyIntroduce;
	}

	public String getCompanyHonor() {
		return companyHonor;
	}

	public void setCompanyHonor(String companyHonor) {
		this.companyHonor = companyHonor;
	}

	public String getInvestmentConcept() {
		return investmentConcept;
	}

	public void setInvestmentConcept(String investmentConcept) {
		this.investmentConcept = investmentConcept;
	}

	public ArrayList<SkilledField> getSkilledField() {
		return skilledField;
	}

	public void setSkilledField(ArrayList<SkilledField> skilledField) {
		this.skilledField = skilledField;
	}

	public double getConsultFee() {
		return consultFee;
	}

	public void setConsultFee(double consultFee) {
		this.consultFee = consultFee;
	}

	public String getStatusText() {
		return statusText;
	}

	public void setStatusText(String statusText) {
		this.statusText = statusText;
	}

	public Adviser getCoreAdviser() {
		return coreAdviser;
	}

	/**
	 * Writes coreAdviser, the field that getCoreAdviser reads. There is no setCoreAdviser, so code
	 * setting this property must call setAdviser.
	 */
	public void setAdviser(Adviser coreAdviser) {
		this.coreAdviser = coreAdviser;
	}

	public String getAgentCode() {
		return agentCode;
	}

	public void setAgentCode(String agentCode) {
		this.agentCode = agentCode;
	}

	public String getAgentName() {
		return agentName;
	}

	public void setAgentName(String agentName) {
		this.agentName = agentName;
	}

	/**
	 * The agent's full name under the name that Adviser.getPrivateEquity() callers read.
	 */
	public String getFullName() {
		return agentName;
	}

	/**
	 * Writes the same agentName field as setAgentName, so whichever runs last wins, and
	 * getAgentName and getFullName always return the same value.
	 */
	public void setFullName(String fullName) {
		this.agentName = fullName;
	}

	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public int getAgentImageId() {
		return agentImageId;
	}

	public void setAgentImageId(int agentImageId) {
		this.agentImageId = agentImageId;
	}

	public String getCoreMember() {
		return coreMember;
	}

	public void setCoreMember(String coreMember) {
		this.coreMember = coreMember;
	}

	public String getManageAsset() {
		return manageAsset;
	}

	public void setManageAsset(String manageAsset) {
		this.manageAsset = manageAsset;
	}

	public int getManageProductCount() {
		return manageProductCount;
	}

	public void setManageProductCount(int manageProductCount) {
		this.manageProductCount = manageProductCount;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getEstablishDate() {
		return establishDate;
	}

	public void setEstablishDate(String establishDate) {
		this.establishDate = establishDate;
	}

	public double getCumulativeYield() {
		return cumulativeYield;
	}

	public void setCumulativeYield(double cumulativeYield) {
		this.cumulativeYield = cumulativeYield;
	}

	public int getAskCount() {
		return askCount;
	}

	public void setAskCount(int askCount) {
		this.askCount = askCount;
	}

	public int getIdeaCount() {
		return ideaCount;
	}

	public void setIdeaCount(int ideaCount) {
		this.ideaCount = ideaCount;
	}

	public boolean isFollowed() {
		return isFollowed;
	}

	/**
	 * Pairs with isFollowed(). The setter carries the Is prefix while the getter does not.
	 */
	public void setIsFollowed(boolean isFollowed) {
		this.isFollowed = isFollowed;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	
}
