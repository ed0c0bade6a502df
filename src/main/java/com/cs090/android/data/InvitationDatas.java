/*
 * Parses a JSON page of threads into a serializable holder. It turns the "list" array into
 * InvitationData items via InvitationData.toBean, and also copies the integer "num" and "isfriend"
 * fields.
 */
package com.cs090.android.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InvitationDatas implements Serializable {

	private static final long serialVersionUID = 1L;

	private int isfriend;

	private int num;

	private List<InvitationData> mInvitationData;

	public List<InvitationData> getmInvitationData() {
		return mInvitationData;
	}

	public void setmInvitationData(List<InvitationData> mInvitationData) {
		this.mInvitationData = mInvitationData;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public int getIsfriend() {
		return isfriend;
	}

	public void setIsfriend(int isfriend) {
		this.isfriend = isfriend;
	}

	/**
	 * The input must be non-null, since there is no null check. Keys are read in order: list
	 * first, then num, then isfriend.
	 */
	public static InvitationDatas toBean(JSONObject jObj) {
		InvitationDatas dto = new InvitationDatas();

		try {
			if (jObj.has("list")) {
				List<InvitationData> list = new ArrayList<InvitationData>();
				if (!jObj.isNull("list")) {
					JSONArray jsonArray = jObj.getJSONArray("list");
					// Each element goes through InvitationData.toBean, which returns null only for
					// a null object. getJSONObject throws for any element that is not an object.
					if (jsonArray.length() > 0) {
						for (int i = 0; i < jsonArray.length(); i++) {
							list.add(InvitationData.toBean(jsonArray
									.getJSONObject(i)));
						}
					}
				}
				// This is stored only after the whole array parses. If an element throws, the
				// list, num and isfriend are all left unset.
				dto.setmInvitationData(list);
			}

			if (jObj.has("num")) {
				dto.setNum(jObj.getInt("num"));
			}

			if (jObj.has("isfriend")) {
				dto.setIsfriend(jObj.getInt("isfriend"));
			}
		} catch (JSONException e) {
			// The error is printed only. num and isfriend keep 0 when they were not reached.
			e.printStackTrace();
		}
		return dto;
	}
}
