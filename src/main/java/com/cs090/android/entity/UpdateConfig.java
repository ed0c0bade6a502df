/*
 * Holds an update check answer (update flag, force flag, version, notes, download link, forums
 * version) parsed from JSON by toBean.
 */
package com.cs090.android.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateConfig {
	public boolean isupdate;
	public boolean isfroce;
	public String ver;
	public String intro;
	public String downurl;
	public int forumsVersion;

	public boolean isfroce() {
		return isfroce;
	}

	public void setIsfroce(boolean isfroce) {
		this.isfroce = isfroce;
	}

	/**
	 * Missing keys keep the defaults false, null or 0. Any JSONException, such as isupdate holding
	 * a value getBoolean cannot read, makes the whole result null, so callers must check for null.
	 * The forums key fills forumsVersion and isforce fills isfroce.
	 */
	public static UpdateConfig toBean(JSONObject obj) {
		UpdateConfig uc = new UpdateConfig();
		try {
			if (obj.has("isupdate")) {
				boolean iu = obj.getBoolean("isupdate");
				uc.isupdate = iu;
			}
			if (obj.has("isforce")) {
				boolean isf = obj.getBoolean("isforce");
				uc.isfroce = isf;
			}
			if (obj.has("ver")) {
				String ver = obj.getString("ver");
				uc.ver = ver;
			}
			if (obj.has("intro")) {
				String intro = obj.getString("intro");
				uc.intro = intro;
			}
			if (obj.has("downurl")) {
				String downurl = obj.getString("downurl");
				uc.downurl = downurl;
			}
			if (obj.has("forums")) {
				int forums = obj.getInt("forums");
				uc.forumsVersion = forums;
			}
		} catch (JSONException e) {
			uc = null;
			e.printStackTrace();
		}
		return uc;
	}

}
