/*
 * Carries four int counters, new_comment, new_reply, new_good and new_at, and passes them through
 * a Parcel as four ints. The fields are package-private and start at 0.
 */
package com.cs090.android.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class LastCount implements Parcelable {
	int new_comment;
	int new_reply;
	int new_good;
	int new_at;
	
	public int getNew_comment() {
		return new_comment;
	}
	public void setNew_comment(int new_comment) {
		this.new_comment = new_comment;
	}
	public int getNew_reply() {
		return new_reply;
	}
	public void setNew_reply(int new_reply) {
		this.new_reply = new_reply;
	}
	public int getNew_good() {
		return new_good;
	}
	public void setNew_good(int new_good) {
		this.new_good = new_good;
	}
	public int getNew_at() {
		return new_at;
	}
	public void setNew_at(int new_at) {
		this.new_at = new_at;
	}
	public int describeContents() {
		return 0;
	}
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(new_comment);
		dest.writeInt(new_reply);
		dest.writeInt(new_good);
		dest.writeInt(new_at);
	}
	
	/**
	 * Reads the four ints back in the write order comment, reply, good, at. Since all four are
	 * ints, swapping any two lines would silently swap the counts rather than fail.
	 */
	public static final Creator<LastCount> CREATOR = new Creator<LastCount>() {
        @Override  
        public LastCount createFromParcel(Parcel p) {
		        LastCount l = new LastCount();
				l.new_comment = p.readInt();
				l.new_reply = p.readInt();
				l.new_good = p.readInt();
				l.new_at = p.readInt();
        	return l;
        }  
    
        @Override  
        public LastCount[] newArray(int size) {  
            return new LastCount[size];  
        }  
    };
}
