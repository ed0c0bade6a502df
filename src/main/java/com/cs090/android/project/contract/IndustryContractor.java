/*
 * Defines the interfaces for loading industry information as a list of TopAd; the Presenter call
 * takes no arguments, and the View receives the ads or a reason and code.
 */
package com.cs090.android.project.contract;

import com.cs090.android.entity.TopAd;
import com.cs090.android.netcore.NetCallback;

import java.util.List;

import org.json.JSONObject;

public class IndustryContractor {
    public interface Model{
        void getIndustryInfo(int requestId, JSONObject jsonObject, NetCallback netCallback);
    }

    public interface View{
        void onGetIndustrySuccess(List<TopAd> ads);//获取行业信息成功
        void onGetIndustryFail(String reason,String code);//获取行业信息失败

    }
    public interface Presenter{
        void getIndustryInfo();
    }
}
