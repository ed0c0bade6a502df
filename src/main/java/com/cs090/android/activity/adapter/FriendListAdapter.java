/*
 * Lists friends and shows a letter header above the first friend of each letter. Rows rely on the
 * list being sorted so that friends with the same first letter sit next to each other; a letter's
 * header appears only at the first of them, wherever that is.
 */
package com.cs090.android.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cs090.android.R;
import com.cs090.android.entity.Friend;
import com.cs090.android.util.ImageLoader;

import java.util.List;

/**
 * Friend list grouped by the first sort letter: the first friend of each letter shows the letter
 * above it, and the side bar finds a letter's first row with getPositionForSection.
 */
public class FriendListAdapter extends BaseAdapter {
	private Context context;
	private List<Friend> friends;
	private LayoutInflater inflater;

	public FriendListAdapter(Context context, List<Friend> friends) {
		this.context = context;
		this.friends = friends;
		inflater = LayoutInflater.from(context);
	}

	public void setFriends(List<Friend> friends) {
		this.friends = friends;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return friends == null ? 0 : friends.size();
	}

	@Override
	public Friend getItem(int position) {
		return friends.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_list_friend, null);
			holder = new ViewHolder();
			holder.section = (TextView) convertView.findViewById(R.id.section);
			holder.head = (ImageView) convertView.findViewById(R.id.head);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			// Not a choosing list: the tick box of the shared row stays hidden.
			convertView.findViewById(R.id.checkbox).setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Friend item = getItem(position);
		// A row shows the header only if it is the first row with its letter. For letters A, A, B,
		// row 1 finds row 0 first and hides its header, while row 2 is the first B and shows one.
		if (position == getPositionForSection(getSectionForPosition(position))) {
			holder.section.setVisibility(View.VISIBLE);
			holder.section.setText(item.getSortLetters());
		} else {
			holder.section.setVisibility(View.GONE);
		}
		ImageLoader.setHeadImage(context, holder.head, item.getFace());
		holder.name.setText(item.getFusername());
		return convertView;
	}

	private int getSectionForPosition(int position) {
		// The section is the first character, upper-cased, taken as an int; an empty sort string
		// throws here.
		return friends.get(position).getSortLetters().toUpperCase().charAt(0);
	}

	/**
	 * Index of the first friend whose sort letter is the given one, or -1 when there is none.
	 */
	public int getPositionForSection(int section) {
		// A linear scan from the top, run by getView for every row drawn as well as by the side
		// bar.
		for (int i = 0; i < getCount(); i++) {
			if (friends.get(i).getSortLetters().toUpperCase().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	private class ViewHolder {
		TextView section;
		ImageView head;
		TextView name;
	}
}
