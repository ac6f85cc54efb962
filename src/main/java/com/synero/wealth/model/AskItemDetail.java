/*
 * Serializable record of one question with its thread. It has the same price, category, asker,
 * adviser, lock, status, time, id and score fields as AskItemInfo. It adds three AskConversation
 * parts (answer, addAsk, addAnswer), an auto-unlock time, a share URL and a read count. It holds
 * no logic, only accessors.
 */
package com.synero.wealth.model;

import java.io.Serializable;

public class AskItemDetail implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * price and isPrice are set independently, and nothing ties a zero price to a false isPrice.
	 */
	private double price;
	private boolean isPrice; 
	private String content;			
	private Category category;
	private Asker asker;
	private Adviser adviser;
	private boolean isLocked;
	private String status;
	/**
	 * Each time comes as a raw and a formatted String pair set by separate setters, so nothing
	 * keeps the two consistent.
	 */
	private String answeredTimeFormat;			
	private String answeredTime;
	private String askTime;
	private String askTimeFormat;
	private String responseTimeFormat;
	private int id;
	/**
	 * The three conversation parts stay null until set, so readers must allow for a missing answer
	 * or follow-up.
	 */
	private AskConversation answer;
	private AskConversation addAsk;
	private AskConversation addAnswer;
	private ScoreModel score;
	private String autoUnlockTime;
	private String shareUrl;
	
	/**
	 * Defaults to 0 when never set.
	 */
	private int reads;
	
	public int getReads() {
		return reads;
	}
	public void setReads(int reads) {
		this.reads = reads;
	}
	public String getShareUrl() {
		return shareUrl;
	}
	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}
	public Category getCategory() {
		return category;
	}
	public void setCategory(Category category) {
		this.category = category;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public boolean isPrice() {
		return isPrice;
	}
	public void setIsPrice(boolean isPrice) {
		this.isPrice = isPrice;
	}
	public double getPrice() {
		return price;
	}
	public void setPrice(double price) {
		this.price = price;
	}
	public Adviser getAdviser() {
		return adviser;
	}
	public void setAdviser(Adviser adviser) {
		this.adviser = adviser;
	}
	public String getAnsweredTime() {
		return answeredTime;
	}
	public void setAnsweredTime(String answeredTime) {
		this.answeredTime = answeredTime;
	}
	public String getAnsweredTimeFormat() {
		return answeredTimeFormat;
	}
	public void setAnsweredTimeFormat(String answeredTimeFormat) {
		this.answeredTimeFormat = answeredTimeFormat;
	}
	public String getResponseTimeFormat() {
		return responseTimeFormat;
	}
	public void setResponseTimeFormat(String responseTimeFormat) {
		this.responseTimeFormat = responseTimeFormat;
	}
	public String getAskTime() {
		return askTime;
	}
	public void setAskTime(String askTime) {
		this.askTime = askTime;
	}
	public String getAskTimeFormat() {
		return askTimeFormat;
	}
	public void setAskTimeFormat(String askTimeFormat) {
		this.askTimeFormat = askTimeFormat;
	}
	public boolean isLocked() {
		return isLocked;
	}
	/**
	 * Named setIsLocked, while AskItemInfo uses setLocked, so code copying between the two classes
	 * needs different setter names.
	 */
	public void setIsLocked(boolean isLocked) {
		this.isLocked = isLocked;
	}
	public ScoreModel getScore() {
		return score;
	}
	public void setScore(ScoreModel score) {
		this.score = score;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public AskConversation getAnswer() {
		return answer;
	}
	public void setAnswer(AskConversation answer) {
		this.answer = answer;
	}
	public AskConversation getAddAsk() {
		return addAsk;
	}
	public void setAddAsk(AskConversation addAsk) {
		this.addAsk = addAsk;
	}
	public AskConversation getAddAnswer() {
		return addAnswer;
	}
	public void setAddAnswer(AskConversation addAnswer) {
		this.addAnswer = addAnswer;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getAutoUnlockTime() {
		return autoUnlockTime;
	}
	public void setAutoUnlockTime(String autoUnlockTime) {
		this.autoUnlockTime = autoUnlockTime;
	}
	public Asker getAsker() {
		return asker;
	}
	public void setAsker(Asker asker) {
		this.asker = asker;
	}
}
