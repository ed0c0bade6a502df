/*
 * Shows a set of picture attachments as image cells and opens a full-screen viewer when one is
 * tapped. The cell layout is chosen from how many pictures the list holds, not from each picture.
 * With one picture, the cell is sized from the "width*height" text after the last "?" in its URL.
 * With two or more, every cell gets a fixed 4:3 size. Each cell's click starts ViewBigPicActivity
 * with its position and with the original and low-resolution URL arrays given to the constructor.
 */
package com.cs090.android.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cs090.android.R;
import com.cs090.android.activity.chooseimage.ViewBigPicActivity;
import com.cs090.android.entity.Attachment;
import com.cs090.android.util.ImageLoader;

import java.util.List;

public class LocalScenePicAdapter extends BaseAdapter {
	/**
	 * Must match the three type constants below, because the list keeps a separate recycling pool
	 * for each type and expects values 0 to TYPE_COUNT - 1.
	 */
	private static final int TYPE_COUNT = 3;
	private static final int ONE_IMAGE = 0;
	private static final int TWO_INAGE = 1;
	private static final int OTHER_IMAGE = 2;
	private List<Attachment> pics;
	private Context context;
	private LayoutInflater inflater;
	private int width;
	LinearLayout.LayoutParams layoutParams;
	LinearLayout.LayoutParams oneImageParamsHor; // 一张图片并且为横向的
	LinearLayout.LayoutParams oneImageParamsVer; // 一张图片并且为纵向的
	private String[] orginPics;
	private String[] lowerRes;

	public LocalScenePicAdapter(List<Attachment> pics, Context context,
			int width, String[] orginPics, String[] lowerRes) {
		this.pics = pics;
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.orginPics = orginPics;
		this.lowerRes = lowerRes;
		// Four pixels are taken off the given width before any sizing; with width 204 the cells
		// become 200 wide and 150 high, using the 0.75 ratio.
		this.width = width - 4;
		// This single params object is set on every multi-picture cell, so all of those cells
		// share one size.
		layoutParams = new LinearLayout.LayoutParams(this.width, (int) (this.width * 0.75f));
		oneImageParamsHor = new LinearLayout.LayoutParams(this.width,
				(int) (this.width * 0.75f));
		oneImageParamsVer = new LinearLayout.LayoutParams(this.width,
				(int) (this.width * 0.75f));
	}

	@Override
	public int getCount() {
		return pics == null ? 0 : pics.size();
	}

	@Override
	public Attachment getItem(int position) {
		return pics == null ? null : pics.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// The result depends only on the list size, so every cell in one adapter has the same
		// type. One picture gives ONE_IMAGE, two or four give TWO_INAGE, and any other count gives
		// OTHER_IMAGE.
		if (pics.size() == 1) {
			return ONE_IMAGE;
		} else if (pics.size() == 4) {
			return TWO_INAGE;
		} else if (pics.size() == 2) {
			return TWO_INAGE;
		} else {
			return OTHER_IMAGE;
		}

	}

	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final int index = position;
		Attachment tp = getItem(position);
		String imgUrl = tp.getUrl();
		int type = getItemViewType(position);
		ViewHolder vh = null;
		ViewHolder2 vh2 = null;
		ViewHolder3 vh3 = null;
		// A recycled view always comes from the pool of the same type, so its tag is the holder
		// class created for that type in the branch below.
		if (convertView == null) {

			switch (type) {
			case ONE_IMAGE:
				convertView = inflater.inflate(R.layout.item_grid_oneimg, null);
				vh = new ViewHolder();
				vh.imageview = (ImageView) convertView
						.findViewById(R.id.oneimg);
				vh.imageview.setScaleType(ImageView.ScaleType.FIT_XY);
				convertView.setTag(vh);
				break;

			case TWO_INAGE:
				convertView = inflater.inflate(R.layout.item_grid_otherimg,
						null);
				vh3 = new ViewHolder3();
				vh3.imageview = (ImageView) convertView
						.findViewById(R.id.otherimg);
				vh3.imageview.setLayoutParams(layoutParams);
				convertView.setTag(vh3);
				break;

			case OTHER_IMAGE:
				convertView = inflater.inflate(R.layout.item_grid_otherimg,
						null);
				vh2 = new ViewHolder2();
				vh2.imageview = (ImageView) convertView
						.findViewById(R.id.otherimg);
				vh2.imageview.setLayoutParams(layoutParams);
				convertView.setTag(vh2);
				break;
			}
		} else {
			switch (type) {
			case ONE_IMAGE:
				vh = (ViewHolder) convertView.getTag();
				break;

			case TWO_INAGE:
				vh3 = (ViewHolder3) convertView.getTag();
				break;

			case OTHER_IMAGE:
				vh2 = (ViewHolder2) convertView.getTag();
				break;
			}
		}

		switch (type) {
		case ONE_IMAGE:// 从url中?之后的"宽*高"解析图片尺寸

			// The size is read from the URL text after the last "?"; for a URL ending "?800*600",
			// size becomes {"800", "600"}.
			int indexXing = imgUrl.lastIndexOf("?") + 1;
			String[] size = imgUrl.substring(indexXing, imgUrl.length()).split(
					"\\*");
			int width = Integer.valueOf(size[0]);
			int height = Integer.valueOf(size[1]);

			// scale is height over width; for 800*600 it is 0.75.
			float scale = (float) height / width;
			// Landscape: the cell is twice the reduced width and keeps the picture's ratio, e.g.
			// with this.width 200 it becomes 400 wide and 400 * 0.75 = 300 high.
			if (width > height) {// 图片为横向的
				int validWidth = (int) (this.width * 2);
				int validHeight = (int) (validWidth * scale);
				// The same params object is reused for every landscape single cell, so each bind
				// overwrites its size before setting it on the view.
				oneImageParamsHor.width = validWidth;
				oneImageParamsHor.height = validHeight;
				vh.imageview.setLayoutParams(oneImageParamsHor);
			} else {// 图片为纵向的
				// Portrait or square: the height is fixed at twice the reduced width and the width
				// follows the ratio, e.g. 600*800 with this.width 200 gives 400 high and 400 /
				// 1.333 = 300 wide.
				int validHeight = (int) (this.width * 2);
				int validWidth = (int) (validHeight / scale);
				oneImageParamsVer.width = validWidth;
				oneImageParamsVer.height = validHeight;
				vh.imageview.setLayoutParams(oneImageParamsVer);
			}

			ImageLoader.setImage(context, vh.imageview, imgUrl);
			break;
		case TWO_INAGE:

			ImageLoader.setImage(context, vh3.imageview, imgUrl);
			break;
		case OTHER_IMAGE:

			ImageLoader.setImage(context, vh2.imageview, imgUrl);
			break;
		}

		// The listener is replaced on each bind, so the position captured in index always matches
		// the cell now shown.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				intent.setClass(context, ViewBigPicActivity.class);
				intent.putExtra("CurrentPostion", index);
				intent.putExtra("Attachment", orginPics);
				intent.addCategory("Attachment");
				intent.putExtra("type", 4);
				// The low-resolution list and its category are added only when that array holds at
				// least one entry.
				if (lowerRes != null && lowerRes.length > 0) {
					intent.addCategory("lowres");
					intent.putExtra("lowres", lowerRes);
				}
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * One holder class per view type ties the tag cast in getView to that type; all three holders
	 * hold only the image view.
	 */
	private class ViewHolder {
		ImageView imageview;
	}

	private class ViewHolder2 {
		ImageView imageview;
	}

	private class ViewHolder3 {
		ImageView imageview;
	}
}
