package com.synero.wealth.model;

/**
 * The newest version of the app and where to download it.
 */
public class UpdateInfo {
	private String versionName;
	private String url;
	public String getVersionName() {
		return versionName;
	}
	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
}
