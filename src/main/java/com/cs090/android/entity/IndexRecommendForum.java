/*
 * Stores one entry of a recommendation list, either a thread or an ad, as a database row keyed by
 * tid and sortable by position. The xUtils annotations make tid the primary key with no generated
 * value, so each entry needs its tid before it is stored, and two entries with the same tid refer
 * to one row. compareTo orders entries by position parsed as a number.
 */
package com.cs090.android.entity;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;

/**
 * A recommended thread of the home page (filled by Gson) or an ad placed among them (type 1),
 * cached in the database by tid.
 */
public class IndexRecommendForum implements Comparable<IndexRecommendForum> {
	/**
	 * NoAutoIncrement makes xUtils use the key exactly as given, so an entry built by hand, such
	 * as an ad, must get setTid before it is stored.
	 */
	@Id
	@NoAutoIncrement
	private String tid;
	private String id;
	private String fid;
	private String forumname;
	private String subject;
	private String title;
	private String description;
	private String author;
	private String views;
	private String replies;
	private String lastpost;
	private String[] attachment;
	private String[] _attachment;
	private int type;
	private int showtype;
	private String position;
	private String pic;
	private String url;
	private String jumptype;
	private String module;
	private String width;
	private String height;

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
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

	/**
	 * width and height can be set but have no getter here, so this class never reads them back.
	 */
	public void setWidth(String width) {
		this.width = width;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	/**
	 * Ascending by position, read as a number.
	 */
	@Override
	public int compareTo(IndexRecommendForum another) {
		// Both positions are parsed, so "2" sorts before "10"; a null or non-numeric position
		// throws NumberFormatException during the sort, and equal positions return 0.
		return Integer.valueOf(position).compareTo(Integer.valueOf(another.position));
	}
}
