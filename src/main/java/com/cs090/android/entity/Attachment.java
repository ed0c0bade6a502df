/*
 * Mutable holder: fid and tid can be set but are never read back here, while url has both a getter
 * and a setter.
 */
package com.cs090.android.entity;

/**
 * One picture of a post: fid is the author mid, tid the post id.
 */
public class Attachment {
	private String fid;
	private String tid;
	private String url;

	public void setFid(String fid) {
		this.fid = fid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
