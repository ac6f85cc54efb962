/*
 * Serializable description of a stored file: a numeric id, a name, a type, and paths to the
 * resource and its thumbnail, all set and read through plain accessors with no checks.
 */
package com.synero.wealth.model;

import java.io.Serializable;

public class FileModel implements Serializable{

	private static final long serialVersionUID = 1L;

	/**
	 * An int, so it reads 0 when never set.
	 */
	private int id;
	
	private String fileResourceName;
	
	private String fileResourceType;
	
	private String fileResourcePath;
	
	/**
	 * Set independently of fileResourcePath, so either path can be null while the other is
	 * present.
	 */
	private String fileThumbnailPath;

	
	public String getFileResourceName() {
		return fileResourceName;
	}

	public void setFileResourceName(String fileResourceName) {
		this.fileResourceName = fileResourceName;
	}

	public String getFileResourceType() {
		return fileResourceType;
	}

	public void setFileResourceType(String fileResourceType) {
		this.fileResourceType = fileResourceType;
	}

	public String getFileResourcePath() {
		return fileResourcePath;
	}

	public void setFileResourcePath(String fileResourcePath) {
		this.fileResourcePath = fileResourcePath;
	}

	public String getFileThumbnailPath() {
		return fileThumbnailPath;
	}

	public void setFileThumbnailPath(String fileThumbnailPath) {
		this.fileThumbnailPath = fileThumbnailPath;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
	
}
