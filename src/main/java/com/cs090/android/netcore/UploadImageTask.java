/*
 * Uploads local images by posting each file through OkHttpUtils and hands the server's image URLs
 * back through listener callbacks. Callers set the paths and listeners, then call uploadImage for
 * the single imgPath or uploadImages for the imgPaths array. Both compress with CameraUtils first.
 * The multi-image path sends one file at a time, with each completion starting the next, collects
 * the URLs by index in uploadPaths and reports them in one final callback. A failed upload comes
 * back as an empty string.
 */
package com.cs090.android.netcore;

import android.media.ExifInterface;

import com.cs090.android.dialog.ProgressDialog;
import com.cs090.android.listenner.IOnUploadImageBack;
import com.cs090.android.listenner.IOnuploadingListener;
import com.cs090.android.util.CameraUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFileBuilder;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class UploadImageTask {
    private String imgPath;
    private IOnUploadImageBack iOnUploadImageBack;
    private IOnuploadingListener iOnuploadingListener;
    /**
     * Paths for uploadImages; once that starts, it holds the compressed paths, index for index
     * with temimgpaths and uploadPaths.
     */
    private String[] imgPaths;
    private String[] uploadPaths;
    /**
     * The paths as given before compression, which is where the EXIF orientation is read from.
     */
    private String[] temimgpaths;
    /**
     * Shared across the upload chain: each index overwrites it, and if reading throws, the value
     * from the earlier index goes into the URL.
     */
    private String FOrientation;
    private ProgressDialog progressDialog;
    public IOnuploadingListener getiOnuploadingListener() {
        return iOnuploadingListener;
    }

    public void setiOnuploadingListener(IOnuploadingListener iOnuploadingListener) {
        this.iOnuploadingListener = iOnuploadingListener;
    }

    public IOnUploadImageBack getiOnUploadImageBack() {
        return iOnUploadImageBack;
    }

    public void setiOnUploadImageBack(IOnUploadImageBack iOnUploadImageBack) {
        this.iOnUploadImageBack = iOnUploadImageBack;
    }

    public void setImgPaths(String[] imgPaths) {
        this.imgPaths = imgPaths;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    /**
     * Fills imgPaths, not imgPath, so this feeds uploadImages; an empty list gives a zero-length
     * array, and uploadImages then reports an empty result at once.
     */
    public void setImgPath(List<String> path) {
        imgPaths = new String[path.size()];
        for (int i = 0; i < path.size(); i++) {
            imgPaths[i] = path.get(i);
        }
    }

    public void uploadImage() {
        // Compression runs before the File is made, so the compressed file is posted and imgPath
        // holds that path afterward.
        imgPath = CameraUtils.compressImage(imgPath);
        final File file = new File(imgPath);
        PostFileBuilder builder = OkHttpUtils.postFile()
                .url("https://api.app.example/");
        builder.headers(BaseRequest.getRequestHeaders())
                .file(file)
                .build()
                .execute(new JsonResponseCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        // On error the callback still gets an empty string, so callers can treat
                        // an empty path as failure.
                        if (iOnUploadImageBack != null) {
                            iOnUploadImageBack.onUploadImageFinish("");
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        String path = ParseBaseResponse.getImageUrl(response);
                        if (iOnUploadImageBack != null) {
                            iOnUploadImageBack.onUploadImageFinish(path);
                        }
                    }
                });
    }

    /**
     * 多图上传，上传最后，全部返回
     */
    public void uploadImages() {
        // Sized from the original array before compression; the chain relies on compressImages
        // returning one path per input, since index i reads all three arrays.
        uploadPaths = new String[imgPaths.length];
        // Kept before imgPaths is reassigned so orientation can still be read from the files as
        // given.
        temimgpaths = imgPaths;
        imgPaths = CameraUtils.compressImages(imgPaths);
        // Starts the chain at index 0; each finished upload starts the next index, so files go one
        // at a time in order.
        uploadImages(0);
    }

    private void uploadImages(final int i) {
        // Once i reaches the length, every slot has been filled and the collected array goes to
        // onUploadImagesFinish.
        if (i < imgPaths.length) {
            final File file = new File(imgPaths[i]);
            System.out.println("imgPaths[" + i + "]:" + imgPaths[i]);
            try {
                ExifInterface ei = new ExifInterface(temimgpaths[i]);
                FOrientation = ei.getAttribute(ExifInterface.TAG_ORIENTATION);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // id(i) tags the request so each callback gets the slot index back as id.
            PostFileBuilder builder = OkHttpUtils.postFile()
                    .url("https://api.app.example/index.php?orientation=" + FOrientation)
                    .headers(BaseRequest.getRequestHeaders())
                    .file(file)
                    .id(i);
            builder
                    .build()
                    .execute(new JsonResponseCallBack() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            super.onError(call, e, id);
                            // A failure records an empty string and still moves on, so one bad
                            // file doesn't stop the rest.
                            uploadPaths[id] = "";
                            uploadImages(id + 1);
                        }

                        @Override
                        public void inProgress(float progress, long total, int id) {
                            super.inProgress(progress, total, id);


                        }

                        @Override
                        public boolean validateReponse(Response response, int id) {
                            return super.validateReponse(response, id);
                        }

                        @Override
                        public void onBefore(Request request, int id) {
                            super.onBefore(request, id);

                        }

                        @Override
                        public void onAfter(int id) {
                            super.onAfter(id);

                        }

                        @Override
                        public void onResponse(String response, int id) {
                            super.onResponse(response, id);

                            System.out.println("id:" + id);
                            System.out.println("response:" + response);
                            uploadPaths[id] = ParseBaseResponse.getImageUrl(response);
                            // The next upload starts before the progress call, so for the last
                            // file onUploadImagesFinish fires before loadingnum; with 3 files, id
                            // 2 triggers the finish and then loadingnum(3). Failed files advance
                            // without calling loadingnum.
                            uploadImages(id + 1);
                            if (iOnuploadingListener != null) {
                                iOnuploadingListener.loadingnum(id + 1);
                            }
                        }
                    });
        } else {
            if (iOnUploadImageBack != null) {
                iOnUploadImageBack.onUploadImagesFinish(uploadPaths);
            }
        }
    }
}
