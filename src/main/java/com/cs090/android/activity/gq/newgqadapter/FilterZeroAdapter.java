/*
 * Base adapter whose getView hands binding to the subclass's getViewInner. When the list has more
 * than one item, a repeat request for position 0 with a recycled view returns that view unchanged.
 */
package com.cs090.android.activity.gq.newgqadapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class FilterZeroAdapter extends BaseAdapter {
	/**
	 * Starts at -1 so the first request for position 0 always reaches getViewInner; it is updated
	 * on every pass that binds.
	 */
	protected int lastPosition = -1;

	public View getView(int position, View convertView, ViewGroup parent) {

		// Repeated requests for position 0 reuse the existing view instead of rebinding it
		if (getCount() > 1&& lastPosition == 0 && position == 0&& convertView!=null) {
			return convertView;
		}

		lastPosition = position;
		return getViewInner(position, convertView, parent);
	}

	protected abstract View getViewInner(int position, View convertView,
			ViewGroup parent);

}
