/*
 * Carries the values a share action needs (names, links, image addresses, a callback, a path, a
 * username, flags and an optional Bitmap) and passes them through a Parcel. writeToParcel and the
 * Parcel constructor must list the thirteen fields in one order, which differs from the
 * declaration order and ends with share_minipic. CREATOR only forwards to that constructor.
 * getShare_type is the one accessor that changes state.
 */
package com.cs090.android.entity;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable so that the whole share payload, bitmap included, can go into an Intent or Bundle and
 * be rebuilt by CREATOR.
 */
public class ShareData implements Parcelable {
    private String shop_name;
    private String share_url;
    private String img_url;
    private String share_minipic;
    private String shop_info;
    private String share_type;
    private Bitmap receiveBitMap;
    private String share_callback;
    private String share_litpic;
    private String share_path;
    private String share_username;

    String not_share;//不显示转发页面的分享


    public String getShare_minipic() {
        return share_minipic;
    }

    public void setShare_minipic(String share_minipic) {
        this.share_minipic = share_minipic;
    }

    /**
     * Lists every field for logging, with the Bitmap shown through its own toString. It reads
     * share_type directly, so a null there prints as null.
     */
    @Override
    public String toString() {
        return "ShareData{" +
                "shop_name='" + shop_name + '\'' +
                ", share_url='" + share_url + '\'' +
                ", img_url='" + img_url + '\'' +
                ", share_minipic='" + share_minipic + '\'' +
                ", shop_info='" + shop_info + '\'' +
                ", share_type='" + share_type + '\'' +
                ", receiveBitMap=" + receiveBitMap +
                ", share_callback='" + share_callback + '\'' +
                ", share_litpic='" + share_litpic + '\'' +
                ", not_share='" + not_share + '\'' +
                ", sharewithpic='" + sharewithpic + '\'' +
                ", share_path='" + share_path + '\'' +
                ", share_username='" + share_username + '\'' +
                '}';
    }

    /**
     * Declared after toString but still an ordinary instance field, package-private like
     * not_share, and parcelled just after it.
     */
    String sharewithpic;

    public String getNot_share() {
        return not_share;
    }

    public void setNot_share(String not_share) {
        this.not_share = not_share;
    }

    public String getSharewithpic() {
        return sharewithpic;
    }

    public void setSharewithpic(String sharewithpic) {
        this.sharewithpic = sharewithpic;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }


    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getShop_info() {
        return shop_info;
    }

    public void setShop_info(String shop_info) {
        this.shop_info = shop_info;
    }

    public Bitmap getReceiveBitMap() {
        return receiveBitMap;
    }

    public void setReceiveBitMap(Bitmap receiveBitMap) {
        this.receiveBitMap = receiveBitMap;
    }

    public String getShare_callback() {
        return share_callback;
    }

    public void setShare_callback(String share_callback) {
        this.share_callback = share_callback;
    }


    /**
     * Never returns null: a null share_type is replaced by an empty string and stored back. After
     * the first call the field is non-null, so a later writeToParcel sends an empty string instead
     * of null, and callers can compare the result without a null check.
     */
    public String getShare_type() {
        if(share_type == null){
            share_type = "";
        }
        return share_type;
    }

    public String getShare_path() {
        return share_path;
    }

    public void setShare_path(String share_path) {
        this.share_path = share_path;
    }

    public String getShare_username() {
        return share_username;
    }

    public void setShare_username(String share_username) {
        this.share_username = share_username;
    }

    public void setShare_type(String share_type) {
        this.share_type = share_type;
    }

    public String getShare_litpic() {
        return share_litpic;
    }

    public void setShare_litpic(String share_litpic) {
        this.share_litpic = share_litpic;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Bitmap goes through writeParcelable with the same flags, which records its class name
     * before its data so that the reader can rebuild it. A null bitmap is written as null and read
     * back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.shop_name);
        dest.writeString(this.share_url);
        dest.writeString(this.img_url);
        dest.writeString(this.shop_info);
        dest.writeString(this.share_type);
        dest.writeParcelable(this.receiveBitMap, flags);
        dest.writeString(this.share_callback);
        dest.writeString(this.share_litpic);
        dest.writeString(this.share_path);
        dest.writeString(this.share_username);
        dest.writeString(this.not_share);
        dest.writeString(this.sharewithpic);
        dest.writeString(this.share_minipic);
    }

    /**
     * Default constructor for building a payload field by field through the setters.
     */
    public ShareData() {
    }

    /**
     * Reads back in the write order; passing the Bitmap class loader lets readParcelable find the
     * Bitmap creator.
     */
    protected ShareData(Parcel in) {
        this.shop_name = in.readString();
        this.share_url = in.readString();
        this.img_url = in.readString();
        this.shop_info = in.readString();
        this.share_type = in.readString();
        this.receiveBitMap = in.readParcelable(Bitmap.class.getClassLoader());
        this.share_callback = in.readString();
        this.share_litpic = in.readString();
        this.share_path = in.readString();
        this.share_username = in.readString();
        this.not_share = in.readString();
        this.sharewithpic = in.readString();
        this.share_minipic = in.readString();
    }

    public static final Creator<ShareData> CREATOR = new Creator<ShareData>() {
        @Override
        public ShareData createFromParcel(Parcel source) {
            return new ShareData(source);
        }

        @Override
        public ShareData[] newArray(int size) {
            return new ShareData[size];
        }
    };

}
