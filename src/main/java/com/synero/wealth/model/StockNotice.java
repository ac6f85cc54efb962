/*
 * Serializable bean for one stock announcement, holding its id, stock code, title, time and view
 * link, all stored without checks.
 */
package com.synero.wealth.model;

import java.io.Serializable;

public class StockNotice implements Serializable {
	private static final long serialVersionUID = 1L;

	private int stockAnnouncementId;
	
	private String code;

	private String title;

	/**
	 * announcementTime and viewUrl stay plain strings, so no date parsing or URL validation
	 * happens here and their format is whatever the source provided.
	 */
	private String announcementTime;

	private String viewUrl;

	public int getStockAnnouncementId() {
		return stockAnnouncementId;
	}

	public void setStockAnnouncementId(int stockAnnouncementId) {
		this.stockAnnouncementId = stockAnnouncementId;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAnnouncementTime() {
		return announcementTime;
	}

	public void setAnnouncementTime(String announcementTime) {
		this.announcementTime = announcementTime;
	}

	public String getViewUrl() {
		return viewUrl;
	}

	public void setViewUrl(String viewUrl) {
		this.viewUrl = viewUrl;
	}
}
