/*
 * Holds one friend entry (avatar, name, user id, link id, sort letter, selection flag and note)
 * and can pass through a Parcel. writeToParcel and CREATOR use the same order, with face first
 * rather than the key fuid, and the boolean travels as one byte.
 */
package com.cs090.android.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;

import java.util.ArrayList;
import java.util.List;

/**
 * Parcelable so that a friend can cross component boundaries. fuid carries the xUtils key
 * annotations, so it is stored as the table key exactly as set, not generated by the library.
 */
public class Friend implements Parcelable {
	/**
	 * face : 头像地址
	 * fusername : 用户名
	 * fuid : 用户ID
	 * mid : 该好友与当前会员的联系id
	 * sortLetters:排序的名称拼音第一个字母
	 * isChoosed：是否选中
	 * note:备注
	 */
	@Id
	@NoAutoIncrement
	private String fuid;
	private String face;
	private String fusername;
	private String mid;
	private String sortLetters;
	private boolean isChoosed;
	private String note;

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
	}

	public String getFusername() {
		return fusername;
	}

	public void setFusername(String fusername) {
		this.fusername = fusername;
	}

	public String getFuid() {
		return fuid;
	}

	public void setFuid(String fuid) {
		this.fuid = fuid;
	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	public boolean isChoosed() {
		return isChoosed;
	}

	public void setChoosed(boolean choosed) {
		isChoosed = choosed;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	/**
	 * CREATOR calls this empty constructor and then fills the fields through the setters.
	 */
	public Friend(){

	}

	public static List<Friend> SortFriend(List<Friend> originList)
	{
		List<Friend> sortFriendList =  new ArrayList<Friend>();

		return  sortFriendList;
	}

	public static final Creator<Friend> CREATOR = new Creator<Friend>() {
		@Override
		public Friend[] newArray(int size) {
			return new Friend[size];
		}

		// Reads in the same order writeToParcel writes: five strings, the selection byte, then the
		// note. Any nonzero byte means chosen.
		@Override
		public Friend createFromParcel(Parcel in) {
			Friend f = new Friend();
			f.setFace(in.readString());
			f.setFusername(in.readString());
			f.setFuid(in.readString());
			f.setMid(in.readString());
			f.setSortLetters(in.readString());
			f.setChoosed(in.readByte()!=0);
			f.setNote(in.readString());
			return f;
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.face);
		dest.writeString(this.fusername);
		dest.writeString(this.fuid);
		dest.writeString(this.mid);
		dest.writeString(this.sortLetters);
		// true is stored as 1 and false as 0, the pair the reader maps back.
		dest.writeByte((byte)(this.isChoosed?1:0));
		dest.writeString(this.note);
	}
}
