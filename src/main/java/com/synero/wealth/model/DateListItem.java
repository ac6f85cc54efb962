/*
 * Plain bean of one labelled span. The times stay text, so nothing here parses them or checks that
 * the begin comes before the end.
 */
package com.synero.wealth.model;

/**
 * A period of the ranking: times are "yyyy-MM-dd HH:mm:ss".
 */
public class DateListItem {
	private String description;
	private String beginTime;
	private String endTime;
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getBeginTime() {
		return beginTime;
	}
	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}
	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
}
