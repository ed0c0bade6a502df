/*
 * Binds a list of MyThreadPost items to list rows in one of three layouts, chosen by how many
 * attachment images a post has: none, one, or two or more. The constructor computes one thumbnail
 * size from the screen width. getItemViewType picks the layout for each row. getView inflates that
 * layout on first use, caches its views in a matching holder set as the row's tag, then refills
 * the text and images on every call. Tapping a row opens FormDetailViewpageActivity with the
 * post's url, tid, fid, authorid and subject as extras, and setData swaps the backing list and
 * redraws.
 */
package com.cs090.android.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.cs090.android.R;
import com.cs090.android.activity.forums.FormDetailViewpageActivity;
import com.cs090.android.activity.myforums.fragment.MyThreadPost;
import com.cs090.android.util.ImageLoader;
import com.cs090.android.util.ScreenUtil;

import java.util.List;

public class MyThreadPostAdapter_New extends BaseAdapter {
	private Context context;
	private List<MyThreadPost> data;
	private LayoutInflater inflater;
	/**
	 * Thumbnail width and height, computed once in the constructor; the three-image layout uses
	 * this same object directly as the layout params of its first and third images.
	 */
	private LayoutParams imgParams;

	/**
	 * Replaces the list reference and calls notifyDataSetChanged so the list view asks again for
	 * counts and rows.
	 */
	public void setData(List<MyThreadPost> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	public MyThreadPostAdapter_New(Context context, List<MyThreadPost> data) {
		this.context = context;
		this.data = data;
		inflater = LayoutInflater.from(context);
		// three images per row, each with a 4:3 aspect ratio
		int imgViewValidWidth = ScreenUtil.GetScreenWidth(context)
				- ScreenUtil.dip2px(context, 30);
		// For a 1080 px wide screen where dip2px turns 30 dp into 90 px, the usable width is 990,
		// each image is 330 px wide and (int)(0.75 * 330) = 247 px high.
		int imgWidth = imgViewValidWidth / 3;
		imgParams = new LayoutParams(imgWidth, (int) (0.75 * imgWidth));
	}

	/**
	 * View types must stay in the range 0 to TYPE_COUNT - 1, because the list keeps its recycled
	 * rows apart by these type indexes.
	 */
	private static final int TYPE_NOIMG = 0;
	private static final int TYPE_ONEIMG = 1;
	private static final int TYPE_THREEIMG = 2;
	private static final int TYPE_COUNT = 3;

	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}

	@Override
	public int getItemViewType(int position) {
		int type = TYPE_NOIMG;
		MyThreadPost item = getItem(position);
		String[] attachment = item.getAttachment();
		if (attachment != null) {
			int size = attachment.length;
			if (size == 0) {
				type = TYPE_NOIMG;
			} else if (size == 1) {
				type = TYPE_ONEIMG;
			} else {
				type = TYPE_THREEIMG;
			}
		}
		return type;
	}

	@Override
	public int getCount() {
		// The list passed to the constructor or to setData must not be null, since its size is
		// read directly.
		return data.size();
	}

