/*
 * Lays out a list of FormCard posts as cards, picking one of five row layouts per card: a
 * placeholder, an advert, or a post with no pictures, one picture, or several. The constructor
 * works out thumbnail and advert sizes from the screen width once. getView then builds or reuses a
 * per-type holder and binds text, pictures and click handlers. A tapped thumbnail opens a
 * full-screen viewer through OnPicClickListenner, which passes both picture arrays and the tapped
 * index. Adverts are stretched to the usable width and keep their own aspect ratio.
 */
package com.cs090.android.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cs090.android.R;
import com.cs090.android.activity.chooseimage.ViewBigPicActivity;
import com.cs090.android.entity.FormCard;
import com.cs090.android.util.ImageLoader;
import com.cs090.android.util.ScreenUtil;
import com.cs090.android.util.StrUtils;

import java.util.List;

public class ForumCardAdapter extends BaseAdapter {

	/**
	 * Matches the five type values below; getItemViewType only returns values from 0 to 4.
	 */
	private static final int TYPE_COUNT = 5;

	public static final int TYPE_DATA_NOIMG = 0;
	public static final int TYPE_DATA_ONEIMG = 1;
	public static final int TYPE_DATA_THREEIMG = 2;
	public static final int TYPE_AD = 3;
	private static final int TYPE_NULL = 4;

	private LinearLayout.LayoutParams oneImgparams;

	private List<FormCard> datas;
	private Context context;
	private LayoutInflater inflater;

	private int oneImageGridWidth = 0;
	private int gridviewWidth = 0;
	private Typeface t;
	private LinearLayout.LayoutParams params;
	private int validAdWithd;

	public ForumCardAdapter(List<FormCard> datas, Context context) {
		super();
		this.datas = datas;
		this.context = context;
		this.inflater = LayoutInflater.from(context);

		// Usable width is the screen width minus 20dp. At 1080px, if 20dp is 60px, that gives
		// 1020px, which is also the advert width.
		int screenWidth = ScreenUtil.GetScreenWidth(context);
		gridviewWidth = screenWidth - ScreenUtil.dip2px(context, 20);

		validAdWithd = gridviewWidth;

		oneImageGridWidth = ((gridviewWidth) / 3);

		t = StrUtils.getIconTypeface(context);

		// Thumbnails split the screen width minus 30dp into thirds at a 4:3 ratio. At 1080px, if
		// 30dp is 90px, each is 990 / 3 = 330px wide and (int)(330 * 0.75) = 247px high.
		int imgViewValidWidth = ScreenUtil.GetScreenWidth(context)
				- ScreenUtil.dip2px(context, 30);

		int imgWidth = imgViewValidWidth / 3;
		oneImgparams = new LinearLayout.LayoutParams(imgWidth,
				(int) (imgWidth * 0.75f));

	}

	public List<FormCard> getDatas() {
		return datas;
	}

	public void setDatas(List<FormCard> datas) {
		this.datas = datas;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list shows as zero rows.
		return datas != null ? datas.size() : 0;
	}

	@Override
	public FormCard getItem(int position) {
		// Returns null for an empty list; otherwise the position must be in range.
		return (datas != null && datas.size() > 0) ? datas.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Checked in this order: no data or no card gives the placeholder, and an empty subject
		// gives an advert. Otherwise the attachment count picks the layout, where a null array
		// counts as none and two or more all use the three-picture row.
		FormCard card = getItem(position);
		if (datas.size() == 0)
			return TYPE_NULL;

		if (card == null)
			return TYPE_NULL;

		// a card without a subject is an advertisement
		if (TextUtils.isEmpty(card.getSubject()))
			return TYPE_AD;

		String[] img = card.getAttachment();
		if (img != null) {
			int length = img.length;
			if (length == 0)
				return TYPE_DATA_NOIMG;
			else if (length == 1)
				return TYPE_DATA_ONEIMG;
			else
				return TYPE_DATA_THREEIMG;
		} else {
			return TYPE_DATA_NOIMG;
		}


	}

	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		FormCard item = getItem(position);
		int type = getItemViewType(position);

		TextCardHolder viewHolder1 = null;
		OneImageHolder viewHolder2 = null;
		ThreeImageHolder viewHolder3 = null;
		AdHolder viewHolder4 = null;

