/*
 * Describes one topic sort choice (a name, an order string, a callback flag and a topid), built
 * with all four values at once and passed through a Parcel. There is no no-argument constructor,
 * so an instance comes either from the public constructor or from CREATOR.
 */
package com.cs090.android.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class TopicSort implements Parcelable {
    private String topid;
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public boolean isNeedCallBack() {
        return isNeedCallBack;
    }

    public void setNeedCallBack(boolean needCallBack) {
        isNeedCallBack = needCallBack;
    }

    public String getTopid() {
        return topid;
    }

    public void setTopid(String topid) {
        this.topid = topid;
    }

    private String order;
    private boolean isNeedCallBack;

    /**
     * The parameter order is name, order, flag, topid, unlike the field and parcel order, which
     * starts with topid; callers must pass topid last.
     */
    public TopicSort(String name,String order,boolean isNeedCallBack,String topid){
        this.topid = topid;
        this.name = name;
        this.order = order;
        this.isNeedCallBack = isNeedCallBack;

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes topid, name, order, then the flag as one byte, 1 for true and 0 for false. The Parcel
     * constructor reads the same sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.topid);
        dest.writeString(this.name);
        dest.writeString(this.order);
        dest.writeByte(this.isNeedCallBack ? (byte) 1 : (byte) 0);
    }

    /**
     * Any nonzero byte reads back as true.
     */
    protected TopicSort(Parcel in) {
        this.topid = in.readString();
        this.name = in.readString();
        this.order = in.readString();
        this.isNeedCallBack = in.readByte() != 0;
    }

    public static final Parcelable.Creator<TopicSort> CREATOR = new Parcelable.Creator<TopicSort>() {
        @Override
        public TopicSort createFromParcel(Parcel source) {
            return new TopicSort(source);
        }

        @Override
        public TopicSort[] newArray(int size) {
            return new TopicSort[size];
        }
    };

    @Override
    public String toString() {
        return "TopicSort{" +
                "topid='" + topid + '\'' +
                ", name='" + name + '\'' +
                ", order='" + order + '\'' +
                ", isNeedCallBack=" + isNeedCallBack +
                '}';
    }
}