	@Override
	public MyThreadPost getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids refer to places in the list rather than to
		// particular posts.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycling relies on the list only passing back a convertView of the same view type, so
		// the cast in the else branch matches the layout inflated for that type.
		final MyThreadPost item = getItem(position);
		int type = getItemViewType(position);
		// Only the holder for the current type gets assigned; the other two stay null and are
		// never used further down.
		ViewHolder_NOIMG holder1 = null;
		ViewHOlder_ONEIMG holder2 = null;
		ViewHOlder_THREEIMG holder3 = null;
		if (convertView == null) {
			switch (type) {
			case TYPE_NOIMG: // no imgview
				convertView = inflater.inflate(
						R.layout.item_my_thread_post_style1, null);
				holder1 = new ViewHolder_NOIMG();
				holder1.tv_content = (TextView) convertView
						.findViewById(R.id.content);
				holder1.tv_formname = (TextView) convertView
						.findViewById(R.id.forumname);
				holder1.tv_time = (TextView) convertView
						.findViewById(R.id.time);
				holder1.tv_viewcount = (TextView) convertView
						.findViewById(R.id.visnum);
				holder1.tv_viewcommentcount = (TextView) convertView
						.findViewById(R.id.comnum);
				convertView.setTag(holder1);
				break;
			case TYPE_ONEIMG: // one imgview
				convertView = inflater.inflate(
						R.layout.item_my_thread_post_style2, null);
				holder2 = new ViewHOlder_ONEIMG();
				holder2.tv_content = (TextView) convertView
						.findViewById(R.id.content);
				holder2.tv_formname = (TextView) convertView
						.findViewById(R.id.forumname);
				holder2.tv_time = (TextView) convertView.findViewById(R.id.time);
				holder2.tv_viewcount = (TextView) convertView
						.findViewById(R.id.visnum);
				holder2.tv_viewcommentcount = (TextView) convertView
						.findViewById(R.id.comnum);
				holder2.img = (ImageView) convertView.findViewById(R.id.img);
				// Changes the size on the params inflated with the image, so any other attributes
				// from the layout are kept, then applies them again.
				LayoutParams temp = (LayoutParams) holder2.img
						.getLayoutParams();
				temp.height = imgParams.height;
				temp.width = imgParams.width;
				holder2.img.setLayoutParams(temp);
				convertView.setTag(holder2);
				break;
			case TYPE_THREEIMG: // three imgview
				convertView = inflater.inflate(
						R.layout.item_my_thread_post_style3, null);
				holder3 = new ViewHOlder_THREEIMG();
				holder3.tv_content = (TextView) convertView
						.findViewById(R.id.content);
				holder3.tv_formname = (TextView) convertView
						.findViewById(R.id.forumname);
				holder3.tv_time = (TextView) convertView.findViewById(R.id.time);
				holder3.tv_viewcount = (TextView) convertView
						.findViewById(R.id.visnum);
				holder3.tv_viewcommentcount = (TextView) convertView
						.findViewById(R.id.comnum);
				holder3.img1 = (ImageView) convertView.findViewById(R.id.img1);
				holder3.img2 = (ImageView) convertView.findViewById(R.id.img2);
				holder3.img3 = (ImageView) convertView.findViewById(R.id.img3);
				// The middle image keeps its own inflated params object, given the shared size
				// plus 5 dp margins on the left and right so it is set apart from its neighbours.
				LayoutParams midparams = (LayoutParams) holder3.img2
						.getLayoutParams();
				midparams.height = imgParams.height;
				midparams.width = imgParams.width;
				midparams.leftMargin = midparams.rightMargin = ScreenUtil
						.dip2px(context, 5);
				holder3.img1.setLayoutParams(imgParams);
				holder3.img2.setLayoutParams(midparams);
				holder3.img3.setLayoutParams(imgParams);
				convertView.setTag(holder3);
				break;
			}

		} else {
			switch (type) {
			case TYPE_NOIMG: // no imgview
				holder1 = (ViewHolder_NOIMG) convertView.getTag();
				break;
			case TYPE_ONEIMG: // one imgview
				holder2 = (ViewHOlder_ONEIMG) convertView.getTag();
				break;
			case TYPE_THREEIMG: // three imgview
				holder3 = (ViewHOlder_THREEIMG) convertView.getTag();
				break;
			}
		}
		// Text is filled on every call, including for recycled rows, so a reused row never shows
		// the previous item's text.
		String content = item.getSubject();
		String date = item.get_dateline();
		String formName = item.getForumname();
		String views = item.getViews();
		String replies = item.getReplies();
		String[] attachment = item.getAttachment();
		switch (type) {
		case TYPE_NOIMG: // no imgview
			holder1.tv_content.setText(content);
			holder1.tv_formname.setText(formName);
			holder1.tv_time.setText(date);
			holder1.tv_viewcount.setText(views);
			holder1.tv_viewcommentcount.setText(replies);
			break;
		case TYPE_ONEIMG: // one imgview
			holder2.tv_content.setText(content);
			holder2.tv_formname.setText(formName);
			holder2.tv_time.setText(date);
			holder2.tv_viewcount.setText(views);
			holder2.tv_viewcommentcount.setText(replies);
			ImageLoader.setImage(context, holder2.img, attachment[0]);
			break;
		case TYPE_THREEIMG: // three imgview
			holder3.tv_content.setText(content);
			holder3.tv_formname.setText(formName);
			holder3.tv_time.setText(date);
			holder3.tv_viewcount.setText(views);
			holder3.tv_viewcommentcount.setText(replies);
			// This branch only runs with at least two attachments, so indexes 0 and 1 always
			// exist.
			ImageLoader.setImage(context, holder3.img1, attachment[0]);
			ImageLoader.setImage(context, holder3.img2, attachment[1]);
			// With exactly two attachments the third slot is hidden with INVISIBLE, which keeps
			// its space so the row layout does not shift. It must be made VISIBLE again when a
			// recycled row shows a post with three or more images.
			if (attachment.length == 2) {
				holder3.img3.setVisibility(View.INVISIBLE);
			} else {
				holder3.img3.setVisibility(View.VISIBLE);
				ImageLoader.setImage(context, holder3.img3, attachment[2]);
			}
			break;
		}
		// A new listener is set on each bind so the click uses the item bound in this call, not
		// whatever the recycled row showed before.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String formCardId = item.getTid();
				String fid = item.getFid();
				String authorid = item.getAuthorid();
				String tname = item.getSubject();
				String url = item.getUrl();
				Intent intent = new Intent(context,
						FormDetailViewpageActivity.class);
				intent.putExtra("url", url);
				intent.putExtra("tid", formCardId);
				intent.putExtra("fid", fid);
				intent.putExtra("authorid", authorid);
				intent.putExtra("title", tname);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Holders keep the findViewById results for each layout, so binding a recycled row needs no
	 * view lookups.
	 */
	private class ViewHolder_NOIMG {
		TextView tv_content;
		TextView tv_formname;
		TextView tv_time;
		TextView tv_viewcount;
		TextView tv_viewcommentcount;
	}

	private class ViewHOlder_ONEIMG {
		TextView tv_content;
		TextView tv_formname;
		TextView tv_time;
		TextView tv_viewcount;
		TextView tv_viewcommentcount;
		ImageView img;
	}

	private class ViewHOlder_THREEIMG {
		TextView tv_content;
		TextView tv_formname;
		TextView tv_time;
		TextView tv_viewcount;
		TextView tv_viewcommentcount;
		ImageView img1;
		ImageView img2;
		ImageView img3;
	}
}
