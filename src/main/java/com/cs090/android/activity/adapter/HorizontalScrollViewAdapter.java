/*
 * Shared base for strips of recommended topics. It holds the context, an inflater and the topic
 * list, and supplies count, item and id, leaving each subclass to build its cells in getView. A
 * null list counts as empty.
 */
package com.cs090.android.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.cs090.android.entity.RecommendTopic;

import java.util.List;

/**
 * Base of the adapters behind a horizontal strip of recommended topics: one cell per topic.
 */
public abstract class HorizontalScrollViewAdapter extends BaseAdapter {
	protected Context mContext;
	protected LayoutInflater mInflater;
	protected List<RecommendTopic> mDatas;

	public HorizontalScrollViewAdapter(Context context, List<RecommendTopic> mDatas) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		this.mDatas = mDatas;
	}

	@Override
	public int getCount() {
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
