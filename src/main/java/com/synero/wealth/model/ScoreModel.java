package com.synero.wealth.model;

import java.io.Serializable;

/**
 * The asker's rating of an answer: stars and a comment.
 */
public class ScoreModel implements Serializable {
	private static final long serialVersionUID = 1L;

	private int star;
	private String content;
	public int getStar() {
		return star;
	}
	public void setStar(int star) {
		this.star = star;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
}
