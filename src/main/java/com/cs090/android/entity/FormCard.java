/*
 * Holds one card of a list, either a thread or an ad, which can be sorted and passed between
 * components. compareTo orders cards by position parsed as an int. The Parcel constructor and
 * writeToParcel have to list the fields in the same order and with the same types, or every later
 * field is read shifted. id, title, type, showtype and the ad fields have setters, while the other
 * thread fields only have getters.
 */
package com.cs090.android.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A thread card of a forum list (filled by Gson), or an ad placed among them (type 1, filled by
 * hand; the arrays hold the items of a multi-picture ad).
 */
public class FormCard implements Comparable<FormCard>, Parcelable {
	/**
	 * The only int key here; tid and fid are strings, and among the three only id has a setter.
	 */
	private int id;
	private String tid;
	private String fid;
	private String forumname;
	private String subject;
	private String title;
	private String author;
	private String views;
	private String replies;
	private String _lastpost;
	private String[] attachment;
	private String[] _attachment;
	private int type;
	private int showtype;
	/**
	 * Kept as text, but compareTo parses it with Integer.valueOf, so it has to hold a decimal
	 * integer such as "3"; a null or a value like "3a" throws NumberFormatException while sorting.
	 */
	private String position;
	private String pic;
	private String url;
	private String jumptype;
	private String module;
	private String width;
	private String height;
	/**
	 * These five arrays are set, written and read independently of one another, so nothing in this
	 * class keeps their lengths equal.
	 */
	private String[] pics;
	private String[] urls;
	private String[] ids;
	private String[] jumptypes;
	private String[] modules;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTid() {
		return tid;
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

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAuthor() {
		return author;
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

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getShowtype() {
		return showtype;
	}

	public void setShowtype(int showtype) {
		this.showtype = showtype;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getJumptype() {
		return jumptype;
	}

	public void setJumptype(String jumptype) {
		this.jumptype = jumptype;
	}

	public String getModule() {
		return module;
	}

	public void setModule(String module) {
		this.module = module;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String[] getPics() {
		return pics;
	}

	public void setPics(String[] pics) {
		this.pics = pics;
	}

	public String[] getUrls() {
		return urls;
	}

	public void setUrls(String[] urls) {
		this.urls = urls;
	}

	public String[] getIds() {
		return ids;
	}

	public void setIds(String[] ids) {
		this.ids = ids;
	}

	public String[] getJumptypes() {
		return jumptypes;
	}

	public void setJumptypes(String[] jumptypes) {
		this.jumptypes = jumptypes;
	}

	public String[] getModules() {
		return modules;
	}

	public void setModules(String[] modules) {
		this.modules = modules;
	}

	/**
	 * Ascending by position, read as a number.
	 */
	@Override
	public int compareTo(FormCard another) {
		// Both positions are parsed, so "2" sorts before "10", where a string comparison would put
		// "10" first; equal positions return 0.
		return Integer.valueOf(position).compareTo(Integer.valueOf(another.position));
	}

	/**
	 * Declaring the Parcel constructor removes the implicit no-argument one, so this restores it
	 * for code that creates an empty card and fills it through setters.
	 */
	public FormCard() {
	}

	/**
	 * Reads the fields in the order writeToParcel writes them.
	 */
	protected FormCard(Parcel in) {
		id = in.readInt();
		tid = in.readString();
		fid = in.readString();
		forumname = in.readString();
		subject = in.readString();
		title = in.readString();
		author = in.readString();
		views = in.readString();
		replies = in.readString();
		_lastpost = in.readString();
		// createStringArray returns null when writeStringArray was given null, so a missing array
		// stays null after the round trip.
		attachment = in.createStringArray();
		_attachment = in.createStringArray();
		type = in.readInt();
		showtype = in.readInt();
		position = in.readString();
		pic = in.readString();
		url = in.readString();
		jumptype = in.readString();
		module = in.readString();
		width = in.readString();
		height = in.readString();
		pics = in.createStringArray();
		urls = in.createStringArray();
		ids = in.createStringArray();
		jumptypes = in.createStringArray();
		modules = in.createStringArray();
	}

	/**
	 * Android finds this through a public static final field named CREATOR when it rebuilds a card
	 * from a Parcel, so neither the name nor the modifiers can change.
	 */
	public static final Creator<FormCard> CREATOR = new Creator<FormCard>() {
		@Override
		public FormCard createFromParcel(Parcel in) {
			return new FormCard(in);
		}

		@Override
		public FormCard[] newArray(int size) {
			return new FormCard[size];
		}
	};

	@Override
	public int describeContents() {
		// 0 means the written data holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order and types here must match the Parcel constructor exactly, so a new field has
		// to be added at the same place in both.
		dest.writeInt(id);
		dest.writeString(tid);
		dest.writeString(fid);
		dest.writeString(forumname);
		dest.writeString(subject);
		dest.writeString(title);
		dest.writeString(author);
		dest.writeString(views);
		dest.writeString(replies);
		dest.writeString(_lastpost);
		dest.writeStringArray(attachment);
		dest.writeStringArray(_attachment);
		dest.writeInt(type);
		dest.writeInt(showtype);
		dest.writeString(position);
		dest.writeString(pic);
		dest.writeString(url);
		dest.writeString(jumptype);
		dest.writeString(module);
		dest.writeString(width);
		dest.writeString(height);
		dest.writeStringArray(pics);
		dest.writeStringArray(urls);
		dest.writeStringArray(ids);
		dest.writeStringArray(jumptypes);
		dest.writeStringArray(modules);
	}
}
