/*
 * Shows the picked ImageItems in square cells sized from a third of the given width. The add tile
 * has its own view type, so a recycled '+' TextView is never handed back where an ImageView is
 * expected. setDatas swaps the list and redraws. getView builds each cell on first use and reuses
 * it afterwards, loading the picture again each time.
 */
package com.cs090.android.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cs090.android.activity.entity.ImageItem;
import com.cs090.android.util.ImageLoader;

import java.util.ArrayList;

/**
 * Nine-cell grid of the pictures picked for a post, three to a row of the given width; an item
 * whose id is "temp_null_add" is the add tile, shown as a "+".
 */
public class TakePhotoGridAdapter extends BaseAdapter {
	private static final String ADD_ID = "temp_null_add";
	private ArrayList<ImageItem> datas;
	private int cellSize;
	private Context context;

	public TakePhotoGridAdapter(ArrayList<ImageItem> datas, int width, Context context) {
		this.datas = datas;
		// This is integer division, so a width of 1080 gives 360 px cells, and any remainder of a
		// width not divisible by three is dropped.
		this.cellSize = width / 3;
		this.context = context;
	}

	public void setDatas(ArrayList<ImageItem> datas) {
		this.datas = datas;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	@Override
	public ImageItem getItem(int position) {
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
		// Type 1 is the add tile and type 0 a picture. They must stay distinct because getView
		// casts any recycled view of type 0 to ImageView.
		return ADD_ID.equals(getItem(position).getImageId()) ? 1 : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The padding is a twentieth of the cell and is taken off both sides. With 360 px cells,
		// pad is 18 and each view is 324 px square.
		int pad = cellSize / 20;
		if (getItemViewType(position) == 1) {
			if (convertView == null) {
				TextView add = new TextView(context);
				add.setText("+");
				add.setTextSize(36);
				add.setGravity(Gravity.CENTER);
				add.setTextColor(Color.parseColor("#999999"));
				add.setBackgroundColor(Color.parseColor("#EEEEEE"));
				add.setLayoutParams(new AbsListView.LayoutParams(cellSize - 2 * pad, cellSize - 2 * pad));
				convertView = add;
			}
			return convertView;
		}
		ImageView img = (ImageView) convertView;
		if (img == null) {
			img = new ImageView(context);
			img.setScaleType(ImageView.ScaleType.CENTER_CROP);
			img.setLayoutParams(new AbsListView.LayoutParams(cellSize - 2 * pad, cellSize - 2 * pad));
		}
		// This runs for new and recycled views alike, so a reused cell always shows the picture
		// for its current position.
		ImageLoader.setImage(context, img, getItem(position).getImagePath());
		return img;
	}
}
