/*
 * Generic BaseAdapter over a list and one row layout. getView gets a recycled or new row from
 * ViewHolder.get, then hands the holder and the item to the subclass's convert. The list is held
 * by reference, so the caller changes it and then calls notifyDataSetChanged.
 */
package com.cs090.android.activity.gq.fragment.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List/grid adapter over one item layout: rows are recycled through ViewHolder, and a subclass
 * only fills a row in convert().
 */
public abstract class CommonAdapter<T> extends BaseAdapter
{
	protected Context		mContext;
	protected List<T>		mDatas;
	protected final int		mItemLayoutId;

	public CommonAdapter(Context context, List<T> mDatas, int itemLayoutId)
	{
		this.mContext = context;
		this.mDatas = mDatas;
		this.mItemLayoutId = itemLayoutId;
	}

	@Override
	public int getCount()
	{
		// A null list counts as empty, so the list never asks getItem for anything.
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public T getItem(int position)
	{
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Ids are just positions, so they are not stable across data changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder = ViewHolder.get(mContext, convertView, parent, mItemLayoutId, position);
		convert(viewHolder, getItem(position));
		return viewHolder.getConvertView();
	}

	/**
	 * Rows are recycled, so convert must set every view it uses; otherwise the previous item's
	 * values stay visible.
	 */
	public abstract void convert(ViewHolder helper, T item);
}
