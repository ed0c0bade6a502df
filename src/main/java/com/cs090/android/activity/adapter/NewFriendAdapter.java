/*
 * Binds friend requests to rows that show an avatar, a name, a note, and either agree/refuse
 * buttons or a decided status. A button click records the decision for that request's fuid in an
 * in-memory map, refreshes the list, and then reports the choice to an optional listener. getView
 * reads the map back to decide which controls to show. Tapping a row can also pass the fuid to a
 * separate head/name listener. The adapter sends nothing itself; the listener set through
 * setOnRefuseAgreeClickListenner receives "add_friend" or "del_friend" with the item.
 */
package com.cs090.android.activity.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cs090.android.R;
import com.cs090.android.activity.friend.NewFriendListActivity;
import com.cs090.android.entity.Friend;
import com.cs090.android.listenner.OnClickHeadNameListenner;
import com.cs090.android.util.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewFriendAdapter extends BaseAdapter{
	private static final String AGREE = "agree";
	private static final String REFUSE = "refuse";
	
	private List<Friend> data;
	private NewFriendListActivity context;
	private LayoutInflater inflater;
	/**
	 * Maps a fuid to AGREE or REFUSE once a button has been tapped on this adapter; it is never
	 * cleared, so a decision survives setData, and rows sharing one fuid show the same status.
	 */
	private Map<String, String> statusMap;
	
	private onRefuseAgreeClickListenner onRefuseAgreeClickListenner;
	private OnClickHeadNameListenner onClickHeadNameListenner;
	
	public void setOnClickHeadNameListenner(OnClickHeadNameListenner onClickHeadNameListenner) {
		this.onClickHeadNameListenner = onClickHeadNameListenner;
	}

	public void setOnRefuseAgreeClickListenner(onRefuseAgreeClickListenner onRefuseAgreeClickListenner) {
		this.onRefuseAgreeClickListenner = onRefuseAgreeClickListenner;
	}

	public NewFriendAdapter(List<Friend> data,NewFriendListActivity context) {
		this.data = data;
		this.context = context;
		statusMap = new HashMap<String, String>();
		inflater = LayoutInflater.from(context);
	}
	
	public List<Friend> getData() {
		return data;
	}

	public void setData(List<Friend> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Friend getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Friend item = getItem(position);
		final String fuid = item.getFuid();
		String faceurl = item.getFace();
		String name = item.getFusername();
		String note = item.getNote();
		// A missing or empty note falls back to the default request text; a note made only of
		// whitespace is caught by the trimmed check further down.
		if (note == null || TextUtils.isEmpty(note)) {
			note = "对方请求添加你为好友";
		}
		
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_newfriend, null);
			viewHolder = new ViewHolder();
			viewHolder.avator =(ImageView) convertView.findViewById(R.id.avator);
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.btn_refuse = (Button) convertView.findViewById(R.id.btn_refuse);
			viewHolder.btn_agree = (Button) convertView.findViewById(R.id.btn_agree);
			viewHolder.status = (TextView) convertView.findViewById(R.id.status);
			viewHolder.note = (TextView) convertView.findViewById(R.id.note);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Listeners are attached again on every bind because a recycled row may have shown another
		// request; the captured fuid and item tie each click to this row's request.
		viewHolder.btn_refuse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				statusMap.put(fuid, REFUSE);
				// The list is refreshed before the listener is called, so the buttons are hidden
				// before the listener runs.
				notifyDataSetChanged();
				if (onRefuseAgreeClickListenner != null) {
					onRefuseAgreeClickListenner.onClickListenner("del_friend",item);
				}
			}
		});
		viewHolder.btn_agree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				statusMap.put(fuid, AGREE);
				notifyDataSetChanged();
				if (onRefuseAgreeClickListenner != null) {
					onRefuseAgreeClickListenner.onClickListenner("add_friend",item);
				}
			}
		});
		
		// Attached only when a listener is set at bind time; a recycled row keeps whatever click
		// listener an earlier bind gave it.
		if (onClickHeadNameListenner !=null) {
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					onClickHeadNameListenner.gotoPersonalCenter(fuid);
				}
			});
		}
		
		// A decided row swaps both buttons for the status label, which shows the refused text for
		// REFUSE and the agreed text for any other stored value.
		if (statusMap.containsKey(fuid)) {
			viewHolder.btn_refuse.setVisibility(View.GONE);
			viewHolder.btn_agree.setVisibility(View.GONE);
			viewHolder.status.setVisibility(View.VISIBLE);
			if (statusMap.get(fuid).equals(REFUSE)) {
				viewHolder.status.setText("已拒绝");
			}else{
				viewHolder.status.setText("已同意");
			}
		}else{
			viewHolder.btn_refuse.setVisibility(View.VISIBLE);
			viewHolder.btn_agree.setVisibility(View.VISIBLE);
			viewHolder.status.setVisibility(View.GONE);
		}
		
		ImageLoader.setHeadImage(context, viewHolder.avator, faceurl);
		viewHolder.name.setText(name);
		if (TextUtils.isEmpty(note.trim())) {
			note = "对方请求添加你为好友";
		}
		viewHolder.note.setText(note);
		return convertView;
	}

	private class ViewHolder{
		ImageView avator;
		TextView name;
		Button btn_refuse;
		Button btn_agree;
		TextView status;
		TextView note;
	}
	
	public interface onRefuseAgreeClickListenner{
		void onClickListenner(String type,Friend clickFriend);
	}
}
