/*
 * Read-only record of one thread of the user: ids, subject, forum name, counts, date text, link,
 * the two recommend values and two picture arrays. Counts and recommend values are strings, so
 * they need parsing before arithmetic, and missing keys leave fields null.
 */
package com.cs090.android.activity.myforums.fragment;

/**
 * A thread of mine in the forum lists (bbs/my_thread, and another user's threads from
 * bbs/thread_list): subject, forum, counts, date, score changes and pictures. attachment holds
 * the small pictures and _attachment the full-size ones, in the same order. Filled by Gson.
 */
public class MyThreadPost {
	private String tid;
	private String fid;
	private String subject;
	private String forumname;
	private String authorid;
	private String views;
	private String replies;
	private String _dateline;
	private String url;
	private String recommend_add;
	private String recommend_sub;
	private String[] attachment;
	private String[] _attachment;

	public String getTid() {
		return tid;
	}

	public String getFid() {
		return fid;
	}

	public String getSubject() {
		return subject;
	}

	public String getForumname() {
		return forumname;
	}

	public String getAuthorid() {
		return authorid;
	}

	public String getViews() {
		return views;
	}

	public String getReplies() {
		return replies;
	}

	public String get_dateline() {
		return _dateline;
	}

	public String getUrl() {
		return url;
	}

	public String getRecommend_add() {
		return recommend_add;
	}

	public String getRecommend_sub() {
		return recommend_sub;
	}

	public String[] getAttachment() {
		return attachment;
	}

	public String[] get_attachment() {
		return _attachment;
	}
}
