/*
 * Plain holder with no logic: both lists start null and are stored and returned as given by the
 * setters and getters, so callers must check for null.
 */
package com.cs090.android.activity.gq.fragment.entity;

import java.util.List;

/**
 * 封装了二级列表和热门服务
 *  
 */
public class IndexList
{

	private List<Subcolumn>			subcolumnlist;
	private List<HotService>	hotServicelist;

	public List<Subcolumn> getSubcolumnlist()
	{
		return subcolumnlist;
	}

	public void setSubcolumnlist(List<Subcolumn> subcolumnlist)
	{
		this.subcolumnlist = subcolumnlist;
	}

	public List<HotService> getHotServicelist()
	{
		return hotServicelist;
	}

	public void setHotServicelist(List<HotService> hotServicelist)
	{
		this.hotServicelist = hotServicelist;
	}

}
