/*
 * Maps one JSON thread record to a serializable bean. "subject" becomes the title, "tid" becomes
 * the id, and "replies" becomes the reply count kept as a string. It also carries the author, the
 * numeric fields and a selection flag that the UI can set.
 */
package com.cs090.android.data;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class InvitationData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String mId;
	private String mTitle;
	private String mAuthor;
	private String mReplyNum;

	/**
	 * This is not read from JSON. It starts false and changes only through setSelected.
	 */
	private boolean isSelected;
	private String authorid;
	private int fid;
	/**
	 * This is stored as a long, but toBean fills it from "dateline" read with getInt, so only
	 * values that fit in an int arrive through parsing.
	 */
	private long publishTime;
	private int lastpost;
	private int attachment;
	
	
	public int getAttachment() {
		return attachment;
	}

	public void setAttachment(int attachment) {
		this.attachment = attachment;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public int getFid() {
		return fid;
	}

	public void setFid(int fid) {
		this.fid = fid;
	}

	public String getAuthorid() {
		return authorid;
	}

	public void setAuthorid(String authorid) {
		this.authorid = authorid;
	}



	public long getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(long publishTime) {
		this.publishTime = publishTime;
	}

	public int getLastpost() {
		return lastpost;
	}

	public void setLastpost(int lastpost) {
		this.lastpost = lastpost;
	}

	

	public String getmId() {
		return mId;
	}

	public void setmId(String mId) {
		this.mId = mId;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String mTitle) {
		this.mTitle = mTitle;
	}

	public String getAuthor() {
		return mAuthor;
	}

	public void setAuthor(String mAuthor) {
		this.mAuthor = mAuthor;
	}

	public String getReplyNum() {
		return mReplyNum;
	}

	public void setReplyNum(String nReplyNum) {
		this.mReplyNum = nReplyNum;
	}

	/**
	 * Returns null for a null input. Otherwise each key is copied only when present, so missing
	 * numeric keys stay 0 and missing string keys stay null.
	 */
	public static InvitationData toBean(JSONObject jObj) {
		InvitationData dto = new InvitationData();
		if (jObj == null) {
			dto = null;
		} else {
			try {
				// The keys are read in a fixed order. If one value cannot be converted, for
				// example a "fid" that is not a number, the later fields (authorid, lastpost,
				// dateline, attachment) keep their defaults.
				if (jObj.has("subject")) {
					dto.setTitle(jObj.getString("subject"));
				}
				if (jObj.has("author")) {
					dto.setAuthor(jObj.getString("author"));
				}
				if (jObj.has("replies")) {
					dto.setReplyNum(jObj.getString("replies"));
				}
				if (jObj.has("tid")) {
					dto.setmId(jObj.getString("tid"));
				}
				if (jObj.has("fid")){
					dto.setFid(jObj.getInt("fid"));
				}
				if (jObj.has("authorid")){
					dto.setAuthorid(jObj.getString("authorid"));
				}
				if (jObj.has("lastpost")){
					dto.setLastpost(jObj.getInt("lastpost"));
				}
				if (jObj.has("dateline")){
					// getInt returns an int, which is widened to long by the setter. A value of
					// 1400000000, for example, is stored unchanged.
					dto.setPublishTime(jObj.getInt("dateline"));
				}
				if (jObj.has("attachment")){
					dto.setAttachment(jObj.getInt("attachment"));
				}
			} catch (JSONException e) {
				// The exception is only printed, and the partly filled bean is returned instead of
				// null.
				e.printStackTrace();
			}
		}
		return dto;
	}

}
