/*
 * Wraps a list of Category objects so it can be passed as one value; the list is stored as given.
 */
package com.cs090.android.activity.gq.fragment.entity;

import java.util.List;

public class Categroyssssss
{
	List<Category> categroys;

	public Categroyssssss(List<Category> categroys)
	{
		super();
		this.categroys = categroys;
	}

	public List<Category> getCategroys()
	{
		return categroys;
	}

	public void setCategroys(List<Category> categroys)
	{
		this.categroys = categroys;
	}

}
