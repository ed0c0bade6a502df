/*
 * Binds a list of forum threads to feed rows, choosing one of five row layouts from each thread's
 * own data type: text only, one image, up to three images, an advertisement, or an empty
 * placeholder. getView first inflates or recycles the row and its holder for that type. It then
 * fills in the text, avatar and images, sizing the images from widths the constructor works out
 * once from the screen width. Taps on the forum name, the avatar and the whole row go to listeners
 * that the owner sets through the setters.
 */
package com.cs090.android.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cs090.android.R;
import com.cs090.android.entity.Threads;
import com.cs090.android.listenner.GoToThreadListListenner;
import com.cs090.android.listenner.OnClickHeadNameListenner;
import com.cs090.android.util.ImageLoader;
import com.cs090.android.util.ScreenUtil;
import com.cs090.android.util.StrUtils;

import java.util.List;

public class MyFavAdapter extends BaseAdapter {
	private List<Threads> datas;
	private Context context;
	private LayoutInflater inflater;
	private Typeface t;
	private ForegroundColorSpan span;
	private OnClickHeadNameListenner onClickHeadNameListenner;
	private OnConvertViewClickListenner onConvertViewClickListenner;
	private int validAdWithd;
	private LinearLayout.LayoutParams params;
	private LinearLayout.LayoutParams imgParams;
	private int oneImageGridWidth = 0; // 九宫格中但个图片的宽度
	private int gridviewWidth = 0; // gridview的宽度
	private GoToThreadListListenner goToThreadListListenner;
	/**
	 * There are five layouts, so getDatatype() must return one of the five values 0 to 4 below, as
	 * the framework keeps one recycling pool per value.
	 */
	private final static int TYPE_COUNT = 5;
	public final static int TYPE_AD = 3;
	public final static int TYPE_OTHER = 4;
	public final static int TYPE_DATA_NOIMG = 0;
	public final static int TYPE_DATA_ONEIMG = 1;
	public final static int TYPE_DATA_THREEIMG = 2;

	public MyFavAdapter(List<Threads> datas, Context context) {

		this.datas = datas;
		this.context = context;
		inflater = LayoutInflater.from(context);
		// The usable width is the screen width less 20dp; ad rows are drawn at this width.
		this.gridviewWidth = ScreenUtil.GetScreenWidth(context)
				- ScreenUtil.dip2px(context, 20);
		this.validAdWithd = gridviewWidth;
		oneImageGridWidth = gridviewWidth / 3;
		t = StrUtils.getIconTypeface(context);
		span = new ForegroundColorSpan(Color.parseColor("#FF6087C4"));

		// Image cells take the screen width less 30dp, split in three, at a 0.67 height ratio. On
		// a 1080px screen at density 3 that is 990 / 3 = 330 wide and 221 high.
		int imgViewValidWidth = ScreenUtil.GetScreenWidth(context)
				- ScreenUtil.dip2px(context, 30);
		int imgWidth = imgViewValidWidth / 3;
		imgParams = new LinearLayout.LayoutParams(imgWidth, (int) (imgWidth * 0.67f));
	}

	public List<Threads> getDatas() {
		return datas;
	}

	/**
	 * Replacing the list and calling notifyDataSetChanged makes the list rebuild its rows from the
	 * new data.
	 */
	public void setDatas(List<Threads> datas) {
		this.datas = datas;
		notifyDataSetChanged();
	}

	public void setGoToThreadListListenner(
			GoToThreadListListenner goToThreadListListenner) {
		this.goToThreadListListenner = goToThreadListListenner;
	}

	public void setOnConvertViewClickListenner(
			OnConvertViewClickListenner onConvertViewClickListenner) {
		this.onConvertViewClickListenner = onConvertViewClickListenner;
	}

