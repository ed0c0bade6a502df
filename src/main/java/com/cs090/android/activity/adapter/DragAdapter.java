/*
 * Grid adapter for the chosen forums that also holds the state a drag-and-move screen needs: which
 * cells are pinned, which cell is hidden while being dragged or while waiting for removal, and
 * whether the last cell is hidden during an add. Every change to the list or to a hidden position
 * calls notifyDataSetChanged. setEdit, setVisible and setFixedChannelLength do not, so callers
 * must refresh after them.
 */
package com.cs090.android.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cs090.android.R;
import com.cs090.android.data.ChannelItem;

import java.util.List;

/**
 * The user's own forums in the drag grid. The first fixedChannelLength forums are pinned; in edit
 * mode the others are marked as movable. Reordering by drag, adding and removing all set
 * isListChanged, so the screen knows whether to save.
 */
public class DragAdapter extends BaseAdapter {
	public List<ChannelItem> channelList;
	private Context context;
	private int fixedChannelLength;
	private boolean isEdit;
	private boolean isVisible = true;
	/**
	 * Once add, remove or exchange sets it, it stays true for the life of this adapter.
	 */
	private boolean isListChanged;
	/**
	 * -1 means no cell is waiting for removal.
	 */
	private int removePosition = -1;
	/**
	 * -1 means no cell is held; exchange sets it to the drop target.
	 */
	private int holdPosition = -1;

	public DragAdapter(Context context, List<ChannelItem> channelList) {
		this.context = context;
		this.channelList = channelList;
	}

	public void setFixedChannelLength(int fixedChannelLength) {
		this.fixedChannelLength = fixedChannelLength;
	}

	public void setEdit(boolean isEdit) {
		this.isEdit = isEdit;
	}

	/**
	 * false hides the last forum, which was just added and is still flying to its cell.
	 */
	public void setVisible(boolean isVisible) {
		this.isVisible = isVisible;
	}

	public void addItem(ChannelItem item) {
		channelList.add(item);
		isListChanged = true;
		notifyDataSetChanged();
	}

	/**
	 * Hides the forum at this position until remove() takes it out.
	 */
	public void setRemove(int position) {
		removePosition = position;
		notifyDataSetChanged();
	}

	public void remove() {
		// An unset or out-of-range position only clears the mark and refreshes.
		if (removePosition >= 0 && removePosition < channelList.size()) {
			channelList.remove(removePosition);
			isListChanged = true;
		}
		removePosition = -1;
		notifyDataSetChanged();
	}

	/**
	 * Moves the forum at from to the position to, shifting those between; the moved forum's cell
	 * stays hidden while it is being dragged.
	 */
	public void exchange(int from, int to) {
		// Remove, then insert: for [A, B, C, D], exchange(1, 3) gives [A, C, D, B] and holds
		// position 3, so the hidden cell follows the dragged forum.
		ChannelItem item = channelList.remove(from);
		channelList.add(to, item);
		holdPosition = to;
		isListChanged = true;
		notifyDataSetChanged();
	}

	public void setHoldPosition(int holdPosition) {
		this.holdPosition = holdPosition;
		notifyDataSetChanged();
	}

	public boolean isListChanged() {
		return isListChanged;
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
		// Every cell comes from newCell, so a recycled view is always a TextView.
		TextView text = convertView == null ? newCell(context) : (TextView) convertView;
		ChannelItem item = getItem(position);
		// With fixedChannelLength 2, positions 0 and 1 are drawn grey and never show the × mark.
		boolean fixed = position < fixedChannelLength;
		text.setText(isEdit && !fixed ? item.getName() + " ×" : item.getName());
		text.setTextColor(fixed ? Color.parseColor("#999999") : Color.parseColor("#333333"));
		// A cell is hidden for any of these three reasons; INVISIBLE keeps its slot, so the grid
		// does not reflow.
		boolean hidden = position == removePosition || position == holdPosition
				|| (!isVisible && position == getCount() - 1);
		text.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
		return text;
	}

	/**
	 * One grid cell: a framed label whose id is text_item, where the move animation starts.
	 */
	static TextView newCell(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		TextView text = new TextView(context);
		text.setId(R.id.text_item);
		text.setGravity(Gravity.CENTER);
		text.setSingleLine(true);
		text.setBackgroundColor(Color.parseColor("#F5F5F5"));
		// 36 dp tall; at density 2 that is 72 px.
		text.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (36 * density)));
		return text;
	}
}
