/*
 * Groups one page of comments with their score summary and page size, built from a JSON object by
 * fill.
 */
package com.cs090.android.data;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentDetail {
	
	private Score	scores;
    private int pagesize;
    private List<Commment> comments;

    public Score getScores() {
		return scores;
	}
	public void setScores(Score scores) {
		this.scores = scores;
	}


	public void setPagesize(int pagesize) {
		this.pagesize = pagesize;
	}
	public int getPagesize() {
		return pagesize;
	}

	/**
	 * @return  返回 comments
	 */
	public List<Commment> getComments() {
		return comments;
	}
	/**
	 * @param comments 要设置的 comments
	 */
	public void setComments(List<Commment> comments) {
		this.comments = comments;
	}
	
	
	/**
	 * Missing keys leave fields unset, and any JSONException propagates to the caller. An empty
	 * "list" array leaves comments null, because Commment.fillList returns null for empty input.
	 */
	public static CommentDetail fill(JSONObject jo) throws JSONException{
		CommentDetail o = new CommentDetail();
		if(jo.has("scores")){
			JSONObject obj = jo.getJSONObject("scores");
			o.setScores(Score.fill(obj));
		}
		if(jo.has("pagesize")){
			o.setPagesize(jo.getInt("pagesize"));
		}
		if(jo.has("list")){
			JSONArray list = jo.getJSONArray("list");
			o.setComments(Commment.fillList(list));
		}
		return o;
	}
	
}
