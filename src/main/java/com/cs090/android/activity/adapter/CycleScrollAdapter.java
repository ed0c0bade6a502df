/*
 * Base for adapters that keep a CycleScrollView's children in step with a list, with one child per
 * item in list order.
 */
package com.cs090.android.activity.adapter;

import android.content.Context;
import android.view.View;

import com.cs090.android.view.CycleScrollView;

import java.util.List;

/**
 * Fills a CycleScrollView with one view per item: views already there are rebound with
 * bindView, missing ones are made with getView, extra ones are dropped. The first fill runs on
 * the main thread right after the adapter is made.
 */
public abstract class CycleScrollAdapter<T> {
	protected Context mContext;
	protected List<T> mList;
	protected CycleScrollView<T> mCycleScrollView;

	public CycleScrollAdapter(final List<T> list, CycleScrollView<T> cycleScrollView, Context context) {
		this.mList = list;
		this.mCycleScrollView = cycleScrollView;
		this.mContext = context;
		// Posted, so the first fill runs only after the constructor returns, once a subclass's own
		// fields have also been set.
		cycleScrollView.post(new Runnable() {
			@Override
			public void run() {
				initView(list);
			}
		});
	}

	protected void initView(List<T> dataList) {
		mList = dataList;
		int size = dataList == null ? 0 : dataList.size();
		for (int i = 0; i < size; i++) {
			// Children are visited in order, so a missing child at index i is appended as the ith
			// child; for example, 3 children and 5 items rebinds children 0 to 2 and adds two new
			// views.
			View child = mCycleScrollView.getChildAt(i);
			if (child != null) {
				bindView(child, dataList.get(i));
			} else {
				mCycleScrollView.addView(getView(dataList.get(i)));
			}
		}
		// Drops the tail: with 4 children and 2 items, index 2 is removed twice. A null list
		// removes every child.
		while (mCycleScrollView.getChildCount() > size) {
			mCycleScrollView.removeViewAt(size);
		}
		mCycleScrollView.onItemsChanged();
	}

	public abstract void bindView(View child, T data);

	public abstract View getView(T data);
}