	public void setOnClickHeadNameListenner(
			OnClickHeadNameListenner onClickHeadNameListenner) {
		this.onClickHeadNameListenner = onClickHeadNameListenner;
	}

	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	@Override
	public Threads getItem(int position) {

		return datas != null ? datas.get(position) : null;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	/**
	 * 根据数据类型获取类型，以便于getView中加载不同的布局
	 * 
	 * @return int
	 */
	@Override
	public int getItemViewType(int position) {
		// With no list the type falls back to TYPE_OTHER; otherwise the thread's own data type is
		// returned unchanged.
		return datas != null ? getItem(position).getDatatype() : TYPE_OTHER;
	}

	/**
	 * 返回布局的数量
	 */
	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final Threads example = getItem(position);
		int type = getItemViewType(position);

		Holder1 h1 = null;
		Holder2 h2 = null;
		Holder3 h3 = null;
		Holder4 h4 = null;

		if (convertView == null) {

			switch (type) {

			case TYPE_DATA_NOIMG:
				convertView = inflater.inflate(R.layout.item_form_style1, null);
				h1 = new Holder1();
				h1.face = (ImageView) convertView.findViewById(R.id.manhead);
				h1.name = (TextView) convertView.findViewById(R.id.manname);
				h1.from = (TextView) convertView.findViewById(R.id.from);
				h1.content = (TextView) convertView.findViewById(R.id.content);
				h1.lastTime = (TextView) convertView.findViewById(R.id.lasttime);
				h1.visnum = (TextView) convertView.findViewById(R.id.visnum);
				h1.comnum = (TextView) convertView.findViewById(R.id.comnum);
				h1.icon1 = (TextView) convertView.findViewById(R.id.iconliulan);
				h1.icon2 = (TextView) convertView.findViewById(R.id.iconpinglun);

				h1.icon1.setTypeface(t);
				h1.icon2.setTypeface(t);
				convertView.setTag(h1);
				break;

			case TYPE_DATA_ONEIMG:
				convertView = inflater.inflate(R.layout.item_form_style2, null);
				h2 = new Holder2();
				h2.face = (ImageView) convertView.findViewById(R.id.manhead);
				h2.name = (TextView) convertView.findViewById(R.id.manname);
				h2.from = (TextView) convertView.findViewById(R.id.from);
				h2.content = (TextView) convertView.findViewById(R.id.content);
				h2.lastTime = (TextView) convertView.findViewById(R.id.lasttime);
				h2.visnum = (TextView) convertView.findViewById(R.id.visnum);
				h2.comnum = (TextView) convertView.findViewById(R.id.comnum);
				h2.imageView = (ImageView) convertView.findViewById(R.id.img);
				h2.icon1 = (TextView) convertView.findViewById(R.id.iconliulan);
				h2.icon2 = (TextView) convertView.findViewById(R.id.iconpinglun);
				h2.icon1.setTypeface(t);
				h2.icon2.setTypeface(t);
				convertView.setTag(h2);
				break;

			case TYPE_DATA_THREEIMG:
				convertView = inflater.inflate(R.layout.item_form_style3, null);
				h3 = new Holder3();
				h3.face = (ImageView) convertView.findViewById(R.id.manhead);
				h3.name = (TextView) convertView.findViewById(R.id.manname);
				h3.from = (TextView) convertView.findViewById(R.id.from);
				h3.content = (TextView) convertView.findViewById(R.id.content);
				h3.lastTime = (TextView) convertView.findViewById(R.id.lasttime);
				h3.visnum = (TextView) convertView.findViewById(R.id.visnum);
				h3.comnum = (TextView) convertView.findViewById(R.id.comnum);
				h3.icon1 = (TextView) convertView.findViewById(R.id.iconliulan);
				h3.icon2 = (TextView) convertView.findViewById(R.id.iconpinglun);
				h3.icon1.setTypeface(t);
				h3.icon2.setTypeface(t);
				h3.img1 = (ImageView) convertView.findViewById(R.id.img1);
				h3.img2 = (ImageView) convertView.findViewById(R.id.img2);
				h3.img3 = (ImageView) convertView.findViewById(R.id.img3);
				convertView.setTag(h3);
				break;

			case TYPE_AD:

				convertView = inflater.inflate(R.layout.item_adver, null);
				h4 = new Holder4();
				h4.img = (ImageView) convertView.findViewById(R.id.imageView1);
				// The ad image's own layout params are kept in a field, and every ad row later
				// writes its size into whichever object was stored last.
				params = (LinearLayout.LayoutParams) h4.img.getLayoutParams();
				convertView.setTag(h4);
				break;

			case TYPE_OTHER:
				// The placeholder row is a bare View with no tag, so nothing is bound to it below.
				convertView = new View(context);
				break;
			}

		} else {

			// A recycled view comes from the pool of the same type, so its tag is the holder made
			// for that type; TYPE_OTHER has no holder to fetch.
			switch (type) {

			case TYPE_DATA_NOIMG:
				h1 = (Holder1) convertView.getTag();
				break;

			case TYPE_DATA_ONEIMG:
				h2 = (Holder2) convertView.getTag();
				break;

			case TYPE_DATA_THREEIMG:
				h3 = (Holder3) convertView.getTag();
				break;

			case TYPE_AD:
				h4 = (Holder4) convertView.getTag();
				break;
			}
		}
		final String anthorName = example.getAuthor();
		final String formName = example.getForumname();
		final String fid = example.getFid();
		final String uid = example.getAuthorid();
		String content = example.getSubject();
		String lastTime = example.get_lastpost();
		String viewNum = example.getViews();
		String comNum = example.getReplies();
		String avatar = example.getAvatar();
		String[] attachment = example.getAttachment();
		String[] big_attachment = example.get_attachment();
		
		switch (type) {
		case TYPE_DATA_NOIMG: // no pic

			// The span starts at 3, the length of the "来自：" prefix, and covers only the forum
			// name; for a name of 4 characters it colours characters 3 to 7.
			SpannableStringBuilder b1 = new SpannableStringBuilder("来自："
					+ formName);
			b1.setSpan(span, 3, formName.length() + 3,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			h1.name.setText(anthorName);
			h1.from.setText(b1);
			h1.content.setText(content);
			h1.lastTime.setText(lastTime);
			h1.visnum.setText(viewNum);
			h1.comnum.setText(comNum);

			ImageLoader.setHeadImage(context, h1.face, avatar);

			// These listeners are attached only when they are set at bind time; if one is null,
			// the view keeps whatever listener an earlier bind gave it.
			if (goToThreadListListenner != null) {
				h1.from.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						goToThreadListListenner.onForumNameClickListenner(
								formName, fid);
					}
				});
			}

