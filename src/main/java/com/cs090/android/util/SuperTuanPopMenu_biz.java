/*
 * Shows one list in a popup, where each row pairs a text from itemList with the text at the same
 * index in numItemList. The popup height depends on the screen width, and tapping the outer
 * popup_view_cont layout dismisses it. Callers fill the list with addItems or addItem and open it
 * through showAsDropDown.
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

public class SuperTuanPopMenu_biz {
	private ArrayList<String> itemList;
	private ArrayList<String> numItemList;
	private Context context;
	private PopupWindow popupWindow;
	private ListView listView;
	View view;
	LinearLayout outbg, ly;
	
	PopAdapter mAdapter = new PopAdapter();

	public SuperTuanPopMenu_biz(Context context) {
		this.context = context;
		itemList = new ArrayList<String>(10);
		numItemList = new ArrayList<String>(10);
		view = LayoutInflater.from(context).inflate(R.layout.supertuan_biz_popmenu, null);
		outbg = (LinearLayout) view.findViewById(R.id.popup_view_cont);
		ly = (LinearLayout) view.findViewById(R.id.ly);
		outbg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		listView = (ListView) view.findViewById(R.id.listView);
		listView.setAdapter(mAdapter);
		listView.setFocusableInTouchMode(true);
		listView.setFocusable(true);
		

		int screenWidth = ScreenUtil.GetScreenWidth(context);
		int screenHeight = ScreenUtil.GetScreenHeight(context);
		// 小屏幕下缩短弹窗高度
		switch (screenWidth) {
		case 320:
			popupWindow = new PopupWindow(view, screenWidth, screenHeight - screenHeight / 4 - 33);
			break;
		case 480:
			popupWindow = new PopupWindow(view, screenWidth, screenHeight - screenHeight / 4 - 20);
			break;
			default:
				popupWindow = new PopupWindow(view, screenWidth, screenHeight);
				break;
		}
		// 加入这句话，可以用返回BACK掉
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}

	/**
	 * Both arrays must be non-null, and numItems needs at least as many entries as items, since
	 * getView reads numItemList at every index of itemList. Extra numItems are never shown.
	 */
	public void addItems(String[] items,String[] numItems) {
		itemList.clear();
		for (String s : items) {
			itemList.add(s);
		}
		
		numItemList.clear();
		for (String s : numItems) {
			numItemList.add(s);
		}
		
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Like addItems, but leaves exactly one row.
	 */
	public void addItem(String item,String numItem){
		itemList.clear();
		itemList.add(item);
		
		numItemList.clear();
		numItemList.add(numItem);
		
		mAdapter.notifyDataSetChanged();
	}

	public void showAsDropDown(View parent) {
		// The focus and outside-touch settings come after showing, so update() applies them to the
		// open window.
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

	private final class PopAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return itemList.size();
		}

		@Override
		public Object getItem(int position) {
			return itemList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.suptertuan_pomenu_item2, null);
				holder = new ViewHolder();
				// Setting the tag before filling the holder works because the tag holds the same
				// object that is filled right after.
				convertView.setTag(holder);
				holder.groupItem = (TextView) convertView.findViewById(R.id.textView);
				holder.groupNumItem = (TextView) convertView.findViewById(R.id.textView1);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.groupItem.setText(itemList.get(position));
			holder.groupNumItem.setText(numItemList.get(position));
			return convertView;
		}

		final class ViewHolder {
			TextView groupItem;
			TextView groupNumItem;
		}
	}
}
