/*
 * Holds a single comment with its author, content, scores, time, ids and image URLs, all stored as
 * strings taken straight from JSON. fill converts one object; fillList converts an array by
 * calling fill on each element and is used by CommentDetail.fill. Neither catches JSONException,
 * so one bad element fails the whole list.
 */
package com.cs090.android.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Commment {
	private String comment_status;
	private String origin;
	private String comment_score_all;
	private String id;
	private String username;
	private String comment_content;
	private String quantity;
	private String user_id;
	private String comment_score_3;
	private String team_id;
	private String comment_score_2;
	private String comment_time;
	private String comment_score_1;
	/**
	 * Null when "comment_images" is absent or an empty array; otherwise it holds one string per
	 * array element, in order.
	 */
	private String[] comment_imagess;

	public void setComment_status(String comment_status) {
		this.comment_status = comment_status;
	}

	public String getComment_status() {
		return comment_status;
	}

	public void setOrigin(String origin) {
		this.origin = origin;
	}

	public String getOrigin() {
		return origin;
	}

	public void setComment_score_all(String comment_score_all) {
		this.comment_score_all = comment_score_all;
	}

	public String getComment_score_all() {
		return comment_score_all;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUsername() {
		return username;
	}

	public void setComment_content(String comment_content) {
		this.comment_content = comment_content;
	}

	public String getComment_content() {
		return comment_content;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public String getQuantity() {
		return quantity;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setComment_score_3(String comment_score_3) {
		this.comment_score_3 = comment_score_3;
	}

	public String getComment_score_3() {
		return comment_score_3;
	}

	public void setTeam_id(String team_id) {
		this.team_id = team_id;
	}

	public String getTeam_id() {
		return team_id;
	}

	public void setComment_score_2(String comment_score_2) {
		this.comment_score_2 = comment_score_2;
	}

	public String getComment_score_2() {
		return comment_score_2;
	}

	public void setComment_time(String comment_time) {
		this.comment_time = comment_time;
	}

	public String getComment_time() {
		return comment_time;
	}

	/**
	 * @return  返回 comment_imagess
	 */
	public String[] getComment_imagess() {
		return comment_imagess;
	}

	/**
	 * @param comment_imagess 要设置的 comment_imagess
	 */
	public void setComment_imagess(String[] comment_imagess) {
		this.comment_imagess = comment_imagess;
	}

	public void setComment_score_1(String comment_score_1) {
		this.comment_score_1 = comment_score_1;
	}

	public String getComment_score_1() {
		return comment_score_1;
	}


	
	/**
	 * 描述:<JSON转对象>
	 */
	public static Commment fill(JSONObject jo) throws JSONException {
		Commment o = new Commment();
		

		if (jo.has("comment_status")) {
			o.setComment_status(jo.getString("comment_status"));
		}
		if (jo.has("origin")) {
			o.setOrigin(jo.getString("origin"));
		}
		if (jo.has("comment_score_all")) {
			o.setComment_score_all(jo.getString("comment_score_all"));
		}
		if (jo.has("id")) {
			o.setId(jo.getString("id"));
		}
		if (jo.has("username")) {
			o.setUsername(jo.getString("username"));
		}
		if (jo.has("comment_content")) {
			o.setComment_content(jo.getString("comment_content"));
		}
		if (jo.has("quantity")) {
			o.setQuantity(jo.getString("quantity"));
		}
		if (jo.has("user_id")) {
			o.setUser_id(jo.getString("user_id"));
		}
		if (jo.has("comment_score_3")) {
			o.setComment_score_3(jo.getString("comment_score_3"));
		}
		if (jo.has("team_id")) {
			o.setTeam_id(jo.getString("team_id"));
		}
		if (jo.has("comment_score_2")) {
			o.setComment_score_2(jo.getString("comment_score_2"));
		}
		if (jo.has("comment_time")) {
			o.setComment_time(jo.getString("comment_time"));
		}
		if (jo.has("comment_images")) {
			JSONArray ja = jo.getJSONArray("comment_images");
			String[] tempImgs = null;
			// An empty array stores null rather than a zero-length array, e.g. [] makes
			// getComment_imagess() return null.
			if (ja != null && ja.length() != 0) {
				 int length = ja.length();
				  tempImgs = new String[length];
		          for (int i = 0; i < length; i++) {
		        	  tempImgs[i] = ja.getString(i);
		          }
			}
			o.setComment_imagess(tempImgs);
		}
		if (jo.has("comment_score_1")) {
			o.setComment_score_1(jo.getString("comment_score_1"));
		}
		return o;
	}

	/**
	 * 描述:<JSONArray转化成List<对象>>，空数组返回null
	 */
	public static List<Commment> fillList(JSONArray ja) throws JSONException {
		List<Commment> sqs = null;
		if (ja != null && ja.length() != 0) {
			sqs = new ArrayList<Commment>();
			for (int i = 0; i < ja.length(); i++) {
				sqs.add(fill(ja.getJSONObject(i)));
			}
		}
		return sqs;
	}
}
