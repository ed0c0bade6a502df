/*
 * Read-only model of one post for the detail screen: author, text, place, time, reward data,
 * attachments and two lists of PraiseBrean entries. Only reward_count and goods_list can be
 * replaced after parsing.
 */
package com.cs090.android.entity;

import java.util.List;

/**
 * The post shown on the detail screen ("weibo" of weibo_detail), filled by Gson.
 */
public class WeiboDetail {
	private String mid;
	private String uid;
	private String name;
	private String avatar;
	private String content;
	private String address;
	private String _createtime;
	private String comment;
	/**
	 * reward is an int that reads 0 when absent, while reward_count stays a string.
	 */
	private int reward;
	private String reward_count;
	private String[] attachment;
	private String[] imgs;
	/**
	 * Both lists are null, not empty, when the source omits them, so callers check for null before
	 * iterating.
	 */
	private List<PraiseBrean> goods_list;
	private List<PraiseBrean> at_list;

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

	public String get_createtime() {
		return _createtime;
	}

	public String getComment() {
		return comment;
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

	public List<PraiseBrean> getAt_list() {
		return at_list;
	}
}
