/*
 * RecyclerView adapter that shows the title of each TopAd in a list. A tap reports the view,
 * position and title to an optional listener. The list is held by reference and read at bind time.
 */
package com.cs090.android.activity.gq.newgqadapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cs090.android.R;
import com.cs090.android.entity.TopAd;

import java.util.List;

/**
 * 供求首页"热门推荐"的横向关键词列表：每项显示一条推荐的标题，点击时把标题作为搜索关键词交给监听者。
 */
public class GeneralAdapter extends RecyclerView.Adapter<GeneralAdapter.GeneralHolder> {
	private List<TopAd> mList;
	private final LayoutInflater inflater;
	private OnItemClickListener onItemClickListener;

	public interface OnItemClickListener {
		void onItemClick(View view, int position, String s);
	}

	public GeneralAdapter(Context context, List<TopAd> list) {
		inflater = LayoutInflater.from(context);
		mList = list;
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	@Override
	public int getItemCount() {
		// A null list counts as empty.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public GeneralHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new GeneralHolder(inflater.inflate(R.layout.item_gq_general, parent, false));
	}

	@Override
	public void onBindViewHolder(GeneralHolder holder, int position) {
		// Title captured at bind time, so the click reports what the row shows.
		final String title = mList.get(position).getTitle();
		holder.title.setText(title);
		// The listener receives the position from bind time.
		final int pos = position;
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checked at click time, so a listener set after binding still gets clicks.
				if (onItemClickListener != null) {
					onItemClickListener.onItemClick(v, pos, title);
				}
			}
		});
	}

	static class GeneralHolder extends RecyclerView.ViewHolder {
		TextView title;

		GeneralHolder(View itemView) {
			super(itemView);
			// The item layout must contain tv_general_title.
			title = (TextView) itemView.findViewById(R.id.tv_general_title);
		}
	}
}
