/*
 * Defines the interfaces for loading one video's details: the Presenter takes a video id, the
 * Model posts a JSON body, and the View gets a VideoInfo or a reason and code.
 */
package com.cs090.android.project.contract;

import com.cs090.android.entity.VideoInfo;
import com.cs090.android.netcore.NetCallback;

import org.json.JSONObject;

public class GetVideoDetailInfoContractor {

    public interface Model{
        void getVideoInfo(int requestId, JSONObject jsonObject, NetCallback netCallback);
    }

    public interface View{
        void onGetVideoDetailSuccess(VideoInfo videoInfo);//获取视频详情成功
        void onGetVideoDetailFail(String reason,String code);//获取视频详情失败

    }
    public interface Presenter{
        void getVideoInfo(String vid);
    }
}
