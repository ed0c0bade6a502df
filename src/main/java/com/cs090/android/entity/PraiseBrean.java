/*
 * Holds one like with the liker's id, name and avatar, and can travel as a Parcel. equals and
 * hashCode both use only uid, so the two agree and hash collections work by user. The Parcel
 * constructor and writeToParcel share one field order.
 */
package com.cs090.android.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * One like of a post. Two likes are equal when they are by the same user (uid), so a like built
 * for the current user finds or removes that user's entry in the list of a post.
 */
public class PraiseBrean implements Parcelable {
	private String id;
	private String uid;
	private String name;
	private String avatar;
	private String isread;
	private String _createtime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setIsread(String isread) {
		this.isread = isread;
	}

	public String get_createtime() {
		return _createtime;
	}

	@Override
	public boolean equals(Object o) {
		// Other fields are ignored, so uid "7" with name "a" equals uid "7" with name "b";
		// TextUtils.equals also treats two null uids as equal.
		return o instanceof PraiseBrean && TextUtils.equals(uid, ((PraiseBrean) o).uid);
	}

	@Override
	public int hashCode() {
		// A null uid hashes to 0, which agrees with equals treating two null uids as equal.
		return uid == null ? 0 : uid.hashCode();
	}

	/**
	 * Declaring the Parcel constructor removes the implicit no-argument one, so this restores it
	 * for a like built with setters for the current user.
	 */
	public PraiseBrean() {
	}

	/**
	 * Reads the fields in the order writeToParcel writes them.
	 */
	protected PraiseBrean(Parcel in) {
		id = in.readString();
		uid = in.readString();
		name = in.readString();
		avatar = in.readString();
		isread = in.readString();
		_createtime = in.readString();
	}

	public static final Creator<PraiseBrean> CREATOR = new Creator<PraiseBrean>() {
		@Override
		public PraiseBrean createFromParcel(Parcel in) {
			return new PraiseBrean(in);
		}

		@Override
		public PraiseBrean[] newArray(int size) {
			return new PraiseBrean[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order must match the Parcel constructor: id, uid, name, avatar, isread, then
		// _createtime.
		dest.writeString(id);
		dest.writeString(uid);
		dest.writeString(name);
		dest.writeString(avatar);
		dest.writeString(isread);
		dest.writeString(_createtime);
	}
}
