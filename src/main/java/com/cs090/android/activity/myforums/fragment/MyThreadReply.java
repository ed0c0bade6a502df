/*
 * Read-only record of one reply: thread, post and forum ids, subject, forum name, author and
 * avatar, message text, date text, link and the isNew flag. isNew is a string compared as text,
 * and a missing key leaves it null rather than "0".
 */
package com.cs090.android.activity.myforums.fragment;

/**
 * A reply of mine (bbs/my_reply) or a reply to me (bbs/my_notice): the thread it belongs to,
 * its author, text and date; isNew is "1" for an unread notice. Filled by Gson.
 */
public class MyThreadReply {
	private String tid;
	private String pid;
	private String fid;
	private String subject;
	private String forumname;
	private String author;
	private String authorid;
	private String avatar;
	private String message;
	private String _dateline;
	private String url;
	private String isNew;

	public String getTid() {
		return tid;
	}

	public String getPid() {
		return pid;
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

	public String getAuthor() {
		return author;
	}

	public String getAuthorid() {
		return authorid;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getMessage() {
		return message;
	}

	public String get_dateline() {
		return _dateline;
	}

	public String getUrl() {
		return url;
	}

	public String getIsNew() {
		return isNew;
	}
}
