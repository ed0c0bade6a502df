/*
 * Holds one recommended topic as plain strings (id, title, image, click and weibo values). Only id
 * and title can be set after parsing; the rest have getters alone.
 */
package com.cs090.android.entity;

/**
 * A recommended topic, filled by Gson.
 */
public class RecommendTopic {
	private String id;
	private String title;
	private String img;
	private String click;
	private String weibo;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImg() {
		return img;
	}

	public String getClick() {
		return click;
	}

	public String getWeibo() {
		return weibo;
	}
}
