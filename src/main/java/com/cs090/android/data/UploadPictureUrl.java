package com.cs090.android.data;

import android.util.SparseArray;

import java.io.Serializable;

public class UploadPictureUrl implements Serializable{

	private static final long serialVersionUID = 7374048772738115671L;
	/**
	 * Keys are int positions. SparseArray is not Serializable, so a non-null value here makes
	 * serializing this object fail.
	 */
	SparseArray<String> picUrls;

	public SparseArray<String> getPicUrls() {
		return picUrls;
	}

	public void setPicUrls(SparseArray<String> picUrls) {
		this.picUrls = picUrls;
	}
	
	

}
