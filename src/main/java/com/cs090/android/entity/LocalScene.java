/*
 * Holds one post of the local feed as Gson fills it from JSON, read back through getters. Only
 * reward_count, goods_list and comment_list have setters, so those are the only values that can be
 * replaced after parsing. Every other field keeps what the JSON gave it, or null when its key is
 * absent.
 */
package com.cs090.android.entity;

import java.util.List;

/**
 * One post of the local feed, filled by Gson. attachment holds the small pictures, imgs the large ones.
 */
public class LocalScene extends BaseEntity {
	/**
	 * Identifiers and most counts are kept as strings, so a caller that needs a number must parse
	 * them itself.
	 */
	private String id;
	private String mid;
	private String uid;
	private String name;
	private String avatar;
	private String content;
	private String address;
	private String createtime;
	private String _createtime;
	private String comment;
	private String goods;
	private String click;
	private String isdelete;
	/**
	 * reward alone is an int: it defaults to 0 when the key is absent, and Gson fails on a value
	 * that is not numeric.
	 */
	private int reward;
	private String reward_count;
	private String imgs_count;
	/**
	 * Gson leaves both arrays null when the JSON lacks them, so callers check for null before
	 * taking a length.
	 */
	private String[] attachment;
	private String[] imgs;
	private List<PraiseBrean> goods_list;
	private List<Commentary> comment_list;

	public String getId() {
		return id;
	}

	public String getMid() {
		return mid;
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

	public String getAddress() {
		return address;
	}

	public String getCreatetime() {
		return createtime;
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

	public String getClick() {
		return click;
	}

	public String getIsdelete() {
		return isdelete;
	}

	public int getReward() {
		return reward;
	}

	public String getReward_count() {
		return reward_count;
	}

	public void setReward_count(String reward_count) {
		this.reward_count = reward_count;
	}

	public String getImgs_count() {
		return imgs_count;
	}

	/**
	 * Hands out the array itself, not a copy, so writing into it changes this post.
	 */
	public String[] getAttachment() {
		return attachment;
	}

	public String[] getImgs() {
		return imgs;
	}

	public List<PraiseBrean> getGoods_list() {
		return goods_list;
	}

	public void setGoods_list(List<PraiseBrean> goods_list) {
		this.goods_list = goods_list;
	}

	public List<Commentary> getComment_list() {
		return comment_list;
	}

	public void setComment_list(List<Commentary> comment_list) {
		this.comment_list = comment_list;
	}
}