			if (onClickHeadNameListenner != null) {
				h1.face.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						onClickHeadNameListenner.gotoPersonalCenter(uid);
					}
				});

			}
			break;

		case TYPE_DATA_ONEIMG: // one pic

			SpannableStringBuilder b2 = new SpannableStringBuilder("来自："
					+ formName);
			b2.setSpan(span, 3, formName.length() + 3,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			h2.name.setText(anthorName);
			h2.from.setText(b2);
			h2.content.setText(content);
			h2.lastTime.setText(lastTime);
			h2.visnum.setText(viewNum);
			h2.comnum.setText(comNum);

			ImageLoader.setHeadImage(context, h2.face, avatar);

			// Only the first attachment URL is shown for this type.
			ImageLoader.setImage(context, h2.imageView, attachment[0]);

			// The view's existing params are resized in place to the shared image size, so
			// anything else the layout set on them, such as margins, is kept.
			LinearLayout.LayoutParams oneImgParams = (LinearLayout.LayoutParams) h2.imageView
					.getLayoutParams();
			oneImgParams.height = imgParams.height;
			oneImgParams.width = imgParams.width;
			h2.imageView.setLayoutParams(oneImgParams);

			if (goToThreadListListenner != null) {
				h2.from.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						goToThreadListListenner.onForumNameClickListenner(
								formName, fid);
					}
				});
			}

			if (onClickHeadNameListenner != null) {
				h2.face.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						onClickHeadNameListenner.gotoPersonalCenter(uid);
					}
				});

			}
			break;

		case TYPE_DATA_THREEIMG: // threePic

			SpannableStringBuilder b3 = new SpannableStringBuilder("来自："
					+ formName);
			b3.setSpan(span, 3, formName.length() + 3,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			h3.name.setText(anthorName);
			h3.from.setText(b3);
			h3.content.setText(content);
			h3.lastTime.setText(lastTime);
			h3.visnum.setText(viewNum);
			h3.comnum.setText(comNum);

			// The middle image keeps its own params with 5dp margins on both sides to space it
			// from the other two. The first and third images share the one imgParams object.
			LinearLayout.LayoutParams midparams = (LinearLayout.LayoutParams) h3.img2
					.getLayoutParams();
			midparams.height = imgParams.height;
			midparams.width = imgParams.width;
			midparams.rightMargin = midparams.leftMargin = ScreenUtil.dip2px(
					context, 5);
			h3.img1.setLayoutParams(imgParams);
			h3.img2.setLayoutParams(midparams);
			h3.img3.setLayoutParams(imgParams);

			// The count of big attachments decides the third cell. With exactly two, the third is
			// made INVISIBLE, which keeps its space in the row; otherwise it shows the third
			// attachment.
			int length = big_attachment.length;
			ImageLoader.setHeadImage(context, h3.face, avatar);
			ImageLoader.setImage(context, h3.img1, attachment[0]);
			ImageLoader.setImage(context, h3.img2, attachment[1]);

			if (length == 2) {
				h3.img3.setVisibility(View.INVISIBLE);
			} else {
				h3.img3.setVisibility(View.VISIBLE);
				ImageLoader.setImage(context, h3.img3, attachment[2]);
			}

			if (goToThreadListListenner != null) {
				h3.from.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						goToThreadListListenner.onForumNameClickListenner(
								formName, fid);
					}
				});
			}

			if (onClickHeadNameListenner != null) {
				h3.face.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						onClickHeadNameListenner.gotoPersonalCenter(uid);
					}
				});

			}
			break;

		case TYPE_AD:

			// The ad's height and width arrive as strings and are parsed to floats. The ad is
			// drawn at full usable width, with its height scaled by the ratio; e.g. a 640x200 ad
			// at width 1020 gives 1020 * 0.3125 = 318.
			float height = Float.valueOf(example.getHeight());
			float width = Float.valueOf(example.getWidth());
			float adScale = height / width;
			int adHeight = (int) (validAdWithd * adScale);
			params.height = adHeight;
			params.width = validAdWithd;

			h4.img.setLayoutParams(params);

			// The target width and height are passed to the loader along with the picture URL.
			ImageLoader.setMouduleImage(context, h4.img, example.getPic(),
					params.width, params.height);
			break;
		}

		// Unlike the inner listeners, this one checks for a listener at click time, so a listener
		// set after binding still takes effect.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (onConvertViewClickListenner != null)
					onConvertViewClickListenner.onConvertViewClick(example);
			}
		});

		return convertView;
	}

	/**
	 * Callback for a tap anywhere on a row, given that row's thread.
	 */
	public interface OnConvertViewClickListenner {
		public void onConvertViewClick(Threads example);
	}

	/**
	 * Holders cache a row's child views so recycled rows skip findViewById; each holder matches
	 * one layout type.
	 */
	private class Holder1 {
		ImageView face;
		TextView name;
		TextView content;
		TextView icon1;
		TextView icon2;
		TextView from;
		TextView lastTime;
		TextView visnum;
		TextView comnum;
	}

	private class Holder2 {
		ImageView face;
		ImageView imageView;
		TextView name;
		TextView content;
		TextView icon1;
		TextView icon2;
		TextView from;
		TextView lastTime;
		TextView visnum;
		TextView comnum;
	}

	private class Holder3 {
		ImageView face;
		ImageView img1;
		ImageView img2;
		ImageView img3;
		TextView name;
		TextView content;
		TextView icon1;
		TextView icon2;
		TextView from;
		TextView lastTime;
		TextView visnum;
		TextView comnum;
	}

	/**
	 * Holder for the ad row, which has a single image.
	 */
	private class Holder4 {
		ImageView img;
	}
}
