/*
 * Grid adapter for the unchosen forums, drawn with the same cells as DragAdapter. It keeps the
 * same hidden-cell marks for the move animation, but it has no pinned cells, no edit mark and no
 * change flag.
 */
package com.cs090.android.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cs090.android.data.ChannelItem;

import java.util.List;

/**
 * Forums of one category that the user has not chosen; a forum moved here is added hidden until
 * its move ends, and a forum moved out is hidden until remove() drops it.
 */
public class OtherAdapter extends BaseAdapter {
	private Context context;
	private List<ChannelItem> channelList;
	private boolean isVisible = true;
	private int removePosition = -1;

	public OtherAdapter(Context context, List<ChannelItem> channelList) {
		this.context = context;
		this.channelList = channelList;
	}

	public void setVisible(boolean isVisible) {
		// Does not refresh; the next notifyDataSetChanged, such as the one in addItem, applies it.
		this.isVisible = isVisible;
	}

	public void addItem(ChannelItem item) {
		channelList.add(item);
		notifyDataSetChanged();
	}

	public void setRemove(int position) {
		removePosition = position;
		notifyDataSetChanged();
	}

	public void remove() {
		// The position is checked, so an unset or stale mark only clears the mark.
		if (removePosition >= 0 && removePosition < channelList.size()) {
			channelList.remove(removePosition);
		}
		removePosition = -1;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return channelList == null ? 0 : channelList.size();
	}

	@Override
	public ChannelItem getItem(int position) {
		return channelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView text = convertView == null ? DragAdapter.newCell(context) : (TextView) convertView;
		text.setText(getItem(position).getName());
		// Hidden cells stay INVISIBLE, so the grid keeps their slots.
		boolean hidden = position == removePosition || (!isVisible && position == getCount() - 1);
		text.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
		return text;
	}
}
