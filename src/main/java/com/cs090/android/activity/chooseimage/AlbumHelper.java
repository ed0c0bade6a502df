/*
 * A single process-wide instance that must be given a Context through init before its first read;
 * without one, the bucket list stays empty. A read first loads a map from image id to thumbnail
 * path. It then walks the images by modification time and files each into a bucket keyed by bucket
 * id. Callers get a fresh list holding the ImageBucket objects kept here.
 */
package com.cs090.android.activity.chooseimage;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.cs090.android.activity.entity.ImageItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the device's pictures from the media store and groups them by album (bucket), newest
 * first. The list is kept after the first read; getImagesBucketList(true) reads it again.
 */
public class AlbumHelper {

    private static AlbumHelper instance;
    private ContentResolver contentResolver;
    /**
     * The insertion order of this map is the album order handed out, so the album holding the most
     * recently modified picture comes first.
     */
    private final LinkedHashMap<String, ImageBucket> bucketMap = new LinkedHashMap<String, ImageBucket>();
    /**
     * This is set only after a query that did not throw. A failed read, or a read before init, is
     * tried again on the next call.
     */
    private boolean hasBuilt = false;

    private AlbumHelper() {
    }

    /**
     * Synchronized so two threads can't each create their own instance.
     */
    public static synchronized AlbumHelper getHelper() {
        if (instance == null) {
            instance = new AlbumHelper();
        }
        return instance;
    }

    public void init(Context context) {
        // Only the first Context is used; later calls keep the resolver already stored.
        if (contentResolver == null) {
            contentResolver = context.getContentResolver();
        }
    }

    /**
     * @param refresh read the media store again even when a list was built before
     */
    public List<ImageBucket> getImagesBucketList(boolean refresh) {
        if (refresh || !hasBuilt) {
            buildImagesBucketList();
        }
        // Each call returns a new list. A rebuild fills the map with new bucket objects, so a list
        // taken earlier keeps the old buckets.
        return new ArrayList<ImageBucket>(bucketMap.values());
    }

    private Map<String, String> getThumbnails() {
        Map<String, String> thumbnails = new HashMap<String, String>();
        String[] projection = {MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA};
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, projection,
                    null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // Keyed by image id so the main pass can look up each picture's thumbnail. If
                    // an image has several thumbnail rows, the last one read wins.
                    thumbnails.put(cursor.getString(0), cursor.getString(1));
                }
            }
        } catch (RuntimeException e) {
            // No thumbnails (or no storage access): the pictures themselves are used.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return thumbnails;
    }

    private void buildImagesBucketList() {
        // Cleared first, so a rebuild never mixes old and new pictures, and a missing resolver
        // leaves the list empty.
        bucketMap.clear();
        if (contentResolver == null) {
            return;
        }
        Map<String, String> thumbnails = getThumbnails();
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA};
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                    null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String id = cursor.getString(0);
                    String bucketId = cursor.getString(1);
                    String bucketName = cursor.getString(2);
                    String path = cursor.getString(3);
                    // Rows without a file path are skipped and count toward no album.
                    if (path == null) {
                        continue;
                    }
                    ImageBucket bucket = bucketMap.get(bucketId);
                    if (bucket == null) {
                        bucket = new ImageBucket();
                        bucket.setBucketId(bucketId);
                        bucket.setBucketName(bucketName);
                        bucket.setCount(0);
                        bucketMap.put(bucketId, bucket);
                    }
                    ImageItem item = new ImageItem();
                    item.setImageId(id);
                    item.setImagePath(path);
                    // This is null when the picture has no thumbnail row.
                    item.setThumbnailPath(thumbnails.get(id));
                    bucket.getImageList().add(item);
                    // count and the image list grow together here, so count always equals the list
                    // size for buckets built by this method.
                    bucket.setCount(bucket.getCount() + 1);
                }
            }
            hasBuilt = true;
        } catch (RuntimeException e) {
            // Without storage access the list stays empty; the pickers then show their own
            // placeholder album.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
