/*
 * Popup filter list adapter over items of any type: each row shows its item as text, and the one
 * selected index is drawn in orange.
 */
package com.cs090.android.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cs090.android.R;

import java.util.List;

/**
 * Filter list in a popup: one name a row, the chosen row shown in orange.
 */
public class PoplistAdapter extends BaseAdapter {
	private Context context;
	private List<?> list;
	/**
	 * -1 means no row is chosen, so every row is dark grey.
	 */
	private int selected = -1;

	public PoplistAdapter(Context context, List<?> list) {
		this.context = context;
		this.list = list;
	}

	public void changeSelected(int position) {
		// Refreshes only when the choice changes, so a repeated tap on the same row causes no
		// redraw.
		if (position != selected) {
			selected = position;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		TextView text = (TextView) convertView.findViewById(android.R.id.text1);
		// String.valueOf shows any item by its toString, and shows a null item as the word null.
		text.setText(String.valueOf(list.get(position)));
		text.setTextColor(position == selected ? context.getResources().getColor(R.color.orange) : Color.parseColor("#333333"));
		return convertView;
	}
}
