/*
 * Makes a map of int positions to picture URL strings serializable by writing the map out by hand
 * after the default fields.
 */
package com.cs090.android.data;

import android.util.SparseArray;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class UploadPictureUrl implements Serializable{

	private static final long serialVersionUID = 7374048772738115671L;
	/**
	 * Keys are int positions. SparseArray is not Serializable, so writeObject and readObject
	 * carry its keys and values.
	 */
	transient SparseArray<String> picUrls;

	public SparseArray<String> getPicUrls() {
		return picUrls;
	}

	public void setPicUrls(SparseArray<String> picUrls) {
		this.picUrls = picUrls;
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
		// A count of -1 marks a null map, so readObject restores null rather than an empty map.
		// For example, {0:"a", 2:"b"} is written as 2, 0, "a", 2, "b".
		int size = picUrls == null ? -1 : picUrls.size();
		out.writeInt(size);
		for (int i = 0; i < size; i++) {
			out.writeInt(picUrls.keyAt(i));
			out.writeObject(picUrls.valueAt(i));
		}
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		// Reads in the same order writeObject wrote: default fields, then the count, then the
		// key/value pairs.
		in.defaultReadObject();
		int size = in.readInt();
		if (size >= 0) {
			picUrls = new SparseArray<String>();
			for (int i = 0; i < size; i++) {
				picUrls.put(in.readInt(), (String) in.readObject());
			}
		}
	}
	
	

}
