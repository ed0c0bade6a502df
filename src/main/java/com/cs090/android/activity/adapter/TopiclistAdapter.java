/*
 * Lists Topic rows with the platform's one-line item layout. Heading rows get grey text on a light
 * grey background, and topic rows get dark text on white. Both kinds share one layout, so the two
 * view types only keep headings and topics apart when views are recycled. Text and colours are set
 * again on every bind.
 */
package com.cs090.android.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cs090.android.entity.Topic;

import java.util.List;

/**
 * Topic list for choosing a topic: a topic with the id "typetitle" is a section heading (view
 * type 1); every other row is a topic that can be chosen (view type 0).
 */
public class TopiclistAdapter extends BaseAdapter {
	private static final String TITLE_ID = "typetitle";
	private List<Topic> datas;
	private Context context;

	public TopiclistAdapter(List<Topic> datas, Context context) {
		this.datas = datas;
		this.context = context;
	}

	public void setDatas(List<Topic> datas) {
		this.datas = datas;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	@Override
	public Topic getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// The constant is compared first, so a topic whose id is null counts as an ordinary topic,
		// not a heading.
		return TITLE_ID.equals(getItem(position).getId()) ? 1 : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		// android.R.id.text1 is the single TextView in the simple_list_item_1 layout inflated
		// above.
		TextView text = (TextView) convertView.findViewById(android.R.id.text1);
		text.setText(getItem(position).getTitle());
		// Both branches set text colour and background, so a row's look always matches its own
		// item and not whatever the view showed before.
		if (getItemViewType(position) == 1) {
			text.setTextColor(Color.parseColor("#999999"));
			convertView.setBackgroundColor(Color.parseColor("#F2F2F2"));
		} else {
			text.setTextColor(Color.parseColor("#333333"));
			convertView.setBackgroundColor(Color.WHITE);
		}
		return convertView;
	}
}
