/*
 * Binds MyCollectThread items to rows of the item_mycollect_thread_new layout, showing only the
 * subject, forum name, view count, reply count and date as plain text. setData replaces the list
 * and triggers a redraw, and getView fills one row per position. Rows are recycled through a
 * ViewHolder kept in the view's tag. Each bind overwrites all five text fields, so no values from
 * an earlier item remain.
 */
package com.cs090.android.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cs090.android.R;
import com.cs090.android.activity.myforums.fragment.MyCollectThread;
import com.cs090.android.util.ScreenUtil;

import java.util.List;

public class MyThreadCollectAdapter_New extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<MyCollectThread> data;

	private int oneImageGridWidth = 0; // 单张图片的宽度
	private int gridviewWidth = 0; // gridview宽度

	public void setData(List<MyCollectThread> data) {
		this.data = data;
		this.notifyDataSetChanged();
	}

	public MyThreadCollectAdapter_New(Context ctx, List<MyCollectThread> data) {
		this.context = ctx;
		this.data = data;
		inflater = LayoutInflater.from(context);
		gridviewWidth = ScreenUtil.GetScreenWidth(context)
				- ScreenUtil.dip2px(context, 20);
		oneImageGridWidth = gridviewWidth / 3;
	}

	@Override
	public int getCount() {
		// The list must be non-null, since getCount and getItem read it directly. Item ids are
		// simply positions.
		return data.size();
	}

	@Override
	public MyCollectThread getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		final MyCollectThread item = getItem(position);
		// Child views are looked up only when a new row is inflated. Recycled rows reuse the
		// holder cached in their tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_mycollect_thread_new, null);
			viewHolder = new ViewHolder();
			viewHolder.content = (TextView) convertView
					.findViewById(R.id.content);
			viewHolder.date = (TextView) convertView
					.findViewById(R.id.tv_time);
			viewHolder.formName = (TextView) convertView
					.findViewById(R.id.tv_forumsname);
			viewHolder.viewnum = (TextView) convertView.findViewById(R.id.visnum);
			viewHolder.commentnum = (TextView) convertView.findViewById(R.id.comnum);
			
			
			convertView.setTag(viewHolder);
		} else {
			
			viewHolder = (ViewHolder) convertView.getTag();
		}
		String content = item.getSubject();

		String date = item.get_dateline();

		String formName = item.getForumname();

		String views = item.getViews();

		String replies = item.getReplies();
		
		viewHolder.viewnum.setText(views);
		viewHolder.commentnum.setText(replies);
		
		viewHolder.content.setText(content);
		viewHolder.formName.setText(formName);

		viewHolder.date.setText(date);
		
		return convertView;
	}

	private class ViewHolder {
		TextView content;
		TextView date;
		TextView formName;
		TextView viewnum;
		TextView commentnum;
	}

}
