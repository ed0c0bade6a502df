/*
 * Lists PraiseBrean entries as rows with an avatar, a name and a creation time. getView reuses
 * recycled rows through a ViewHolder tag. On each bind it wires the add-friend text to
 * ICilckListenner.addfriend and the whole row to gotoPersonalactivity, both with the entry's uid
 * and name. The listener is supplied through setiCilckListenner and read when a tap happens.
 */
package com.cs090.android.activity.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cs090.android.R;
import com.cs090.android.entity.PraiseBrean;
import com.cs090.android.util.ImageLoader;

import java.util.List;

public class ZanListAdapter extends BaseAdapter {
	private List<PraiseBrean> mPraiseBreanList;
	private Activity activity;
	private LayoutInflater layoutInflater;
	/**
	 * Must be set before any tap, because both click handlers call it without a null check.
	 */
	private ICilckListenner iCilckListenner;

	public ZanListAdapter(List<PraiseBrean> mPraiseBreanList,
			Activity activity) {
		this.mPraiseBreanList = mPraiseBreanList;
		this.activity = activity;
		this.layoutInflater = LayoutInflater.from(activity);
	}

	public ICilckListenner getiCilckListenner() {
		return iCilckListenner;
	}

	public void setiCilckListenner(ICilckListenner iCilckListenner) {
		this.iCilckListenner = iCilckListenner;
	}

	@Override
	public int getCount() {
		// mPraiseBreanList must not be null; its size is read without a check.
		return mPraiseBreanList.size();
	}

	@Override
	public PraiseBrean getItem(int position) {
		return mPraiseBreanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final PraiseBrean item = getItem(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.item_zan_list, null);
			viewHolder = new ViewHolder();
			viewHolder.avator = (ImageView) convertView
					.findViewById(R.id.avator);
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.textView4);
			viewHolder.time = (TextView) convertView
					.findViewById(R.id.textView5);
			viewHolder.addfriend = (TextView) convertView
					.findViewById(R.id.tv_addfriend);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ImageLoader
				.setHeadImage(activity, viewHolder.avator, item.getAvatar());
		viewHolder.name.setText(item.getName());
		viewHolder.time.setText(item.get_createtime());
		// Handlers are replaced on each bind so a recycled row passes the uid and name of the
		// entry it now shows.
		viewHolder.addfriend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				iCilckListenner.addfriend(item.getUid(), item.getName());

			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				iCilckListenner.gotoPersonalactivity(item.getUid(),item.getName());

			}
		});

		return convertView;
	}

	private class ViewHolder {
		ImageView avator;
		TextView name, time, addfriend;
	}
	public interface ICilckListenner{
		void addfriend(String uid,String username);
		void gotoPersonalactivity(String uid,String username);
	}
}
