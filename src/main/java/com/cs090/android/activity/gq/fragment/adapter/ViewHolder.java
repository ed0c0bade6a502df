/*
 * Row holder for CommonAdapter. get() either inflates a new row or takes the holder from a
 * recycled row's tag. getView looks up child views by id and caches them per row, so findViewById
 * runs once per id per row.
 */
package com.cs090.android.activity.gq.fragment.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Row holder of CommonAdapter: kept in the row's tag, it caches each child view the first time it
 * is looked up by id.
 */
public class ViewHolder
{
	/**
	 * Cache of child views, keyed by view id.
	 */
	private final SparseArray<View>	mViews;
	private int						mPosition;
	private View					mConvertView;

	private ViewHolder(Context context, ViewGroup parent, int layoutId, int position)
	{
		this.mPosition = position;
		this.mViews = new SparseArray<View>();
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		// The tag is how get() finds this holder again when the row is recycled.
		mConvertView.setTag(this);
	}

	/**
	 * A null convertView gets a new row; otherwise the holder in its tag is reused.
	 */
	public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position)
	{
		if (convertView == null)
		{
			return new ViewHolder(context, parent, layoutId, position);
		}
		// convertView must be a row made by this class from the same layout; any other tag fails
		// this cast.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		// Refreshed so getPosition reports the row's current position, not the one it was created
		// for.
		holder.mPosition = position;
		return holder;
	}

	public View getConvertView()
	{
		return mConvertView;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId)
	{
		View view = mViews.get(viewId);
		if (view == null)
		{
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		// Unchecked cast: asking for the wrong view type fails in the caller with
		// ClassCastException.
		return (T) view;
	}

	public ViewHolder setText(int viewId, String text)
	{
		// The id must name a TextView in the row.
		TextView view = getView(viewId);
		view.setText(text);
		return this;
	}

	public int getPosition()
	{
		return mPosition;
	}
}
