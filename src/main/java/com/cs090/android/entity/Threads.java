/*
 * Holds one list thread as strings and string arrays, on top of the fields inherited from
 * Advertisement. The stored key is tid, which is taken as given rather than generated. Only tid,
 * datatype and intime can be set after parsing; everything else is read-only.
 */
package com.cs090.android.entity;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;

/**
 * A thread of the home list, or an ad among them (an ad is saved with the other ads, hence the
 * ad fields it inherits); filled by Gson and cached in the database by tid.
 */
public class Threads extends Advertisement {
	/**
	 * NoAutoIncrement makes the database use tid as it is, so two threads with the same tid
	 * address the same row instead of adding a second one.
	 */
	@Id
	@NoAutoIncrement
	private String tid;
	private String fid;
	private String forumname;
	private String subject;
	private String author;
	private String authorid;
	private String avatar;
	private String views;
	private String replies;
	private String lastpost;
	private String _lastpost;
	private String[] attachment;
	private String[] _attachment;
	/**
	 * A plain int, so it reads 0 when the data carries no value.
	 */
	private int datatype;
	private long intime;

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getFid() {
		return fid;
	}

	public String getForumname() {
		return forumname;
	}

	public String getSubject() {
		return subject;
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

	public String get_lastpost() {
		return _lastpost;
	}

	public String[] getAttachment() {
		return attachment;
	}

	public String[] get_attachment() {
		return _attachment;
	}

	public int getDatatype() {
		return datatype;
	}

	public void setDatatype(int datatype) {
		this.datatype = datatype;
	}

	public void setIntime(long intime) {
		this.intime = intime;
	}
}
