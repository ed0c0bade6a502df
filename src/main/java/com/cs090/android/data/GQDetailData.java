/*
 * Maps one detail JSON object onto a serializable record. Scalar keys go to fields one by one,
 * "pic" and "bpic" become string lists, "samemid" and "samecid" become GQItemData lists, and
 * "option" becomes a GQOptionData list. Every key is optional, and a field keeps its Java default
 * when its key is missing. Keys are read in a fixed order inside one try block, so the first
 * JSONException stops parsing and toBean returns the object filled up to that point.
 */
package com.cs090.android.data;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GQDetailData implements Serializable {
	
	private static final long serialVersionUID = 1L;
	private String id;
	/**
	 * Filled from the JSON key "catid", not "columnId".
	 */
	private String columnId;
	private String title;
	private String content;
	private long pubdate;
	private int click;//点击次数
	private long endtime;
	private String linkman;
	private String tel;
	private String qq;
	private boolean isfav;
	private String userid;
	private String uname;
	private int isfriend;//0=陌生人 1=收藏人 2=加粉人 3=已是好友
	private int displayorder;
	private int mtype;
	private ArrayList<String> pics;
	private ArrayList<GQItemData> samemids;
	private ArrayList<GQItemData> samecids;
	private ArrayList<GQOptionData> options;
	private ArrayList<String> bpics;
	private String uid;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getColumnId() {
		return columnId;
	}

	public void setColumnId(String columnId) {
		this.columnId = columnId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getPubdate() {
		return pubdate;
	}

	public void setPubdate(long pubdate) {
		this.pubdate = pubdate;
	}

	public long getEndtime() {
		return endtime;
	}

	public void setEndtime(long endtime) {
		this.endtime = endtime;
	}

	public boolean getIsfav() {
		return isfav;
	}

	public void setIsfav(boolean isfav) {
		this.isfav = isfav;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}
	public int getClick() {
		return click;
	}

	public void setClick(int click) {
		this.click = click;
	}

	public String getLinkman() {
		return linkman;
	}

	public void setLinkman(String linkman) {
		this.linkman = linkman;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public int getIsfriend() {
		return isfriend;
	}

	public void setIsfriend(int isfriend) {
		this.isfriend = isfriend;
	}

	public ArrayList<String> getPics() {
		return pics;
	}

	public void setPics(ArrayList<String> pics) {
		this.pics = pics;
	}

	public ArrayList<GQItemData> getSamemids() {
		return samemids;
	}

	public void setSamemids(ArrayList<GQItemData> samemids) {
		this.samemids = samemids;
	}

	public ArrayList<GQItemData> getSamecids() {
		return samecids;
	}

	public void setSamecids(ArrayList<GQItemData> samecids) {
		this.samecids = samecids;
	}

	public ArrayList<GQOptionData> getOptions() {
		return options;
	}

	public void setOptions(ArrayList<GQOptionData> options) {
		this.options = options;
	}

	public int getDisplayorder() {
		return displayorder;
	}

	public void setDisplayorder(int displayorder) {
		this.displayorder = displayorder;
	}
	public int getMtype() {
		return mtype;
	}

	public void setMtype(int mtype) {
		this.mtype = mtype;
	}

	public ArrayList<String> getBpics() {
		return bpics;
	}

	public void setBpics(ArrayList<String> bpics) {
		this.bpics = bpics;
	}
	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	/**
	 * Unlike the list holders, this method does no null check and calls has on jObj at once, so
	 * the caller must pass a non-null object. It never returns null.
	 */
	public static GQDetailData toBean(JSONObject jObj) {
		GQDetailData dto = new GQDetailData();
		try {
			if(jObj.has("id")) {
				dto.setId(jObj.getString("id"));
			}
			if(jObj.has("catid")) {
				dto.setColumnId(jObj.getString("catid"));
			}
			if(jObj.has("title")) {
				dto.setTitle(jObj.getString("title"));
			}
			if(jObj.has("content")) {
				dto.setContent(jObj.getString("content"));
			}
			if(jObj.has("pubdate")) {
				// pubdate and endtime are stored as raw long values; no unit or format conversion
				// is done here.
				dto.setPubdate(jObj.getLong("pubdate"));
			}
			
			if(jObj.has("click")) {
				dto.setClick(jObj.getInt("click"));
			}
			if(jObj.has("endtime")) {
				dto.setEndtime(jObj.getLong("endtime"));
			}
			if(jObj.has("linkman")) {
				dto.setLinkman(jObj.getString("linkman"));
			}
			if(jObj.has("tel")) {
				dto.setTel(jObj.getString("tel"));
			}
			if(jObj.has("qq")) {
				dto.setQq(jObj.getString("qq"));
			}
			if(jObj.has("isfav")) {
				// The value is first read as a string so that an empty string maps to false. Any
				// other value goes to getBoolean, which accepts true or false (also as strings)
				// and throws otherwise; for example, "1" throws and ends parsing before userid and
				// every later key.
				String isfavString=jObj.getString("isfav");
				if (!TextUtils.isEmpty(isfavString)) {
					dto.setIsfav(jObj.getBoolean("isfav"));
				}
				else {
					dto.setIsfav(false);
				}
			}
			if(jObj.has("userid")) {
				// "userid" and "uid" are separate keys stored in separate fields; neither falls
				// back to the other.
				dto.setUserid(jObj.getString("userid"));
			}
			if(jObj.has("uid")) {
				dto.setUid(jObj.getString("uid"));
			}
			if(jObj.has("uname")) {
				dto.setUname(jObj.getString("uname"));
			}
			if (jObj.has("isfriend")) {
				// Uses the same empty-string guard as isfav: "" gives 0, the stranger value in the
				// field comment, and any other value must convert to an int, so "3" gives 3.
				String isfriend=jObj.getString("isfriend");
				if (!TextUtils.isEmpty(isfriend)) {
					dto.setIsfriend(jObj.getInt("isfriend"));
				}
				else {
					dto.setIsfriend(0);
				}
			}
			if(jObj.has("displayorder")) {
				dto.setDisplayorder(jObj.getInt("displayorder"));
			}
			if(jObj.has("mtype")) {
				dto.setMtype(jObj.getInt("mtype"));
			}
			// A JSON null "pic" gives an empty list, while an absent key leaves pics null, so
			// callers see either case. Each element is read as a string.
			if(jObj.has("pic")) {
				ArrayList<String> list = new ArrayList<String>();
				if (!jObj.isNull("pic")){
					JSONArray jsonArray = jObj.getJSONArray("pic");
					int len=jsonArray.length();
					for(int i=0;i<len;i++) {
						list.add(jsonArray.getString(i));
					}
				}
				dto.setPics(list);
			}
			// "bpic" follows the same rules as "pic" and is stored in its own list; the two lists
			// are not paired by index here.
			if(jObj.has("bpic")) {
				ArrayList<String> list = new ArrayList<String>();
				if (!jObj.isNull("bpic")){
					JSONArray jsonArray = jObj.getJSONArray("bpic");
					int len=jsonArray.length();
					for(int i=0;i<len;i++) {
						list.add(jsonArray.getString(i));
					}
				}
				dto.setBpics(list);
			}
			// "samemid" and "samecid" both yield GQItemData lists. A non-object element makes
			// getJSONObject throw, and the list for that key is never set.
			if(jObj.has("samemid")) {
				ArrayList<GQItemData> list = new ArrayList<GQItemData>();
				if (!jObj.isNull("samemid")){
					JSONArray jsonArray = jObj.getJSONArray("samemid");
					if (jsonArray.length() > 0) {
						for (int i = 0; i < jsonArray.length(); i++) {
							list.add(GQItemData.toBean(jsonArray.getJSONObject(i)));
						}
					}
				}
				dto.setSamemids(list);
			}
			if(jObj.has("samecid")) {
				ArrayList<GQItemData> list = new ArrayList<GQItemData>();
				if (!jObj.isNull("samecid")){
					JSONArray jsonArray = jObj.getJSONArray("samecid");
					if (jsonArray.length() > 0) {
						for (int i = 0; i < jsonArray.length(); i++) {
							list.add(GQItemData.toBean(jsonArray.getJSONObject(i)));
						}
					}
				}
				dto.setSamecids(list);
			}
			// Options are read last, so a failure at any earlier key leaves options null.
			if(jObj.has("option")) {
				ArrayList<GQOptionData> list = new ArrayList<GQOptionData>();
				if (!jObj.isNull("option")){
					JSONArray jsonArray = jObj.getJSONArray("option");
					if (jsonArray.length() > 0) {
						for (int i = 0; i < jsonArray.length(); i++) {
							list.add(GQOptionData.toBean(jsonArray.getJSONObject(i)));
						}
					}
				}
				dto.setOptions(list);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return dto;
	}
}
