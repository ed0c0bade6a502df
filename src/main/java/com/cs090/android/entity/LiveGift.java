/*
 * Carries one gift along with who sent it and when, and can be passed between components as a
 * Parcel. Fields filled from the source have only getters, while content, font_color, num, the
 * sender fields and the send time have setters so code can fill them after creation. The Parcel
 * constructor and writeToParcel list the fields in one order and must change together.
 */
package com.cs090.android.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A gift of a live room (filled by Gson from the gift list or a gift message), with the sender
 * and the message it came with, which the gift display shows.
 */
public class LiveGift implements Parcelable {
	private String id;
	private String title;
	private String _litpic;
	private String coin;
	private String money;
	private String type;
	private String uid;
	private String userid;
	private String avatar;
	private String createtime;
	private String content;
	private String font_color;
	/**
	 * An int that stays 0 until setNum is called.
	 */
	private int num;
	private String senderName;
	private String senderUserId;
	private String senderUserImg;
	/**
	 * Boxed Long so it can stay null until a time is set; writeValue and readValue carry that null
	 * through the Parcel, which writeLong and readLong could not.
	 */
	private Long sendGiftTime;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String get_litpic() {
		return _litpic;
	}

	public String getCoin() {
		return coin;
	}

	public String getMoney() {
		return money;
	}

	public String getType() {
		return type;
	}

	public String getUid() {
		return uid;
	}

	public String getUserid() {
		return userid;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getCreatetime() {
		return createtime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getFont_color() {
		return font_color;
	}

	public void setFont_color(String font_color) {
		this.font_color = font_color;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public String getSenderName() {
		return senderName;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	public String getSenderUserId() {
		return senderUserId;
	}

	public void setSenderUserId(String senderUserId) {
		this.senderUserId = senderUserId;
	}

	public String getSenderUserImg() {
		return senderUserImg;
	}

	public void setSenderUserImg(String senderUserImg) {
		this.senderUserImg = senderUserImg;
	}

	public Long getSendGiftTime() {
		return sendGiftTime;
	}

	public void setSendGiftTime(Long sendGiftTime) {
		this.sendGiftTime = sendGiftTime;
	}

	/**
	 * Declaring the Parcel constructor removes the implicit no-argument one, so this restores it
	 * for code that creates a gift and fills it with setters.
	 */
	public LiveGift() {
	}

	/**
	 * Reads the fields in the order writeToParcel writes them.
	 */
	protected LiveGift(Parcel in) {
		id = in.readString();
		title = in.readString();
		_litpic = in.readString();
		coin = in.readString();
		money = in.readString();
		type = in.readString();
		uid = in.readString();
		userid = in.readString();
		avatar = in.readString();
		createtime = in.readString();
		content = in.readString();
		font_color = in.readString();
		// readInt pairs with writeInt for num; reading it any other way would shift every field
		// after it.
		num = in.readInt();
		senderName = in.readString();
		senderUserId = in.readString();
		senderUserImg = in.readString();
		// readValue reads back the type tag that writeValue stored, and the cast holds because
		// writeToParcel only ever puts a Long or null in this slot.
		sendGiftTime = (Long) in.readValue(Long.class.getClassLoader());
	}

	public static final Creator<LiveGift> CREATOR = new Creator<LiveGift>() {
		@Override
		public LiveGift createFromParcel(Parcel in) {
			return new LiveGift(in);
		}

		@Override
		public LiveGift[] newArray(int size) {
			return new LiveGift[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(title);
		dest.writeString(_litpic);
		dest.writeString(coin);
		dest.writeString(money);
		dest.writeString(type);
		dest.writeString(uid);
		dest.writeString(userid);
		dest.writeString(avatar);
		dest.writeString(createtime);
		dest.writeString(content);
		dest.writeString(font_color);
		dest.writeInt(num);
		dest.writeString(senderName);
		dest.writeString(senderUserId);
		dest.writeString(senderUserImg);
		// Kept last so that it lines up with the readValue at the end of the Parcel constructor.
		dest.writeValue(sendGiftTime);
	}
}
