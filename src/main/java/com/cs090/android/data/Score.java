/*
 * Holds a rating summary parsed from one JSON object. fill copies each known key into its field
 * through the setter. Integer keys are read with getInt and the avg_* keys with getString, so
 * averages keep the text form the JSON carries. A key missing from the object leaves its int at 0
 * or its string at null, so callers cannot tell a missing count from a real zero.
 */
package com.cs090.android.data;

import org.json.JSONException;
import org.json.JSONObject;

public class Score {
	private int score_2_point;
	private int score_1_point;
	private int score_point_num;
	private String avg_score_1;
	private int score_5_point;
	private int score_4_point;
	private String avg_score_all;
	private int number;
	private int score_3_point;
	private String avg_score_3;
	private String avg_score_2;
	private int score_5;
	public void setScore_2_point(int score_2_point) {
		this.score_2_point = score_2_point;
	}
	public int getScore_2_point() {
		return score_2_point;
	}
	public void setScore_1_point(int score_1_point) {
		this.score_1_point = score_1_point;
	}
	public int getScore_1_point() {
		return score_1_point;
	}
	public void setScore_point_num(int score_point_num) {
		this.score_point_num = score_point_num;
	}
	public int getScore_point_num() {
		return score_point_num;
	}
	public void setAvg_score_1(String avg_score_1) {
		this.avg_score_1 = avg_score_1;
	}
	public String getAvg_score_1() {
		return avg_score_1;
	}
	public void setScore_5_point(int score_5_point) {
		this.score_5_point = score_5_point;
	}
	public int getScore_5_point() {
		return score_5_point;
	}
	public void setScore_4_point(int score_4_point) {
		this.score_4_point = score_4_point;
	}
	public int getScore_4_point() {
		return score_4_point;
	}
	public void setAvg_score_all(String avg_score_all) {
		this.avg_score_all = avg_score_all;
	}
	public String getAvg_score_all() {
		return avg_score_all;
	}
	public void setNumber(int number) {
		this.number = number;
	}
	public int getNumber() {
		return number;
	}
	public void setScore_3_point(int score_3_point) {
		this.score_3_point = score_3_point;
	}
	public int getScore_3_point() {
		return score_3_point;
	}
	public void setAvg_score_3(String avg_score_3) {
		this.avg_score_3 = avg_score_3;
	}
	public String getAvg_score_3() {
		return avg_score_3;
	}
	public void setAvg_score_2(String avg_score_2) {
		this.avg_score_2 = avg_score_2;
	}
	public String getAvg_score_2() {
		return avg_score_2;
	}
	public void setScore_5(int score_5) {
		this.score_5 = score_5;
	}
	public int getScore_5() {
		return score_5;
	}
	/**
	 * jo must be non-null, because its methods are called on it directly. Unlike the other parsers
	 * here, fill does not catch JSONException. If a key is present but its value cannot be read as
	 * the requested type, the exception reaches the caller and no partly filled Score is returned.
	 */
	public static Score fill(JSONObject jo) throws JSONException {
		Score o = new Score();
		// Each key is guarded by has, so an input such as {"number": 3} gives a Score with number
		// 3 and every other field at its default.
		if(jo.has("score_2_point"))
			o.setScore_2_point(jo.getInt("score_2_point"));
		if(jo.has("score_1_point"))
			o.setScore_1_point(jo.getInt("score_1_point"));
		if(jo.has("score_point_num"))
			o.setScore_point_num(jo.getInt("score_point_num"));
		if(jo.has("avg_score_1"))
			o.setAvg_score_1(jo.getString("avg_score_1"));
		if(jo.has("score_5_point"))
			o.setScore_5_point(jo.getInt("score_5_point"));
		if(jo.has("score_4_point"))
			o.setScore_4_point(jo.getInt("score_4_point"));
		if(jo.has("avg_score_all"))
			o.setAvg_score_all(jo.getString("avg_score_all"));
		if(jo.has("number"))
			o.setNumber(jo.getInt("number"));
		if(jo.has("score_3_point"))
			o.setScore_3_point(jo.getInt("score_3_point"));
		if(jo.has("avg_score_3"))
			o.setAvg_score_3(jo.getString("avg_score_3"));
		if(jo.has("avg_score_2"))
			o.setAvg_score_2(jo.getString("avg_score_2"));
		// score_5 and score_5_point are read from separate keys, and nothing here links their
		// values.
		if(jo.has("score_5"))
			o.setScore_5(jo.getInt("score_5"));
		return o;
	}
}
