/*
 * Serializable holder for one message: text, secret text, picture file id and time, all kept as
 * strings with no parsing here.
 */
package com.synero.wealth.model;

import java.io.Serializable;

public class AskConversation implements Serializable{

	private static final long serialVersionUID = 1L;

	private String content;
	
	private String secretContent;
	
	/**
	 * picFileId is a String here, while AskContent holds it as an Integer, so callers must convert
	 * between the two.
	 */
	private String picFileId;
	
	private String time;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSecretContent() {
		return secretContent;
	}

	public void setSecretContent(String secretContent) {
		this.secretContent = secretContent;
	}

	public String getPicFileId() {
		return picFileId;
	}

	public void setPicFileId(String picFileId) {
		this.picFileId = picFileId;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
	
	
}
