/*
 * Read-only record of one favourite thread as the JSON gives it: ids, subject, forum name, author
 * and avatar, view and reply counts as text, a date string, a link and two picture arrays. A key
 * absent from the JSON leaves its field null. Nothing here makes the two arrays the same length,
 * so code pairing small and full-size pictures has to check both lengths.
 */
package com.cs090.android.activity.myforums.fragment;

/**
 * A thread in my favourites (bbs/my_favorite): subject, forum, author, counts, date and pictures.
 * attachment holds the small pictures and _attachment the full-size ones. Filled by Gson.
 */
public class MyCollectThread {
	private String tid;
	private String fid;
	private String subject;
	private String forumname;
	private String author;
	private String authorid;
	private String avatar;
	/**
	 * Counts arrive as strings and need parsing before any arithmetic or comparison.
	 */
	private String views;
	private String replies;
	private String _dateline;
	private String url;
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

	public String getAuthor() {
		return author;
	}

	public String getAuthorid() {
		return authorid;
	}

	public String getAvatar() {
		return avatar;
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

	public String[] getAttachment() {
		return attachment;
	}

	public String[] get_attachment() {
		return _attachment;
	}
}