		// New rows inflate the layout for their type and cache the views they find in a holder set
		// as the tag. Recycled rows of the same type just read that holder back.
		if (convertView == null) {
			switch (type) {
			case TYPE_DATA_NOIMG:
				viewHolder1 = new TextCardHolder();
				convertView = inflater.inflate(
						R.layout.item_form_list_card_style1, null);
				viewHolder1.content = (TextView) convertView
						.findViewById(R.id.content);
				viewHolder1.aname = (TextView) convertView
						.findViewById(R.id.authorname);
				viewHolder1.lasttime = (TextView) convertView
						.findViewById(R.id.lasttime);
				viewHolder1.viewnum = (TextView) convertView
						.findViewById(R.id.visnum);
				viewHolder1.commentnum = (TextView) convertView
						.findViewById(R.id.comnum);

				convertView.setTag(viewHolder1);
				break;
			case TYPE_DATA_ONEIMG:
				viewHolder2 = new OneImageHolder();
				convertView = inflater.inflate(
						R.layout.item_form_list_card_style2, null);
				viewHolder2.content = (TextView) convertView
						.findViewById(R.id.content);
				viewHolder2.aname = (TextView) convertView
						.findViewById(R.id.authorname);
				viewHolder2.lasttime = (TextView) convertView
						.findViewById(R.id.lasttime);
				viewHolder2.viewnum = (TextView) convertView
						.findViewById(R.id.visnum);
				viewHolder2.commentnum = (TextView) convertView
						.findViewById(R.id.comnum);
				viewHolder2.imageView = (ImageView) convertView
						.findViewById(R.id.img);

				// The single thumbnail takes the size worked out in the constructor and keeps the
				// layout's other params.
				LinearLayout.LayoutParams temp = (LinearLayout.LayoutParams) viewHolder2.imageView
						.getLayoutParams();
				temp.height = oneImgparams.height;
				temp.width = oneImgparams.width;
				viewHolder2.imageView.setLayoutParams(temp);

				convertView.setTag(viewHolder2);
				break;
			case TYPE_DATA_THREEIMG:
				viewHolder3 = new ThreeImageHolder();
				convertView = inflater.inflate(
						R.layout.item_form_list_card_style3, null);
				viewHolder3.content = (TextView) convertView
						.findViewById(R.id.content);
				viewHolder3.aname = (TextView) convertView
						.findViewById(R.id.authorname);
				viewHolder3.lasttime = (TextView) convertView
						.findViewById(R.id.lasttime);
				viewHolder3.viewnum = (TextView) convertView
						.findViewById(R.id.visnum);
				viewHolder3.commentnum = (TextView) convertView
						.findViewById(R.id.comnum);
				viewHolder3.img1 = (ImageView) convertView.findViewById(R.id.img1);
				viewHolder3.img2 = (ImageView) convertView.findViewById(R.id.img2);
				viewHolder3.img3 = (ImageView) convertView.findViewById(R.id.img3);

				// The middle picture keeps its own params object and gets 5dp side margins. The
				// outer two share the one oneImgparams instance, so any change to that object
				// resizes both.
				LinearLayout.LayoutParams midparams = (LinearLayout.LayoutParams) viewHolder3.img2
						.getLayoutParams();

				midparams.height = oneImgparams.height;
				midparams.width = oneImgparams.width;

				midparams.leftMargin = midparams.rightMargin = ScreenUtil
						.dip2px(context, 5);


				viewHolder3.img1.setLayoutParams(oneImgparams);
				viewHolder3.img2.setLayoutParams(midparams);
				viewHolder3.img3.setLayoutParams(oneImgparams);

				convertView.setTag(viewHolder3);


				break;
			case TYPE_AD:
				convertView = inflater.inflate(R.layout.item_adver, null);
				viewHolder4 = new AdHolder();
				viewHolder4.img = (ImageView) convertView
						.findViewById(R.id.imageView1);


				// Each ad row keeps its own image params; the field is pointed at the bound row's
				// params and resized during each bind.
				params = (LinearLayout.LayoutParams) viewHolder4.img.getLayoutParams();

				convertView.setTag(viewHolder4);
				break;
			// The placeholder row has no holder, and nothing is bound to it.
			case TYPE_NULL:
				convertView = inflater.inflate(R.layout.item_null, null);
				break;
			}
		} else {
			switch (type) {
			case TYPE_DATA_NOIMG:
				viewHolder1 = (TextCardHolder) convertView.getTag();
				break;
			case TYPE_DATA_ONEIMG:
				viewHolder2 = (OneImageHolder) convertView.getTag();
				break;
			case TYPE_DATA_THREEIMG:
				viewHolder3 = (ThreeImageHolder) convertView.getTag();
				break;
			case TYPE_AD:
				viewHolder4 = (AdHolder) convertView.getTag();
				break;
			}
		}

