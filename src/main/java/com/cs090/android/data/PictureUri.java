/*
 * Serializes the transient map by hand: a count, then an int key and a Uri string for each entry,
 * read back in the same order.
 */
package com.cs090.android.data;

import android.net.Uri;
import android.util.SparseArray;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Wraps a SparseArray of Uri values, keyed by int. Neither is Serializable, so writeObject and
 * readObject carry the keys and the Uris as text.
 */
public class PictureUri implements Serializable {
	
	private static final long serialVersionUID = -7270737434646306782L;
	private transient SparseArray<Uri> data;
	public SparseArray<Uri> getData() {
		return data;
	}
	public void setData(SparseArray<Uri> data) {
		this.data = data;
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
		// -1 marks a null map, distinct from 0 for an empty one; readObject then leaves data null.
		int size = data == null ? -1 : data.size();
		out.writeInt(size);
		for (int i = 0; i < size; i++) {
			out.writeInt(data.keyAt(i));
			// A null Uri is written as null and comes back as a null entry.
			out.writeObject(data.valueAt(i) == null ? null : data.valueAt(i).toString());
		}
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		int size = in.readInt();
		// Reads must mirror writeObject exactly: for 2 entries, int count, then int and string
		// twice.
		if (size >= 0) {
			data = new SparseArray<Uri>();
			for (int i = 0; i < size; i++) {
				int key = in.readInt();
				String uri = (String) in.readObject();
				data.put(key, uri == null ? null : Uri.parse(uri));
			}
		}
	}
}
