/*
 * Mutable record of one message: most fields have setters so a message sent locally can be built
 * field by field, while pmid and dateline have only getters and so stay null on such an object.
 */
package com.cs090.android.entity;

/**
 * One private message of a conversation, filled by Gson or built for a message just sent.
 */
public class MessageDetail {
	private String pmid;
	private String touid;
	private String author;
	private String authorid;
	private String authorface;
	private String msgfrom;
	/**
	 * The only sender id that can be read back: authorid has a setter but no getter.
	 */
	private String msgfromid;
	private String message;
	private String dateline;

	public String getPmid() {
		return pmid;
	}

	public void setTouid(String touid) {
		this.touid = touid;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setAuthorid(String authorid) {
		this.authorid = authorid;
	}

	public String getAuthorface() {
		return authorface;
	}

	public void setAuthorface(String authorface) {
		this.authorface = authorface;
	}

	public void setMsgfrom(String msgfrom) {
		this.msgfrom = msgfrom;
	}

	public String getMsgfromid() {
		return msgfromid;
	}

	public void setMsgfromid(String msgfromid) {
		this.msgfromid = msgfromid;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getDateline() {
		return dateline;
	}
}
