/*
 * Holds one gallery album: id, name, a picture count and its pictures.
 */
package com.cs090.android.activity.chooseimage;

import com.cs090.android.activity.entity.ImageItem;
import java.util.ArrayList;
import java.util.List;

/**
 * One album of the gallery with its pictures.
 */
public class ImageBucket {
	private String bucketId;
	private String bucketName;
	/**
	 * Set separately; nothing keeps it equal to imageList.size().
	 */
	private int count;
	private List<ImageItem> imageList = new ArrayList<ImageItem>();

	public String getBucketId() {
		return bucketId;
	}

	public void setBucketId(String bucketId) {
		this.bucketId = bucketId;
	}

	public String getBucketName() {
		return bucketName;
	}

	public void setBucketName(String bucketName) {
		this.bucketName = bucketName;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * Returns the live list itself, never null, so callers add pictures to it directly.
	 */
	public List<ImageItem> getImageList() {
		return imageList;
	}
}