		switch (type) {
		case TYPE_DATA_NOIMG:

			viewHolder1.content.setText(item.getSubject());
			viewHolder1.aname.setText(item.getAuthor());
			viewHolder1.viewnum.setText(item.getViews());
			viewHolder1.commentnum.setText(item.getReplies());
			viewHolder1.lasttime.setText(item.get_lastpost());
			break;
		case TYPE_DATA_ONEIMG:

			viewHolder2.content.setText(item.getSubject());
			viewHolder2.aname.setText(item.getAuthor());
			viewHolder2.viewnum.setText(item.getViews());
			viewHolder2.commentnum.setText(item.getReplies());
			viewHolder2.lasttime.setText(item.get_lastpost());

			// The thumbnail loads from getAttachment. The listener gets get_attachment as the
			// viewer's main array and getAttachment as its low-resolution one.
			String[] attachmentone = item.getAttachment();
			String[] heighPic = item.get_attachment();
			viewHolder2.imageView.setOnClickListener(new OnPicClickListenner(
					context, heighPic, attachmentone, 0));
			ImageLoader.setImage(context, viewHolder2.imageView,
					attachmentone[0]);
			break;

		case TYPE_DATA_THREEIMG:
			viewHolder3.content.setText(item.getSubject());
			viewHolder3.aname.setText(item.getAuthor());
			viewHolder3.viewnum.setText(item.getViews());
			viewHolder3.commentnum.setText(item.getReplies());
			viewHolder3.lasttime.setText(item.get_lastpost());

			String[] attachment = item.getAttachment();
			// This row type means at least two attachments; any beyond the third are not shown.
			int length = attachment.length;

			String[] highPics = item.get_attachment();

			ImageLoader.setImage(context, viewHolder3.img1, attachment[0]);
			ImageLoader.setImage(context, viewHolder3.img2, attachment[1]);
			viewHolder3.img1.setOnClickListener(new OnPicClickListenner(
					context, highPics, attachment, 0));
			viewHolder3.img2.setOnClickListener(new OnPicClickListenner(
					context, highPics, attachment, 1));

			// With exactly two pictures the third slot is hidden but still takes up space. A
			// recycled row is made visible again in the else branch.
			if (length == 2) {
				viewHolder3.img3.setVisibility(View.INVISIBLE);
			} else {
				viewHolder3.img3.setVisibility(View.VISIBLE);
				ImageLoader.setImage(context, viewHolder3.img3, attachment[2]);
				viewHolder3.img3.setOnClickListener(new OnPicClickListenner(
						context, highPics, attachment, 2));

			}


			break;
		case TYPE_AD:

			try {
				// The advert height follows its declared aspect ratio. A 640 by 200 advert at
				// 1020px wide gives scale 0.3125 and height (int)318.75 = 318px.
				String heightStr = item.getHeight();
				float height = Float.valueOf(heightStr);
				float width = Float.valueOf(item.getWidth());
				float scale = height / width;
				int adHeight = (int) (validAdWithd * scale);

				params = (LinearLayout.LayoutParams) viewHolder4.img.getLayoutParams();
				params.height = adHeight;
				params.width = validAdWithd;

				viewHolder4.img.setLayoutParams(params);
				viewHolder4.img.setScaleType(ImageView.ScaleType.FIT_XY);

				String pic = item.getPic();
				// Picture URLs ending in gif go through the animated loader, and all others
				// through the plain one.
				if (pic.endsWith("gif")) {
					ImageLoader.setGifImage(context, viewHolder4.img, item
							.getPic());
				} else {
					ImageLoader
							.setImage(context, viewHolder4.img, item.getPic());
				}
			} catch (NumberFormatException e) {
				// A non-numeric width or height only prints the stack trace, and the image is
				// neither resized nor loaded on this bind.
				e.printStackTrace();
			}
			break;
		}
		return convertView;
	}

	/**
	 * Opens the picture viewer at a given index; one instance is made per thumbnail on each bind.
	 */
	private class OnPicClickListenner implements View.OnClickListener {

		private Context context;
		private String[] pic;
		private String[] lowPic;
		private int index;

		public OnPicClickListenner(Context context, String[] pic,
				String[] lowPic, int index) {
			super();
			this.context = context;
			this.pic = pic;
			this.lowPic = lowPic;
			this.index = index;
		}

		/**
		 * Leaves both arrays null and the index at 0.
		 */
		public OnPicClickListenner(Context context) {
			super();
			this.context = context;
		}

		@Override
		public void onClick(View v) {

			// The viewer receives the tapped index, the main and low-resolution arrays, both
			// categories and a type value of 4.
			Intent intent = new Intent();

			intent.setClass(context, ViewBigPicActivity.class);
			intent.putExtra("CurrentPostion", index);
			intent.putExtra("Attachment", pic);
			intent.addCategory("Attachment");
			intent.addCategory("lowres");
			intent.putExtra("lowres", lowPic);
			intent.putExtra("type", 4);
			context.startActivity(intent);
		}
	}

	/**
	 * Holders cache each card layout's views, so a bind needs no repeated view lookups.
	 */
	private class ThreeImageHolder {
		TextView content;
		ImageView img1, img2, img3;

		TextView aname;
		TextView viewnum, commentnum;
		TextView lasttime;
		TextView icon1;
		TextView icon2;
	}

	private class OneImageHolder {
		TextView content;
		ImageView imageView;

		TextView aname;
		TextView viewnum, commentnum;
		TextView lasttime;
		TextView icon1;
		TextView icon2;
	}

	private class TextCardHolder {
		TextView content;

		TextView aname;
		TextView viewnum, commentnum;
		TextView lasttime;
		TextView icon1;
		TextView icon2;
	}

	private class AdHolder {
		ImageView img;
	}

}
