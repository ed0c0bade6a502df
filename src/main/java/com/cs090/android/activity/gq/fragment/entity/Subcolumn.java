/*
 * Parses Subcolumn entries from JSON into a tree: each has a subtitle, a subid and optional child
 * Subcolumns read from a nested "subcolumn" array. fill calls itself for each child, so nesting
 * can go to any depth.
 */
package com.cs090.android.activity.gq.fragment.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 二级列表的实体类
 *  
 */
public class Subcolumn
{
	private List<Subcolumn>	subcolumns;
	private String			subtitle;
	private String			subid;

	public void setSubtitle(String subtitle)
	{
		this.subtitle = subtitle;
	}

	public String getSubtitle()
	{
		return subtitle;
	}

	public void setSubcolumn(List<Subcolumn> subcolumn)
	{
		this.subcolumns = subcolumn;
	}

	public List<Subcolumn> getSubcolumn()
	{
		return subcolumns;
	}

	public void setSubid(String subid)
	{
		this.subid = subid;
	}

	public String getSubid()
	{
		return subid;
	}

	public static Subcolumn fill(JSONObject jo)
	{
		Subcolumn o = new Subcolumn();
		try
		{
			if (jo.has("subtitle"))
				o.setSubtitle(jo.getString("subtitle"));
			if (jo.has("subid"))
				o.setSubid(jo.getString("subid"));
			// Unlike fillList, a present but empty array gives an empty list here; if a child is
			// not an object the loop stops and no children are set, while subtitle and subid stay
			// as already read.
			if (jo.has("subcolumn"))
			{

				JSONArray array = jo.getJSONArray("subcolumn");
				List<Subcolumn> subs = new ArrayList<Subcolumn>();
				for (int i = 0; i < array.length(); i++)
				{
					JSONObject ao = array.getJSONObject(i);
					Subcolumn sub = Subcolumn.fill(ao);
					subs.add(sub);
				}
				o.setSubcolumn(subs);
			}

		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return o;
	}

	/**
	 * Returns null for a null or empty array and skips elements that are not objects.
	 */
	public static List<Subcolumn> fillList(JSONArray ja)
	{
		List<Subcolumn> sqs = null;
		if (ja != null && ja.length() != 0)
		{
			sqs = new ArrayList<Subcolumn>();
			for (int i = 0; i < ja.length(); i++)
			{
				try
				{
					sqs.add(Subcolumn.fill(ja.getJSONObject(i)));
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		}
		return sqs;
	}

}
