/*
 * Holds one ticket parsed from JSON. toBean copies each key present into its field, reading
 * expire_time and consume_time as longs and the rest as strings. All keys are read in a fixed
 * order inside one try block. A JSONException therefore stops at the failing key and leaves every
 * later field at its default; the trace is printed and the partly filled object is still returned.
 */
package com.cs090.android.data;

import org.json.JSONException;
import org.json.JSONObject;

public class TicketData  {
	private String id;
	private long expire_time;
	private String consume;
	private String title;
	private String team_id;
	private String secret;
	
	private long consume_time;
	

	public long getConsume_time() {
		return consume_time;
	}
	public void setConsume_time(long consume_time) {
		this.consume_time = consume_time;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public long getExpire_time() {
		return expire_time;
	}
	public void setExpire_time(long expire_time) {
		this.expire_time = expire_time;
	}
	public String getConsume() {
		return consume;
	}
	public void setConsume(String consume) {
		this.consume = consume;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getTeam_id() {
		return team_id;
	}
	public void setTeam_id(String team_id) {
		this.team_id = team_id;
	}
	public String getSecret() {
		return secret;
	}
	public void setSecret(String secret) {
		this.secret = secret;
	}
	/**
	 * Null input gives null, not an empty TicketData, so callers must check the result.
	 */
	public static TicketData toBean(JSONObject jObj) {
		TicketData dto = new TicketData();

		if(jObj == null) {
			dto = null;
		}else{
			try {
				if (jObj.has("id")) {
					dto.setId(jObj.getString("id"));
				}
				if (jObj.has("team_id")) {
					dto.setTeam_id(jObj.getString("team_id"));
				}
				if (jObj.has("expire_time")) {
					dto.setExpire_time(jObj.getLong("expire_time"));
				}
				if (jObj.has("title")) {
					dto.setTitle(jObj.getString("title"));
				}
				if (jObj.has("consume")) {
					dto.setConsume(jObj.getString("consume"));
				}
				if (jObj.has("secret")) {
					dto.setSecret(jObj.getString("secret"));
				}
				// consume_time is read last, so it is lost whenever any earlier key fails to
				// parse.
				if (jObj.has("consume_time")) {
					dto.setConsume_time(jObj.getLong("consume_time"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return dto;
	}
	
}
