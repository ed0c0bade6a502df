/*
 * Defines the interfaces for loading recommended events: the Model posts a caller-built JSON body,
 * and the View receives the ads and a page number, or a failure reason and code.
 */
package com.cs090.android.project.contract;

import com.cs090.android.entity.TopAd;
import com.cs090.android.netcore.NetCallback;

import java.util.List;

import org.json.JSONObject;

public class GetActivityRecommentContractor {

    public interface Model{
        void getRecommendEvents(int requestId, JSONObject jsonObject, NetCallback netCallback);
    }

    public interface View{
        void onGetRecommendEventsSuccess(List<TopAd> ads,String pageNum);//获取活动推荐成功
        void onGetRecommendEventsFail(String reason,String code);//获取活动推荐失败

    }
    public interface Presenter{
        void getRecommendEvents(String eventMsg);
    }
}
