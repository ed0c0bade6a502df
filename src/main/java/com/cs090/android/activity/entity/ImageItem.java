/*
 * Carries the identifiers, paths, Uri and file of one image between screens as a Parcelable. It
 * also holds an optional in-memory bitmap. getBitmap falls back to decoding imagePath, so a copy
 * rebuilt from a parcel can still produce the picture from disk.
 */
package com.cs090.android.activity.entity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import java.io.File;

/**
 * A picture picked from the gallery or taken with the camera. The bitmap is not carried in a parcel.
 */
public class ImageItem implements Parcelable {
	private String imageId;
	private String thumbnailPath;
	private String imagePath;
	private Uri iamgeuri;
	private File imagefile;
	private Bitmap bitmap;

	public String getImageId() {
		return imageId;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	public String getThumbnailPath() {
		return thumbnailPath;
	}

	public void setThumbnailPath(String thumbnailPath) {
		this.thumbnailPath = thumbnailPath;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setIamgeuri(Uri iamgeuri) {
		this.iamgeuri = iamgeuri;
	}

	public File getImagefile() {
		return imagefile;
	}

	public void setImagefile(File imagefile) {
		this.imagefile = imagefile;
	}

	/** The picture itself: the one at imagePath (where a cropped photo is saved), while none is held. */
	public Bitmap getBitmap() {
		// Without a held bitmap, each call decodes the file again, because the result is not
		// stored. With neither a bitmap nor a path, it returns null.
		return bitmap != null || imagePath == null ? bitmap : BitmapFactory.decodeFile(imagePath);
	}

	public ImageItem() {
	}

	/**
	 * Read order must match writeToParcel: imageId, thumbnailPath, imagePath, the uri, then the
	 * file path ("" for none).
	 */
	protected ImageItem(Parcel in) {
		imageId = in.readString();
		thumbnailPath = in.readString();
		imagePath = in.readString();
		iamgeuri = in.readParcelable(Uri.class.getClassLoader());
		String file = in.readString();
		// The empty string marks a missing file, because writeToParcel writes "" when imagefile is
		// null.
		imagefile = file.length() == 0 ? null : new File(file);
	}

	public static final Creator<ImageItem> CREATOR = new Creator<ImageItem>() {
		@Override
		public ImageItem createFromParcel(Parcel in) {
			return new ImageItem(in);
		}

		@Override
		public ImageItem[] newArray(int size) {
			return new ImageItem[size];
		}
	};

	@Override
	public int describeContents() {
		// No file descriptors are written, so the contents flags are 0.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(imageId);
		dest.writeString(thumbnailPath);
		dest.writeString(imagePath);
		// writeParcelable accepts a null Uri, and readParcelable then returns null for it.
		dest.writeParcelable(iamgeuri, flags);
		dest.writeString(imagefile == null ? "" : imagefile.getPath());
	}
}
