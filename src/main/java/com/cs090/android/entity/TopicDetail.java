/*
 * Read-only view of a topic's details: text, counts, pictures and, for the event kind, time,
 * status and prize strings. type is an int with no setter, so it reads 0 when absent. The event
 * fields return null when the source leaves them out.
 */
package com.cs090.android.entity;

/**
 * A topic with its counts; type marks an event topic, which has a time (huodongshijian), a
 * status text and a prize. Filled by Gson.
 */
public class TopicDetail {
	private String id;
	private String title;
	private String description;
	private String weibo;
	private String click;
	private String[] attachment;
	private int type;
	private String huodongshijian;
	private String _status;
	private String prize;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getWeibo() {
		return weibo;
	}

	public String getClick() {
		return click;
	}

	public String[] getAttachment() {
		return attachment;
	}

	public int getType() {
		return type;
	}

	public String getHuodongshijian() {
		return huodongshijian;
	}

	public String get_status() {
		return _status;
	}

	public String getPrize() {
		return prize;
	}
}
