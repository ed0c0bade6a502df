/*
 * Describes one field entry read from JSON: its title, identifier, datatype, required flag, intro,
 * length limit and options, plus a current value. That value takes one of two shapes chosen by
 * datatype, and "pic_list" adds picture entries built by GQEditPiclist.fill.
 */
package com.cs090.android.data;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GQEditDetailItemData implements Serializable {
	private static final long serialVersionUID = 1L;
	private String title;
	private String identifier;
	private String datatype;
	private int required;
	private String intro;
	private int maxlength;
	private ArrayList<GQOptionData> options;
	/**
	 * Holds the current value for every datatype except "image"; for "image" the value goes to
	 * pic_cur_value instead and this field stays null.
	 */
	private String cur_value;
	private ArrayList<String> pic_cur_value;
	/**
	 * Filled from "pic_list" with one GQEditPiclist per array element.
	 */
	private ArrayList<GQEditPiclist> big_pic_urls;
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getIdentifier() {
		return identifier;
	}
	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}
	public String getDatatype() {
		return datatype;
	}
	public void setDatatype(String datatype) {
		this.datatype = datatype;
	}
	public int getRequired() {
		return required;
	}
	public void setRequired(int required) {
		this.required = required;
	}
	public String getIntro() {
		return intro;
	}
	public void setIntro(String intro) {
		this.intro = intro;
	}
	public int getMaxlength() {
		return maxlength;
	}
	public void setMaxlength(int maxlength) {
		this.maxlength = maxlength;
	}
	public ArrayList<GQOptionData> getOptions() {
		return options;
	}
	public void setOptions(ArrayList<GQOptionData> options) {
		this.options = options;
	}
	
	/**
	 * getCurValue/setCurValue and getCur_value/setCur_value read and write the same field, so
	 * either pair can be used.
	 */
	public String getCurValue() {
		return cur_value;
	}
	public void setCurValue(String cur_value) {
		this.cur_value = cur_value;
	}
	public String getCur_value() {
		return cur_value;
	}
	public void setCur_value(String cur_value) {
		this.cur_value = cur_value;
	}
	public ArrayList<String> getPic_cur_value() {
		return pic_cur_value;
	}
	public void setPic_cur_value(ArrayList<String> pic_cur_value) {
		this.pic_cur_value = pic_cur_value;
	}
	public ArrayList<GQEditPiclist> getBig_pic_urls() {
		return big_pic_urls;
	}
	public void setBig_pic_urls(ArrayList<GQEditPiclist> big_pic_urls) {
		this.big_pic_urls = big_pic_urls;
	}
	public static GQEditDetailItemData toBean(JSONObject jObj) {
		GQEditDetailItemData dto = new GQEditDetailItemData();
		try {
			if(jObj.has("title")) {
				dto.setTitle(jObj.getString("title"));
			}
			if(jObj.has("identifier")) {
				dto.setIdentifier(jObj.getString("identifier"));
			}
			if(jObj.has("datatype")) {
				dto.setDatatype(jObj.getString("datatype"));
			}
			if(jObj.has("required")) {
				dto.setRequired(jObj.getInt("required"));
			}
			if(jObj.has("intro")) {
				dto.setIntro(jObj.getString("intro"));
			}
			if(jObj.has("maxlength")) {
				dto.setMaxlength(jObj.getInt("maxlength"));
			}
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
			// Both keys are needed, so without "datatype" the current value is skipped entirely.
			// An exact, case-sensitive "image" reads cur_value as an array of strings, so
			// ["a.jpg","b.jpg"] gives a two-item pic_cur_value. Any other datatype stores
			// cur_value as one string.
			if (jObj.has("cur_value")&&jObj.has("datatype")) {
				String datatype = jObj.getString("datatype");
				if (datatype.equals("image")) {
					// For "image" the value must be an array; a plain string throws here, is
					// caught, and pic_list is then not read.
					JSONArray jsonArray = jObj.getJSONArray("cur_value");
					ArrayList<String> pics = new ArrayList<String>();
					for (int i = 0; i < jsonArray.length(); i++) {
						String jsonString = jsonArray.getString(i);
						pics.add(jsonString);
						
					}
					dto.setPic_cur_value(pics);
				}
				else {
					dto.setCurValue(jObj.getString("cur_value"));
				}
			}
			// fill always returns an object, so each array element adds one entry even when it has
			// none of the expected keys.
			if (jObj.has("pic_list")) {
				JSONArray jsonArray = jObj.getJSONArray("pic_list");
				ArrayList<GQEditPiclist> list = new ArrayList<GQEditPiclist>();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject o = jsonArray.getJSONObject(i);
					GQEditPiclist gqEditPiclist = GQEditPiclist.fill(o);
					list.add(gqEditPiclist);
				}
				dto.setBig_pic_urls(list);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return dto;
	}
	
	
}
