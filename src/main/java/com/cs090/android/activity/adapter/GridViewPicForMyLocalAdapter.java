/*
 * Lays out a user's local attachment images in a grid without click handling, with the cell size
 * chosen from how many images there are. A single image fills a square of the given width. With
 * two images each cell is half the width wide and the full width tall, and with three or more each
 * cell is a half-width square. Holders are stored as view tags so recycled cells skip the lookup.
 */
package com.cs090.android.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cs090.android.R;
import com.cs090.android.entity.Attachment;
import com.cs090.android.util.ImageLoader;

import java.util.List;

public class GridViewPicForMyLocalAdapter extends BaseAdapter{

	private static final int ONE_IMAGE = 0;
	private static final int OTHER_IMAGE = 1;
	private static final int TYPE_COUNT = 2;

	
	private List<Attachment> pics;
	private LayoutInflater inflater;
	private Context context;
	private int width;
	
	
	public GridViewPicForMyLocalAdapter(List<Attachment> pics,Context context,int width) {

		super();
		this.pics = pics;
		this.context = context;
		this.inflater = LayoutInflater.from(context);		
		// Used as given, with no margin taken off, unlike the width in GridViewPicAdapter.
		this.width=width;		
	}
	
	@Override
	public int getCount() {
		return pics== null ? 0 : pics.size();
	}

	@Override
	public Attachment getItem(int position) {
		return pics==null ? null : pics.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getItemViewType(int position) {
		
		// One image gives ONE_IMAGE and any other count gives OTHER_IMAGE. Because this depends on
		// the list size, every cell in the list has the same type.
		return pics.size()==1 ? ONE_IMAGE : OTHER_IMAGE;
		
	}
	
	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		final Attachment item = getItem(position);
		int type = getItemViewType(position);
		
		ViewHolder viewHolder = null;
		ViewHolder1 viewHolder1 = null;
		
		if (convertView == null) {
			switch (type) {
				case ONE_IMAGE:
					convertView = inflater.inflate(R.layout.item_grid_oneimg, null);
					viewHolder = new ViewHolder();
					viewHolder.imageview = (ImageView) convertView.findViewById(R.id.oneimg);
					// A new LayoutParams is made for each inflated cell rather than shared.
					LinearLayout.LayoutParams  params= new LinearLayout.LayoutParams(width,width);
					viewHolder.imageview.setLayoutParams(params);
					convertView.setTag(viewHolder);
					
					break;
				case OTHER_IMAGE:
					convertView = inflater.inflate(R.layout.item_grid_otherimg, null);
					viewHolder1 = new ViewHolder1();
					viewHolder1.imageview = (ImageView) convertView.findViewById(R.id.otherimg);	
					// The size is fixed only when a cell is first inflated. A recycled cell keeps
					// that size. For example, with width 600, two images give 300 by 600 cells,
					// while three or more give 300 by 300 cells.
					if(pics.size()==2){
						LinearLayout.LayoutParams  params1= new LinearLayout.LayoutParams(width/2,width);
						viewHolder1.imageview.setLayoutParams(params1);
					}else{
						LinearLayout.LayoutParams  params1= new LinearLayout.LayoutParams(width/2,width/2);
						viewHolder1.imageview.setLayoutParams(params1);
					}
					
					convertView.setTag(viewHolder1);
					
					break;
			}
		} else {
			// Each recycled view is of the same type, so its tag is the holder class created for
			// that type above.
			switch (type) {
			case ONE_IMAGE:
				viewHolder = (ViewHolder) convertView.getTag();
				break;
			case OTHER_IMAGE:
				viewHolder1 = (ViewHolder1) convertView.getTag();
				break;
			}
		}
		
		
		switch (type) {
		case ONE_IMAGE:
			
			ImageLoader.setImage(context, viewHolder.imageview, item.getUrl());
			
			break;
		case OTHER_IMAGE:
			
			ImageLoader.setImage(context, viewHolder1.imageview, item.getUrl());
			
			break;
		}
		
		return convertView;
	}
	
	private class ViewHolder {
		ImageView imageview;
	}
	private class ViewHolder1 {
		ImageView imageview;
	}

}
