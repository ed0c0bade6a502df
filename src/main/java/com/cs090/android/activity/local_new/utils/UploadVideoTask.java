/*
 * Uploads a local video file as a multipart POST through OkHttpUtils, using the shared request
 * headers. The result goes to one listener: on success it receives the URL parsed from the
 * response, and on error it receives an empty string. execute takes a callback, so uploadVideo
 * returns before either outcome, and a listener set before the reply arrives is still used. If no
 * listener is set, the outcome is dropped.
 */
package com.cs090.android.activity.local_new.utils;

import com.cs090.android.activity.local_new.EatTuan.listener.IOnUploadVideoBack;
import com.cs090.android.netcore.BaseRequest;
import com.cs090.android.netcore.JsonResponseCallBack;
import com.cs090.android.netcore.ParseBaseResponse;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.util.LinkedHashMap;

import okhttp3.Call;

public class UploadVideoTask
{
    private String videoPath;

    public void setiOnUploadVideoBack(IOnUploadVideoBack iOnUploadVideoBack)
    {
        this.iOnUploadVideoBack = iOnUploadVideoBack;
    }

    private IOnUploadVideoBack iOnUploadVideoBack;

    public void uploadVideo(String videoPath)
    {

        File file = new File(videoPath);
        // new never yields null, so this branch always runs, and whether the file exists is not
        // checked here.
        if (file != null)
        {
            LinkedHashMap<String, String> paramsMap = new LinkedHashMap<>();
            paramsMap.put("method", "video");
            OkHttpUtils.postFile().url("https://api.localsite.example/index.php?method=video").
                    headers(BaseRequest.getRequestHeaders()).file(file).build().execute(new JsonResponseCallBack() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    super.onError(call, e, id);
                    if (iOnUploadVideoBack != null) {
                        // An empty string is how failure reaches the listener, through the same
                        // method used for success.
                        iOnUploadVideoBack.onUploadVideoFinish("");
                    }
                }

                @Override
                public void onResponse(String response, int id) {
                    super.onResponse(response, id);
                    String imageUrl = ParseBaseResponse.getImageUrl(response);
                    if (iOnUploadVideoBack != null) {
                        iOnUploadVideoBack.onUploadVideoFinish(imageUrl);
                    }
                }
            });
        }

    }


}
