/*
 * A dropdown menu: a white ListView inside a full-width PopupWindow, showing whatever strings have
 * been added. Call addItems and setOnItemClickListener before showAsDropDown. The click listener
 * must call dismiss itself, since choosing an item doesn't close the popup.
 */
package com.cs090.android.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;

/**
 * 排序方式的下拉菜单：一列选项，显示在按钮下方
 */
public class PopMenu_sort {

	/**
	 * The adapter holds this list directly, so changing it followed by notifyDataSetChanged
	 * updates the menu.
	 */
	private ArrayList<String> items = new ArrayList<String>();
	private ArrayAdapter<String> adapter;
	private ListView listView;
	private PopupWindow popupWindow;

	public PopMenu_sort(Context context) {
		adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items);
		listView = new ListView(context);
		listView.setBackgroundColor(Color.WHITE);
		listView.setAdapter(adapter);
		// The width matches the parent and the height wraps the rows.
		popupWindow = new PopupWindow(listView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable lets the popup get the back key and item taps before the screen underneath
		// does.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// 有背景时返回键与点外面可以关闭
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	public void addItems(String[] strings) {
		// Items are appended in order, and duplicates stay.
		for (String s : strings) {
			items.add(s);
		}
		adapter.notifyDataSetChanged();
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}

	public void showAsDropDown(View anchor) {
		// The popup is anchored under the anchor view's bottom-left corner.
		popupWindow.showAsDropDown(anchor);
	}

	public void dismiss() {
		popupWindow.dismiss();
	}
}
