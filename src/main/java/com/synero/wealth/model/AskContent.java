/*
 * Mutable holder for a question's category, text and asker, with optional answer, picture and
 * answering-agent ids, an anonymity flag, secret text and a charge type. Unlike AskConversation
 * and AskItemDetail, it is not Serializable.
 */
package com.synero.wealth.model;

public class AskContent {
	private int categoryId;
	
	private String content;
	
	private int askerId;
	
	/**
	 * Integer rather than int, so null can stand for no value, whereas the int fields default to
	 * 0.
	 */
	private Integer answerId;
	
	private boolean isAnonymous;
	
	private Integer picFileId;
	
	private String secretContent;
	
	private String answerChargeType;
	
	public int getCategoryId() {
		return categoryId;
	}
	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public int getAskerId() {
		return askerId;
	}
	public void setAskerId(int askerId) {
		this.askerId = askerId;
	}
	public Integer getAnswerId() {
		return answerId;
	}
	public void setAnswerId(Integer answerId) {
		this.answerId = answerId;
	}
	public boolean isAnonymous() {
		return isAnonymous;
	}
	public void setAnonymous(boolean isAnonymous) {
		this.isAnonymous = isAnonymous;
	}
	public Integer getPicFileId() {
		return picFileId;
	}
	public void setPicFileId(Integer picFileId) {
		this.picFileId = picFileId;
	}
	public String getSecretContent() {
		return secretContent;
	}
	public void setSecretContent(String secretContent) {
		this.secretContent = secretContent;
	}
	public String getAnswerChargeType() {
		return answerChargeType;
	}
	public void setAnswerChargeType(String answerChargeType) {
		this.answerChargeType = answerChargeType;
	}
	public Integer getAnswerAgentId() {
		return answerAgentId;
	}
	public void setAnswerAgentId(Integer answerAgentId) {
		this.answerAgentId = answerAgentId;
	}

	/**
	 * Declared after its accessors, which Java permits. Like the other Integer fields, it starts
	 * null.
	 */
	private Integer answerAgentId;
}
