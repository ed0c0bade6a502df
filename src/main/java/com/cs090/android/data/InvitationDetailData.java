/*
 * Represents a single post of a thread, parsed from a JSON object into a serializable bean. It
 * holds the message text, author, post id, status, face and reply strings, and a publish time.
 */
package com.cs090.android.data;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class InvitationDetailData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String pstatus;
	private int pid;
	/**
	 * The field is a long, but its setter takes an int, so any value assigned to it fits in an
	 * int.
	 */
	private long publishTime;
	private String mAuthor;
	private String mMessage;
	private String face;
	private String reply;

	public String getPstatus() {
		return pstatus;
	}

	public void setPstatus(String pstatus) {
		this.pstatus = pstatus;
	}

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public long getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(int publishTime) {
		this.publishTime = publishTime;
	}

	public String getAuthor() {
		return mAuthor;
	}

	public void setAuthor(String mAuthor) {
		this.mAuthor = mAuthor;
	}

	public String getmMessage() {
		return mMessage;
	}

	public void setmMessage(String mMessage) {
		this.mMessage = mMessage;
	}

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
	}

	public String getReply() {
		return reply;
	}

	public void setReply(String reply) {
		this.reply = reply;
	}

	/**
	 * A null input returns null. Keys that are present are copied in this order: message, author,
	 * dateline, pid, pstatus, face, reply. Missing keys leave fields null, or 0 for pid and
	 * publishTime.
	 */
	public static InvitationDetailData toBean(JSONObject jObj) {
		InvitationDetailData dto = new InvitationDetailData();
		if (jObj == null) {
			dto = null;
		} else {
			try {
				if (jObj.has("message")) {
					dto.setmMessage(jObj.getString("message"));
				}
				if (jObj.has("author")) {
					dto.setAuthor(jObj.getString("author"));
				}
				if (jObj.has("dateline")) {
					// The value is read with getInt and passed to the int setter, then widened
					// into the long field.
					dto.setPublishTime(jObj.getInt("dateline"));
				}
				if (jObj.has("pid")) {
					dto.setPid(jObj.getInt("pid"));
				}
				if (jObj.has("pstatus")) {
					dto.setPstatus(jObj.getString("pstatus"));
				}
				if (jObj.has("face")) {
					dto.setFace(jObj.getString("face"));
				}
				if (jObj.has("reply")) {
					dto.setReply(jObj.getString("reply"));
				}

			} catch (JSONException e) {
				// A failed conversion, such as a non-numeric "pid", stops parsing. The fields
				// after it stay unset, and the partial bean is returned.
				e.printStackTrace();
			}
		}
		return dto;
	}

}
