/*
 * Supplies a wheel view with string items using the item_choose_type layout; the array constructor
 * copies the array into a new list, while the list constructor keeps the caller's list, so later
 * changes to it show in the wheel.
 */
package com.cs090.android.activity.gq.fragment.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.cs090.android.R;
import com.cs090.android.view.wheelview.adapters.AbstractWheelTextAdapter;

import java.util.ArrayList;

public class TextAdapter extends AbstractWheelTextAdapter
{

	private ArrayList<String>	lists	= null;

	// Constructor
	public TextAdapter(Context context, ArrayList<String> lists, int currentItem, int maxsize, int minsize)
	{
		super(context, R.layout.item_choose_type, 0, currentItem, maxsize, minsize);
		this.lists = lists;
		setItemTextResource(R.id.tempValue);
	}

	// Constructor
	public TextAdapter(Context context, String[] lists, int currentItem, int maxsize, int minsize)
	{
		super(context, R.layout.item_choose_type, 0, currentItem, maxsize, minsize);
		int l = lists.length;
		this.lists = new ArrayList<String>();
		for (int i = 0; i < l; i++)
		{
			this.lists.add(lists[i]);
		}
		setItemTextResource(R.id.tempValue);
	}

	@Override
	public View getItem(int index, View cachedView, ViewGroup parent)
	{
		View view = super.getItem(index, cachedView, parent);
		return view;
	}

	@Override
	public int getItemsCount()
	{
		// A null list counts as zero items.
		return lists == null ? 0 : lists.size();
	}

	@Override
	public CharSequence getItemText(int index)
	{
		// An empty list yields "" for any index; otherwise the index must be within the list or
		// get throws.
		return lists.size() == 0 ? "" : "" + lists.get(index);
	}
}
