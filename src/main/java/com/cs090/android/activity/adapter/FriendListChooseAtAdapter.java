/*
 * Feeds a list of friends into rows with an avatar, a name, a checkbox and a letter heading, and
 * lets the user pick friends to @ up to a limit. Whether a friend is picked is stored on the
 * Friend object itself. selectMap tracks the picked friends by uid so the limit can be counted.
 * Each checkbox click updates both, then tells the optional FriendChoosedListenner. Headings come
 * from getSectionForPosition and getPositionForSection, which expect the list to be ordered by
 * sort letters.
 */
package com.cs090.android.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cs090.android.R;
import com.cs090.android.entity.Friend;
import com.cs090.android.listenner.FriendChoosedListenner;
import com.cs090.android.util.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FriendListChooseAtAdapter extends BaseAdapter {

	private List<Friend> friends;
	private Context context;
	/**
	 * Picked friends keyed by uid; its size is what the limit check compares against, and it
	 * changes only through the checkbox clicks set up in getView.
	 */
	private Map<String, Friend> selectMap;
	/**
	 * Static, so each new adapter's constructor overwrites the limit for every instance at once.
	 */
	public static int MaxAtSize=10;
	private LayoutInflater inflater;

	public FriendListChooseAtAdapter(Context context, List<Friend> friends,int maxatsize) {
		this.context = context;
		this.friends = friends;
		inflater = LayoutInflater.from(context);
		selectMap=new HashMap<String, Friend>();
		this.MaxAtSize=maxatsize;
	}
	private FriendChoosedListenner mFriendChoosedListenner;
	
	public FriendChoosedListenner getmFriendChoosedListenner() {
		return mFriendChoosedListenner;
	}
	public void setmFriendChoosedListenner(FriendChoosedListenner mFriendChoosedListenner) {
		this.mFriendChoosedListenner = mFriendChoosedListenner;
	}
	
	public List<Friend> getFriends() {
		return friends;
	}



	public void setFriends(List<Friend> friends) {
		this.friends = friends;
		notifyDataSetChanged();
		
	}



	public int getCount() {
		return friends.size();
	}

	
	public Friend getItem(int position) {
		return friends.get(position);
	}

	
	public long getItemId(int position) {
		return position;
	}
	
    private class ViewHolder {
		TextView section;
		ImageView head;
		TextView name;
		CheckBox ckb;
	}
	/**
	 * Binds one row; because rows are recycled, the heading visibility, the click listener and the
	 * checked state are all set again on every call.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Friend item = getItem(position);
		ViewHolder holder = null;
		
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_list_friend, null);
			holder = new ViewHolder();
			holder.section = (TextView) convertView.findViewById(R.id.section);
			holder.head = (ImageView) convertView.findViewById(R.id.head);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.ckb = (CheckBox) convertView.findViewById(R.id.checkbox);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 每个首字母分组的第一项显示分组标题
		int section = getSectionForPosition(position);
		
		// A heading shows only on the first row of its letter group, e.g. sort letters A, A, B
		// give headings at positions 0 and 2 and none at 1.
		if (position == this.getPositionForSection(section)) {
			holder.section.setVisibility(View.VISIBLE);
			holder.section.setText(item.getSortLetters());
		} else {
			holder.section.setVisibility(View.GONE);
		}
		ImageLoader.setHeadImage(context, holder.head, item.getFace());
		String name = item.getFusername();
		holder.name.setText(name);
		// The listener captures this row's item, so it is replaced on every bind rather than set
		// once when the view is created.
		holder.ckb.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String uid=item.getFuid();
				CheckBox c=((CheckBox) v);
				int size=selectMap.size();
				boolean ischoose = item.isChoosed();
				//如果原来没选，那么需要选上，但若超过最大选择数了，那么也不选了
				//否则加入已选列表	
				if(!ischoose)
				{
					// With the limit at 10 and 10 already picked, a tap on an eleventh friend
					// shows the toast and unticks the box, leaving the item and the map unchanged.
					if(size>=MaxAtSize)
					{
						 Toast.makeText(context , "最多只能@10个好友",Toast.LENGTH_SHORT).show();
						 c.setChecked(false);
					}
					else
					{
						item.setChoosed(!ischoose);
						selectMap.put(uid, item);
						if(mFriendChoosedListenner!=null)
							mFriendChoosedListenner.onFriendChoosed(uid, item,!ischoose);
						
					}
					
				}
				//取消选择
				else
				{
					item.setChoosed(!ischoose);
					selectMap.remove(uid);
					if(mFriendChoosedListenner!=null)
						mFriendChoosedListenner.onFriendChoosed(uid, item,!ischoose);
					
			
				}
				
			}
		});
		// The box is synced from the item last, so a recycled row does not keep the previous
		// friend's tick.
		boolean ischoosed = item.isChoosed();
		holder.ckb.setChecked(ischoosed);
		
		return convertView;

	}

	/**
	 * Uses the raw first char of the sort letters as the section number.
	 */
	public int getSectionForPosition(int position) {
		return friends.get(position).getSortLetters().charAt(0);
	}

	/**
	 * Returns the first index whose upper-cased first letter equals section, or -1 if none does;
	 * it scans the list from the start on every call.
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			String sortStr = friends.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}

		return -1;
	}

	

}
