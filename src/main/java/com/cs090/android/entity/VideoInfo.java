/*
 * Holds one video entry as a mutable bean with no logic: every field has one getter and one
 * setter. There is no explicit constructor, so an instance starts with Java defaults (null for the
 * Strings, 0 for the two ints) and is filled field by field. Setters store the given value
 * unchanged, null included, and getters return what was stored.
 */
package com.cs090.android.entity;

public class VideoInfo {

	/**
	 * Every field except videotype and status is a String, including views, weight and the click
	 * fields. Nothing here parses, trims or checks them, so any conversion is left to the caller.
	 */
	private String id;
	private String title;
	private String type;
	private String litpic;
	private String video;
	private String isclose;
	private String closetime;
	private String weight;
	private String createtime;
	private String operatorid;
	private String iosclick;
	private String andclick;
	private String wapclick;
	private String adlink;
	private String adpic;
	/**
	 * Primitive int, so a videotype that was never set reads as 0 rather than null, and a real 0
	 * cannot be told apart from an unset value.
	 */
	private int videotype;
	private String description;
	private String livetype;
	private String flag;
	private String list_litpic;
	private String push_url;
	/**
	 * The underscore-prefixed fields (_createtime, _type, _livetype, _litpic, _adpic) are stored
	 * separately from createtime, type, livetype, litpic and adpic. No code here keeps each pair
	 * in step.
	 */
	private String _createtime;
	private String _type;
	private String _livetype;
	private String views;
	private String roomid;
	private String ws_url;
	private String _litpic;
	private String _adpic;
	private String share_url;
	/**
	 * Like videotype, this is an int that reads as 0 when never set.
	 */
	private int status;


	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getLitpic() {
		return litpic;
	}

	public void setLitpic(String litpic) {
		this.litpic = litpic;
	}

	public String getVideo() {
		return video;
	}

	public void setVideo(String video) {
		this.video = video;
	}

	public String getIsclose() {
		return isclose;
	}

	public void setIsclose(String isclose) {
		this.isclose = isclose;
	}

	public String getClosetime() {
		return closetime;
	}

	public void setClosetime(String closetime) {
		this.closetime = closetime;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getOperatorid() {
		return operatorid;
	}

	public void setOperatorid(String operatorid) {
		this.operatorid = operatorid;
	}

	public String getIosclick() {
		return iosclick;
	}

	public void setIosclick(String iosclick) {
		this.iosclick = iosclick;
	}

	public String getAndclick() {
		return andclick;
	}

	public void setAndclick(String andclick) {
		this.andclick = andclick;
	}

	public String getWapclick() {
		return wapclick;
	}

	public void setWapclick(String wapclick) {
		this.wapclick = wapclick;
	}

	public String getAdlink() {
		return adlink;
	}

	public void setAdlink(String adlink) {
		this.adlink = adlink;
	}

	public String getAdpic() {
		return adpic;
	}

	public void setAdpic(String adpic) {
		this.adpic = adpic;
	}

	public int getVideotype() {
		return videotype;
	}

	public void setVideotype(int videotype) {
		this.videotype = videotype;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getLivetype() {
		return livetype;
	}

	public void setLivetype(String livetype) {
		this.livetype = livetype;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getList_litpic() {
		return list_litpic;
	}

	public void setList_litpic(String list_litpic) {
		this.list_litpic = list_litpic;
	}

	public String getPush_url() {
		return push_url;
	}

	public void setPush_url(String push_url) {
		this.push_url = push_url;
	}

	/**
	 * Accessors for underscore fields keep the underscore in the method name, so get_type reads
	 * _type while getType reads type.
	 */
	public String get_createtime() {
		return _createtime;
	}

	public void set_createtime(String _createtime) {
		this._createtime = _createtime;
	}

	public String get_type() {
		return _type;
	}

	public void set_type(String _type) {
		this._type = _type;
	}

	public String get_livetype() {
		return _livetype;
	}

	public void set_livetype(String _livetype) {
		this._livetype = _livetype;
	}

	public String getViews() {
		return views;
	}

	public void setViews(String views) {
		this.views = views;
	}

	public String getRoomid() {
		return roomid;
	}

	public void setRoomid(String roomid) {
		this.roomid = roomid;
	}

	public String getWs_url() {
		return ws_url;
	}

	public void setWs_url(String ws_url) {
		this.ws_url = ws_url;
	}

	public String get_litpic() {
		return _litpic;
	}

	public void set_litpic(String _litpic) {
		this._litpic = _litpic;
	}

	public String get_adpic() {
		return _adpic;
	}

	public void set_adpic(String _adpic) {
		this._adpic = _adpic;
	}

	public String getShare_url() {
		return share_url;
	}

	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
