/*
 * Summary form of a question, with the core fields of AskItemDetail but without its conversation
 * parts, unlock time, share URL or read count. It is not Serializable, so it cannot be put into an
 * Intent or Bundle as a Serializable extra. Each accessor only stores or returns its field.
 */
package com.synero.wealth.model;

public class AskItemInfo {
	/**
	 * price and isPrice are independent, and no check here links them.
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
	 * The raw and formatted time strings are separate fields that callers must fill in together.
	 */
	private String answeredTimeFormat;			
	private String answeredTime;
	private String askTime;
	private String askTimeFormat;
	private String responseTimeFormat;
	private int id;
	private ScoreModel score;
	
	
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
	/**
	 * The getter is isPrice() and the setter is setIsPrice, matching AskItemDetail.
	 */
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
	 * Named setLocked here but setIsLocked in AskItemDetail, although both write a field called
	 * isLocked.
	 */
	public void setLocked(boolean isLocked) {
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
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public Asker getAsker() {
		return asker;
	}
	public void setAsker(Asker asker) {
		this.asker = asker;
	}
	
}
