/*
 * Describes one forum of a catalogue, possibly with nested child forums in sub, and can be handed
 * between components as a Parcel. Identity is the fid alone: equals and hashCode ignore every
 * other field, so copies held in different lists match, and a hash set keeps one entry per fid.
 * The Parcel constructor and writeToParcel share one field order, and sub is written recursively.
 */
package com.cs090.android.entity;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

/**
 * A forum (or a forum group with its sub forums), filled by Gson from the forum catalogue.
 * type picks the row kind where the list shows it.
 */
public class Forums implements Parcelable {
	private int id;
	private String fid;
	private String name;
	private String fup;
	private String fupname;
	private String pic;
	private String hexcode;
	private String color;
	private String description;
	private String weight;
	private String post;
	private int type;
	/**
	 * An int flag with a setter; it travels through the Parcel but plays no part in equality, so
	 * two copies that differ only in selected are still equal.
	 */
	private int selected;
	/**
	 * Children of the same type, nested to any depth: each child is written with writeTypedList
	 * and read back through Forums.CREATOR.
	 */
	private List<Forums> sub;

	public void setId(int id) {
		this.id = id;
	}

	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFup() {
		return fup;
	}

	public void setFup(String fup) {
		this.fup = fup;
	}

	public String getFupname() {
		return fupname;
	}

	public void setFupname(String fupname) {
		this.fupname = fupname;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getHexcode() {
		return hexcode;
	}

	public void setHexcode(String hexcode) {
		this.hexcode = hexcode;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getDescription() {
		return description;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getPost() {
		return post;
	}

	public void setPost(String post) {
		this.post = post;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getSelected() {
		return selected;
	}

	public void setSelected(int selected) {
		this.selected = selected;
	}

	public List<Forums> getSub() {
		return sub;
	}

	public void setSub(List<Forums> sub) {
		this.sub = sub;
	}

	/**
	 * Sets every field except post and selected, which stay null and 0 until their setters are
	 * called.
	 */
	public Forums(int id, String fid, String name, String fup, String pic, String hexcode, String description,
			List<Forums> sub, int type, String color, String fupname, String weight) {
		this.id = id;
		this.fid = fid;
		this.name = name;
		this.fup = fup;
		this.pic = pic;
		this.hexcode = hexcode;
		this.description = description;
		this.sub = sub;
		this.type = type;
		this.color = color;
		this.fupname = fupname;
		this.weight = weight;
	}

	public Forums() {
	}

	/**
	 * Reads the fields in the order writeToParcel writes them.
	 */
	protected Forums(Parcel in) {
		id = in.readInt();
		fid = in.readString();
		name = in.readString();
		fup = in.readString();
		fupname = in.readString();
		pic = in.readString();
		hexcode = in.readString();
		color = in.readString();
		description = in.readString();
		weight = in.readString();
		post = in.readString();
		type = in.readInt();
		selected = in.readInt();
		// createTypedArrayList returns null when writeTypedList was given null, so a forum without
		// a sub list comes back with null, not an empty list.
		sub = in.createTypedArrayList(Forums.CREATOR);
	}

	public static final Creator<Forums> CREATOR = new Creator<Forums>() {
		@Override
		public Forums createFromParcel(Parcel in) {
			return new Forums(in);
		}

		@Override
		public Forums[] newArray(int size) {
			return new Forums[size];
		}
	};

	/** One forum is one fid: the lists of followed, fixed and all forums hold separate copies. */
	@Override
	public boolean equals(Object o) {
		// Only fid is compared, so two objects with fid "12" but different names, colours or
		// selection are equal.
		return o instanceof Forums && fid != null && fid.equals(((Forums) o).fid);
	}

	@Override
	public int hashCode() {
		// Uses the same single field as equals, so equal forums always share a hash; a null fid
		// hashes to 0.
		return fid == null ? 0 : fid.hashCode();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Must mirror the Parcel constructor field by field; writeTypedList writes each child
		// through its own writeToParcel, so the whole tree below this forum is written.
		dest.writeInt(id);
		dest.writeString(fid);
		dest.writeString(name);
		dest.writeString(fup);
		dest.writeString(fupname);
		dest.writeString(pic);
		dest.writeString(hexcode);
		dest.writeString(color);
		dest.writeString(description);
		dest.writeString(weight);
		dest.writeString(post);
		dest.writeInt(type);
		dest.writeInt(selected);
		dest.writeTypedList(sub);
	}
}
