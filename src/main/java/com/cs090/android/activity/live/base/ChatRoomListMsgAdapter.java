/*
 * BaseAdapter that turns each ChatTextResponse into one coloured text line. The name comes from
 * getUserid and the text colour from the message's font colour through parseColor. The message
 * list is shared by reference with the caller, who adds to it and calls notifyDataSetChanged. The
 * override then scrolls the ListView to the last row.
 */
package com.cs090.android.activity.live.base;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cs090.android.R;

import java.util.ArrayList;

/**
 * The chat messages of a live room, one line each: the sender's name, then the text in the
 * message's font colour. A message without a sender (a system or join notice) shows its text
 * alone. Each refresh scrolls the list to the newest message.
 */
public class ChatRoomListMsgAdapter extends BaseAdapter {
	/**
	 * Opaque ARGB colour used for the name and the colon after it.
	 */
	private static final int NAME_COLOR = 0xFFFFD54F;
	private static final int TEXT_COLOR = Color.WHITE;

	private Context context;
	private ListView listView;
	private ArrayList<ChatTextResponse> messages;

	public ChatRoomListMsgAdapter(Context context, ListView listView, ArrayList<ChatTextResponse> messages) {
		this.context = context;
		this.listView = listView;
		this.messages = messages;
	}

	@Override
	public int getCount() {
		return messages == null ? 0 : messages.size();
	}

	@Override
	public ChatTextResponse getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView;
		if (convertView == null) {
			// A recycled row is reused as is. Its text is replaced below, so nothing from the
			// previous message stays.
			convertView = LayoutInflater.from(context).inflate(R.layout.live_chat_msg_item, parent, false);
		}
		textView = (TextView) convertView.findViewById(R.id.live_chat_msg_text);
		ChatTextResponse message = getItem(position);
		SpannableStringBuilder line = new SpannableStringBuilder();
		String name = message.getUserid();
		if (!TextUtils.isEmpty(name)) {
			line.append(name).append("：");
			// The span covers the name and the colon. For "u1" and "hi" the line is "u1：hi", with
			// the name colour on 0..3.
			line.setSpan(new ForegroundColorSpan(NAME_COLOR), 0, line.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		// A null content becomes an empty string, so a name-only line still renders.
		String content = message.getContent() == null ? "" : message.getContent();
		int start = line.length();
		line.append(content);
		// The content span starts where the name ended, at 3 in the example above.
		line.setSpan(new ForegroundColorSpan(parseColor(message.getFont_color())), start, line.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(line);
		return convertView;
	}

	/** The server's font colour ("#RRGGBB" or "RRGGBB"); white when it has none or a bad one. */
	private static int parseColor(String fontColor) {
		if (TextUtils.isEmpty(fontColor)) {
			return TEXT_COLOR;
		}
		try {
			// "FF0000" becomes "#FF0000". Color.parseColor throws IllegalArgumentException for
			// text it cannot read, which falls back to white.
			return Color.parseColor(fontColor.startsWith("#") ? fontColor : "#" + fontColor);
		} catch (IllegalArgumentException e) {
			return TEXT_COLOR;
		}
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		if (listView != null && getCount() > 0) {
			// Every refresh jumps to the newest row, even if the user had scrolled up.
			listView.setSelection(getCount() - 1);
		}
	}
}
