/*
 * Subclasses supply each item's text through getItemText and the item count; getItem inflates or
 * reuses a row, finds its TextView, and sets the text and size. The size depends on the index
 * given to the constructor, not on the wheel's later position, and every TextView filled here is
 * exposed through getTestViews.
 */
package com.cs090.android.view.wheelview.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Wheel adapter that shows each item's text in a row inflated from itemResource, in the
 * TextView itemTextResource (0: the row itself). The item that was current when the adapter was
 * made gets maxsize text, the others minsize; every text view made is kept for getTestViews.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {
	protected Context context;
	protected LayoutInflater inflater;
	protected int itemResource;
	protected int itemTextResource;
	/**
	 * Fixed at construction; nothing in this class changes it.
	 */
	private int currentItem;
	private int maxsize;
	private int minsize;
	private ArrayList<View> testViews = new ArrayList<View>();
	private List<DataSetObserver> observers = new LinkedList<DataSetObserver>();

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource, int currentItem,
			int maxsize, int minsize) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.itemResource = itemResource;
		this.itemTextResource = itemTextResource;
		this.currentItem = currentItem;
		this.maxsize = maxsize;
		this.minsize = minsize;
	}

	protected abstract CharSequence getItemText(int index);

	public void setItemTextResource(int itemTextResource) {
		this.itemTextResource = itemTextResource;
	}

	public ArrayList<View> getTestViews() {
		return testViews;
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		// Indices out of range give null rather than a row.
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		if (convertView == null) {
			convertView = inflater.inflate(itemResource, parent, false);
		}
		// With itemTextResource 0 the row view itself must be a TextView, or this cast throws
		// ClassCastException.
		TextView textView = (TextView) (itemTextResource == 0 ? convertView : convertView.findViewById(itemTextResource));
		if (textView != null) {
			CharSequence text = getItemText(index);
			textView.setText(text == null ? "" : text);
			// setTextSize takes these sizes in scaled pixels (sp).
			textView.setTextSize(index == currentItem ? maxsize : minsize);
			// The contains check keeps a reused row's TextView from being listed twice.
			if (!testViews.contains(textView)) {
				testViews.add(textView);
			}
		}
		return convertView;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		// Empty slots reuse the given view or get a bare View.
		return convertView != null ? convertView : new View(context);
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		observers.add(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		observers.remove(observer);
	}
}
