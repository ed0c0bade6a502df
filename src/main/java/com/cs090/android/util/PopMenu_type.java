/*
 * Builds a popup the size of the screen, as ScreenUtil reports it, holding two lists from the
 * popmenu_type layout, each backed by its own adapter and string list. Callers fill the lists with
 * addItem1/addItems1 and addItem2/addItems2, attach click listeners, mark a row of the first list
 * with SetHighLine and open the popup with showAsDropDown. Tapping the outer background layout or
 * pressing back dismisses it. The adapters read the outer lists directly, so every change goes
 * through a method that notifies the matching adapter.
 */
package com.cs090.android.util;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cs090.android.R;

import java.util.ArrayList;

public class PopMenu_type {
	private ArrayList<String> itemList1;
	private ArrayList<String> itemList2;
	private Context context;
	private PopupWindow popupWindow;
	private ListView listView1, listView2;
	View view;
	LinearLayout outbg, ly2;

	/**
	 * Created by field initializers, which run before the constructor body, so both adapters exist
	 * when the constructor sets them on the list views.
	 */
	PopAdapter1 mAdapter1 = new PopAdapter1();
	PopAdapter2 mAdapter2 = new PopAdapter2();

	public PopMenu_type(Context context) {
		this.context = context;
		// These numbers are only initial capacities; the lists grow past them.
		itemList1 = new ArrayList<String>(20);
		itemList2 = new ArrayList<String>(15);
		view = LayoutInflater.from(context).inflate(R.layout.popmenu_type, null);
		outbg = (LinearLayout) view.findViewById(R.id.bg_out_layout);
		ly2 = (LinearLayout) view.findViewById(R.id.ly2);
		outbg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		listView1 = (ListView) view.findViewById(R.id.listView1);
		listView1.setAdapter(mAdapter1);
		listView1.setFocusableInTouchMode(true);
		listView1.setFocusable(true);
		listView2 = (ListView) view.findViewById(R.id.listView2);
		listView2.setAdapter(mAdapter2);
		listView2.setFocusableInTouchMode(true);
		listView2.setFocusable(true);

		int width = ScreenUtil.GetScreenWidth(context) ;
		int height = ScreenUtil.GetScreenHeight(context);
		
		popupWindow = new PopupWindow(view, width, height);
		// 加入这句话，可以用返回BACK掉
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
	}

	public void setOnItemClickListener1(AdapterView.OnItemClickListener listener) {
		listView1.setOnItemClickListener(listener);
	}

	/**
	 * Replaces the first list's content with this single item rather than appending to it.
	 */
	public void addItem1(String item) {
		itemList1.clear();
		itemList1.add(item);
		mAdapter1.notifyDataSetChanged();
	}

	/**
	 * Clears first, so each call replaces the content; a null array throws in the loop.
	 */
	public void addItems1(String[] items) {
		itemList1.clear();
		for (String s : items) {
			itemList1.add(s);
		}
		mAdapter1.notifyDataSetChanged();
	}

	public void setOnItemClickListener2(AdapterView.OnItemClickListener listener2) {
		listView2.setOnItemClickListener(listener2);
	}

	public void addItem2(String item) {
		itemList2.clear();
		itemList2.add(item);
		mAdapter2.notifyDataSetChanged();
	}

	public void addItems2(String[] items) {
		itemList2.clear();
		for (String s : items) {
			itemList2.add(s);
		}
		mAdapter2.notifyDataSetChanged();
	}

	public void showAsDropDown(View parent) {
		// Focus and outside touch are set after the window is already shown, so update() is what
		// applies them to the open popup.
		popupWindow.showAsDropDown(parent, 0, 0);
		// 使其聚集
		popupWindow.setFocusable(true);
		// 设置允许在外点击消失
		popupWindow.setOutsideTouchable(true);
		// 刷新状态
		popupWindow.update();
	}

	public void dismiss() {
		popupWindow.dismiss();
	}

	private final class PopAdapter1 extends BaseAdapter {

		@Override
		public int getCount() {
			return itemList1.size();
		}

		/**
		 * Row index drawn highlighted; -1, the start value, or any index past the end leaves every
		 * row plain.
		 */
		private int selectItem = -1;

		@Override
		public Object getItem(int position) {
			return itemList1.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Rows are recycled through the ViewHolder stored as the tag, which saves the
			// findViewById lookups when a row is reused.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.popmenu_type_item0, null);
				holder = new ViewHolder();
				holder.groupItem = (TextView) convertView.findViewById(R.id.textView);
				holder.lyc = (LinearLayout) convertView.findViewById(R.id.lyc);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.groupItem.setText(itemList1.get(position));

			// Both branches set both colors because a recycled row may still carry the highlight
			// from its last position. Example: after SetHighLine(2), row 2 gets super_list2_bg
			// with an orange lyc, and all other rows are white.
			if (position == selectItem) {
				convertView.setBackgroundColor(context.getResources().getColor(R.color.super_list2_bg));
				holder.lyc.setBackgroundColor(context.getResources().getColor(R.color.orange));
			} else {
				convertView.setBackgroundColor(0xffffffff);
				holder.lyc.setBackgroundColor(context.getResources().getColor(R.color.white));
			}
			return convertView;
		}

		public void setSelectItem(int selectItem) {
			this.selectItem = selectItem;
		}

		final class ViewHolder {
			TextView groupItem;
			LinearLayout lyc;
		}
	}

	private final class PopAdapter2 extends BaseAdapter {

		@Override
		public int getCount() {
			return itemList2.size();
		}

		@Override
		public Object getItem(int position) {
			return itemList2.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.popmenu_type_item1, null);
				holder = new ViewHolder();
				holder.groupItem = (TextView) convertView.findViewById(R.id.textView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.groupItem.setText(itemList2.get(position));
			return convertView;
		}

		final class ViewHolder {
			TextView groupItem;
		}
	}

	/**
	 * Stores the index in the first adapter and invalidates its data so the visible rows are
	 * redrawn with the new highlight; SetHighLine(-1) clears it. The second list has no highlight.
	 */
	public void SetHighLine(int position) {
		mAdapter1.setSelectItem(position);
		mAdapter1.notifyDataSetInvalidated();
	}
}
