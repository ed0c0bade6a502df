/*
 * Feeds a grid or list with two kinds of rows built from Forums entries: title rows that show a
 * group name, and data rows that lay out up to three sub-forums in fixed slots. Each entry's own
 * getType value picks the row kind and its layout, and the matching holder is cached in the view's
 * tag. Tapping a filled slot passes that sub-forum's fid and name to the optional
 * OnPopListFormClick listener.
 */
package com.cs090.android.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cs090.android.R;
import com.cs090.android.entity.Forums;
import com.cs090.android.listenner.OnPopListFormClick;

import java.util.List;

public class PopGridViewAdapter extends BaseAdapter {
	
	public static final int TYPE_TITLE = 0;
	public static final int TYPE_DATA = 1;
	private static final int TYPE_COUNT = 2;

	private List<Forums> datas;
	private Context context;
	private LayoutInflater inflater;
	
	/**
	 * Parallel slot ids: index i of textIds and lineIds names the label and the clickable
	 * container of the same slot, three in all.
	 */
	private int[] textIds;
	private int[] lineIds;
	
	private OnPopListFormClick onPopListFormClick;
	
	public List<Forums> getDatas() {
		return datas;
	}

	public void setDatas(List<Forums> datas) {
		this.datas = datas;
		notifyDataSetChanged();
	}



	public void setOnPopListFormClick(OnPopListFormClick onPopListFormClick) {
		this.onPopListFormClick = onPopListFormClick;
	}

	public PopGridViewAdapter(Context context,List<Forums> datas) {
		this.context = context;
		this.datas = datas;
		inflater = LayoutInflater.from(context);
		textIds = new int[]{ R.id.text1, R.id.text2, R.id.text3};
		lineIds = new int[]{ R.id.line1, R.id.line2, R.id.line3};
		
	}
	
	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	@Override
	public Forums getItem(int position) {
		return datas != null ? datas.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getItemViewType(int position) {
		// The entry's type must be TYPE_TITLE or TYPE_DATA, since getViewTypeCount reports two
		// types; the list then hands back only recycled views of the same type, which keeps the
		// tag casts below valid.
		Forums f = getItem(position);
		return f.getType();
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Forums item = getItem(position);
		int type = getItemViewType(position);
		ViewHolder viewHolder = null;
		ViewHolder2 viewHolder2 = null;
		if (convertView == null) {
			switch (type) {
			case TYPE_TITLE:
				convertView = inflater.inflate(R.layout.item_popgrid_title, null);
				viewHolder = new ViewHolder();
				viewHolder.title = (TextView) convertView.findViewById(R.id.title);
				convertView.setTag(viewHolder);
				break;
			case TYPE_DATA:
				convertView = inflater.inflate(R.layout.item_popgrid_data, null);
				viewHolder2 = new ViewHolder2();
				viewHolder2.texts = new TextView[textIds.length];
				viewHolder2.lines = new LinearLayout[lineIds.length];
				for (int i = 0; i < textIds.length; i++) {
					viewHolder2.texts[i] = (TextView) convertView.findViewById(textIds[i]);
					viewHolder2.lines[i] = (LinearLayout) convertView.findViewById(lineIds[i]);
				}
				convertView.setTag(viewHolder2);
				break;
			}
		}else{
			switch (type) {
			case TYPE_TITLE:
				viewHolder = (ViewHolder) convertView.getTag();
				break;
			case TYPE_DATA:
				viewHolder2 = (ViewHolder2) convertView.getTag();
				break;
			}
		}
		
		switch (type) {
		case TYPE_TITLE:
			viewHolder.title.setText(item.getName());
			break;
		case TYPE_DATA:
			List<Forums> sub = item.getSub();
			int size = sub.size();
			// The data entry's sub list must be non-null. All three slots are visited so that
			// recycled rows are reset: with two sub-forums, slots 0 and 1 are filled and
			// clickable, and slot 2 is blanked, disabled and made unclickable. Sub-forums past the
			// third are not shown.
			for (int i = 0; i < 3; i++) {
				if (i < size) {
					final Forums f = sub.get(i);
					viewHolder2.texts[i].setEnabled(true);
					viewHolder2.lines[i].setEnabled(true);
					viewHolder2.lines[i].setClickable(true);
					final String name = f.getName();
					final String fid = f.getFid();
					viewHolder2.texts[i].setText(name);
					// The captured fid and name belong to this slot, and the listener is read at
					// click time, so one set later still takes effect.
					viewHolder2.lines[i].setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (onPopListFormClick != null) {
								onPopListFormClick.onFormClik(fid,name);
							}
						}
					});
				}else{
					viewHolder2.texts[i].setEnabled(false);
					viewHolder2.lines[i].setEnabled(false);
					viewHolder2.lines[i].setClickable(false);
					viewHolder2.texts[i].setText("");
				}
			}
			break;
		}
		
		return convertView;
	}

	private class ViewHolder{
		TextView title;
	}
	
	private class ViewHolder2{
		TextView[] texts;
		LinearLayout[] lines;
	}



	
}
