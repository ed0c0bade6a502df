/*
 * Sets up Glide image loading: applyOptions picks the disk cache folder, its size and the bitmap
 * decode format, and registerComponents makes GlideUrl loads fetch their streams through OkHttp.
 * The cache goes on external storage only when write permission is held and the media is mounted;
 * otherwise it uses the app's private cache directory.
 */
package com.cs090.android.util;

import android.Manifest;
import android.content.Context;
import android.os.Environment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.GlideModule;

import java.io.File;
import java.io.InputStream;

public class GlideConfiguration implements GlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // 1024 * 1024 * 250 = 262,144,000 bytes, well inside int range.
        int cacheSize250MegaBytes = 1024 * 1024 * 250;//250m
        File cacheLocation;
        // Both fallback branches use the internal cache dir, so a missing permission or an
        // unmounted card still yields a usable location.
        if(DeviceUtil.checkpermission(context,Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                cacheLocation = new File(Environment.getExternalStorageDirectory()+"/CS090IMG");
            }else{
                cacheLocation= context.getCacheDir();
            }
        }else{
            cacheLocation= context.getCacheDir();
        }

        // ARGB_8888 keeps full colour and alpha at four bytes per pixel; cache files go in an
        // "image_cache" subfolder of the chosen location.
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888)
                .setDiskCache(new ExternalCacheDiskCacheFactory(cacheLocation.getAbsolutePath(), "image_cache", cacheSize250MegaBytes));
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
        // URL image requests are served by OkHttp instead of Glide's default fetcher.
        glide.register(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory());
    }

    /**
     * Each constructor and build only forward to DiskLruCacheFactory, so it behaves exactly like
     * that factory.
     */
    private class ExternalCacheDiskCacheFactory extends DiskLruCacheFactory {

        public ExternalCacheDiskCacheFactory(String diskCacheFolder, int diskCacheSize) {
            super(diskCacheFolder, diskCacheSize);
        }

        public ExternalCacheDiskCacheFactory(String diskCacheFolder, String diskCacheName, int diskCacheSize) {
            super(diskCacheFolder, diskCacheName, diskCacheSize);
        }

        public ExternalCacheDiskCacheFactory(CacheDirectoryGetter cacheDirectoryGetter, int diskCacheSize) {
            super(cacheDirectoryGetter, diskCacheSize);
        }

        @Override
        public DiskCache build() {
            return super.build();
        }
    }
}
