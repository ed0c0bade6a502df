/*
 * Holds paging values read from a JSON object as strings: page, page size, max pages and total
 * count.
 */
package com.cs090.android.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class Multi {

    private String page;
    private String pagesize;
    private String maxpages;
    private String count;
	public void setPage(String page) {
		this.page = page;
	}
	public String getPage() {
		return page;
	}
	public void setPagesize(String pagesize) {
		this.pagesize = pagesize;
	}
	public void setMaxpages(String maxpages) {
		this.maxpages = maxpages;
	}
	public String getMaxpages() {
		return maxpages;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public String getCount() {
		return count;
	}
	
	/**
	 * All four reads share one try block, in the order count, pagesize, page, maxpages. A failure
	 * on one key leaves that key and every later key null, while missing keys are simply skipped.
	 */
	public static Multi fill(JSONObject jo){
		Multi o = new Multi();
		try {
			if(jo.has("count"))
			o.setCount(jo.getString("count"));
			if(jo.has("pagesize"))
			o.setPagesize(jo.getString("pagesize"));
			if(jo.has("page"))
			o.setPage(jo.getString("page"));
			if(jo.has("maxpages"))
			o.setMaxpages(jo.getString("maxpages"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return o;
	}
    
    
}
