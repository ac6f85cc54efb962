/*
 * Plain bean of one notice, filled and read only through its accessors. The category is kept as
 * text, so a value outside the listed entries is stored as it comes; createdTime is text too and
 * is never parsed here.
 */
package com.synero.wealth.model;

/**
 * A notice to the user. category is one of the notice_category_value entries.
 */
public class MessageNotice {
	private int id;
	private String category;
	private String title;
	private String content;
	private String createdTime;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getCreatedTime() {
		return createdTime;
	}
	public void setCreatedTime(String createdTime) {
		this.createdTime = createdTime;
	}
}
