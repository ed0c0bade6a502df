/*
 * Describes one ad item through text fields for its picture, link, placement, colors, jump target
 * and size, all kept as strings. The int id is the stored key and is used as set, never generated.
 * storepath and filename can only be written here, not read.
 */
package com.cs090.android.entity;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;

/**
 * An ad item (banner, tab icon, feed ad), filled by Gson. Stored rows are keyed by the int id the
 * caller gives them; storepath and filename name a saved copy of the picture.
 */
public class TopAd extends BaseEntity {
	/**
	 * Being a primitive int, an unset id is 0, so every row saved without a call to setId gets the
	 * same key 0.
	 */
	@Id
	@NoAutoIncrement
	private int id;
	private String title;
	private String pic;
	private String url;
	private String position;
	private String color;
	private String icon_type;
	private String search_type;
	private String jumptype;
	private String module;
	/**
	 * Width and height stay strings; a caller sizing a view has to parse them and handle null or
	 * non-numeric text.
	 */
	private String width;
	private String height;
	private String storepath;
	private String filename;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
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

	public String getPosition() {
		return position;
	}

	public String getColor() {
		return color;
	}

	public String getIcon_type() {
		return icon_type;
	}

	public String getSearch_type() {
		return search_type;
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

	public String getHeight() {
		return height;
	}

	public void setStorepath(String storepath) {
		this.storepath = storepath;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}
}
