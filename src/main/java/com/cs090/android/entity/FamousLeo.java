/*
 * Read-only record of one list entry: there are no setters, so the fields are only set from
 * outside, and callers read them through getters.
 */
package com.cs090.android.entity;

/**
 * A post of the "famous" list, filled by Gson.
 */
public class FamousLeo {
	private String id;
	private String uid;
	private String name;
	private String avatar;
	private String content;
	private String _createtime;
	private String comment;
	private String goods;
	/**
	 * reward is an int, while reward_count and imgs_count are strings and have to be parsed before
	 * any arithmetic.
	 */
	private int reward;
	private String reward_count;
	private String imgs_count;
	/**
	 * Stays null unless it is set from outside, so check it before indexing or taking its length.
	 */
	private String[] attachment;

	public String getId() {
		return id;
	}

	public String getUid() {
		return uid;
	}

	public String getName() {
		return name;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getContent() {
		return content;
	}

	public String get_createtime() {
		return _createtime;
	}

	public String getComment() {
		return comment;
	}

	public String getGoods() {
		return goods;
	}

	public int getReward() {
		return reward;
	}

	public String getReward_count() {
		return reward_count;
	}

	public String getImgs_count() {
		return imgs_count;
	}

	public String[] getAttachment() {
		return attachment;
	}
}
