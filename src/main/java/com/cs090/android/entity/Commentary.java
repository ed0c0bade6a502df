/*
 * Holds one comment on a post, either parsed from server JSON by toBean or built locally from the
 * current user for a new reply, and turns it into HTML link strings for display. Every field is a
 * String. The link builders escape ids and names through htmlText and write each person as an
 * anchor whose href is an id and a name joined by #. Parcelable support writes and reads the
 * fields in one fixed order, and equals compares by id.
 */
package com.cs090.android.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论实体
 */
public class Commentary implements Parcelable {

    /**
     * All fields are package-private Strings, including numeric-looking ones such as the ids and
     * coin.
     */
    String id;
    String mid;
    String uid;
    String tomid;
    String touid;
    String wid;
    String pub_mid;
    String pub_uid;
    String content;
    String createtime;
    String toname;
    String _createtime;
    String name;
    String avatar;
    String coin;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getTomid() {
        return tomid;
    }

    public void setTomid(String tomid) {
        this.tomid = tomid;
    }

    public String getWid() {
        return wid;
    }

    public void setWid(String wid) {
        this.wid = wid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String get_createtime() {
        return _createtime;
    }

    public void set_createtime(String _createtime) {
        this._createtime = _createtime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getToname() {
        return toname;
    }

    public void setToname(String toname) {
        this.toname = toname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setLastString(String lastString) {
        this.lastString = lastString;
    }

    public String getPub_mid() {
        return pub_mid;
    }

    public void setPub_mid(String pub_mid) {
        this.pub_mid = pub_mid;
    }

    public String getPub_uid() {
        return pub_uid;
    }

    public void setPub_uid(String pub_uid) {
        this.pub_uid = pub_uid;
    }

    public String getTouid() {
        return touid;
    }

    public void setTouid(String touid) {
        this.touid = touid;
    }

    public String getCoin() {
        return coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    /**
     * Cache of the last getLastString result; it is also parceled, so a copy keeps the text
     * without rebuilding it.
     */
    String lastString;

    /**
     * Null becomes the four-letter text null rather than failing, so a missing id or name shows up
     * as that word inside the link; any other input is HTML-escaped.
     */
    private static String htmlText(String s) {
        return s == null ? "null" : TextUtils.htmlEncode(s);
    }

    /**
     * Builds the author link from uid and name and, when toname is set, adds 回复 and a second link
     * from touid and toname, then a colon and the content. The result is also stored in
     * lastString, so this call replaces whatever setLastString put there. Example: uid 7, name x,
     * toname null, content hi gives an anchor with href 7#x and text x, followed by :hi.
     */
    public String getLastString() {
        String temp = "<a href=\"" + htmlText(uid) + "#" + htmlText(name) + "\">" + htmlText(name) + "</a>";
        if (toname != null) {
            temp += " 回复 ";
            temp += "<a href=\"" + htmlText(touid) + "#" + htmlText(toname) + "\">" + htmlText(toname) + "</a>";
        }
        temp += ":" + content;
        lastString = temp;
        return lastString;
    }

    /**
     * Joins mid and name with # without escaping, the same id#name shape that the links in
     * getCommentString use.
     */
    public String getValidIdAndName() {
        return mid + "#" + name;
    }

    /**
     * Same layout as getLastString, but the hrefs use mid and tomid instead of uid and touid, and
     * the result is not cached.
     */
    public String getCommentString() {
        String temp = "<a href=\"" + htmlText(mid) + "#" + htmlText(name) + "\">" + htmlText(name) + "</a>";
        if (toname != null) {
            temp += " 回复 ";
            temp += "<a href=\"" + htmlText(tomid) + "#" + htmlText(toname) + "\">" + htmlText(toname) + "</a>";
        }
        temp += ":" + content;
        return temp;
    }

    //显示在微博详情下面
    public String getWeiboDetailComment() {
        // Starts empty, so with no toname the result is just the content; with a toname it is 回复,
        // a link from tomid and toname, a colon, then the content.
        String temp = "";
        if (toname != null) {
            temp = "回复 " + temp + "<a href=\"" + htmlText(tomid) + "#" + htmlText(toname) + "\">" + htmlText(toname) + "</a>:";
        }
        temp += content;
        return temp;
    }

    /**
     * Takes the reply target and text from the arguments and the author's mid, uid and name from
     * myself; id, times, avatar and coin stay null until set.
     */
    public Commentary(String weiId, String tomid, String toname, String touid, String content, User myself) {
        this.wid = weiId;
        this.tomid = tomid;
        this.toname = toname;
        this.touid = touid;
        this.content = content;
        this.mid = myself.getMid();
        this.uid = myself.getUid();
        this.name = myself.getUname();
    }

    @Override
    public boolean equals(Object o) {
        // Ids are compared with TextUtils.equals, which counts two null ids as equal, so two
        // comments without ids match each other; otherwise it falls back to Object identity.
        if (o != null && o instanceof Commentary && TextUtils.equals(this.id, ((Commentary) o).getId())) {
            return true;
        }
        return super.equals(o);
    }

    public Commentary() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in createFromParcel field for field, since
        // parceled strings carry no names; a new field has to go at the same position in both.
        dest.writeString(id);
        dest.writeString(mid);
        dest.writeString(uid);
        dest.writeString(wid);
        dest.writeString(content);
        dest.writeString(createtime);
        dest.writeString(_createtime);
        dest.writeString(name);
        dest.writeString(tomid);
        dest.writeString(touid);
        dest.writeString(toname);
        dest.writeString(pub_mid);
        dest.writeString(pub_uid);
        dest.writeString(avatar);
        dest.writeString(lastString);
        dest.writeString(coin);
    }

    public static Creator<Commentary> CREATOR = new Creator<Commentary>() {

        @Override
        public Commentary createFromParcel(Parcel source) {
            // Reads in the same order writeToParcel wrote, assigning fields directly on a blank
            // instance.
            Commentary commentary = new Commentary();
            commentary.id = source.readString();
            commentary.mid = source.readString();
            commentary.uid = source.readString();
            commentary.wid = source.readString();
            commentary.content = source.readString();
            commentary.createtime = source.readString();
            commentary._createtime = source.readString();
            commentary.name = source.readString();
            commentary.tomid = source.readString();
            commentary.touid = source.readString();
            commentary.toname = source.readString();
            commentary.pub_mid = source.readString();
            commentary.pub_uid = source.readString();
            commentary.avatar = source.readString();
            commentary.lastString = source.readString();
            commentary.coin = source.readString();
            return commentary;
        }

        @Override
        public Commentary[] newArray(int size) {
            return new Commentary[size];
        }

    };

    /**
     * 将JSONObject对象转化成Commentary对象
     */
    public static Commentary toBean(JSONObject json_base) {
        // Each key is copied only when present, so an absent key leaves its field null; touid and
        // lastString are never read from JSON.
        Commentary base = new Commentary();
        try {
            if (json_base.has("id")) {
                String id = json_base.getString("id");
                base.setId(id);
            }
            if (json_base.has("mid")) {
                String mid = json_base.getString("mid");
                base.setMid(mid);
            }
            if (json_base.has("uid")) {
                String uid = json_base.getString("uid");
                base.setUid(uid);
            }
            if (json_base.has("tomid")) {
                String tomid = json_base.getString("tomid");
                base.setTomid(tomid);
            }
            if (json_base.has("toname")) {
                String toname = json_base.getString("toname");
                base.setToname(toname);
            }
            if (json_base.has("wid")) {
                String wid = json_base.getString("wid");
                base.setWid(wid);
            }
            if (json_base.has("pub_mid")) {
                String pub_mid = json_base.getString("pub_mid");
                base.setPub_mid(pub_mid);
            }
            if (json_base.has("pub_uid")) {
                String pub_uid = json_base.getString("pub_uid");
                base.setPub_uid(pub_uid);
            }
            if (json_base.has("content")) {
                String content = json_base.getString("content");
                base.setContent(content);
            }
            if (json_base.has("createtime")) {
                String createtime = json_base.getString("createtime");
                base.setCreatetime(createtime);
            }
            if (json_base.has("name")) {
                String name = json_base.getString("name");
                base.setName(name);
            }
            if (json_base.has("avatar")) {
                String avatar = json_base.getString("avatar");
                base.setAvatar(avatar);
            }
            if (json_base.has("_createtime")) {
                String _createtime = json_base.getString("_createtime");
                base.set_createtime(_createtime);
            }
            if (json_base.has("coin")) {
                String coin = json_base.getString("coin");
                base.setCoin(coin);
            }

        } catch (JSONException e1) {
            // A failed read is only printed; fields set before it keep their values, and the
            // partly filled bean is still returned.
            e1.printStackTrace();
        }
        return base;

    }
}
