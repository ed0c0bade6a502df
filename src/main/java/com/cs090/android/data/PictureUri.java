package com.cs090.android.data;

import android.net.Uri;
import android.util.SparseArray;

import java.io.Serializable;

/**
 * Wraps a SparseArray of Uri values, keyed by int.
 */
public class PictureUri implements Serializable {
	
	private static final long serialVersionUID = -7270737434646306782L;
	private SparseArray<Uri> data;
	public SparseArray<Uri> getData() {
		return data;
	}
	public void setData(SparseArray<Uri> data) {
		this.data = data;
	}
}
