/*
 * Defines the interfaces for loading life secretary information as a list of TopAd; the Model
 * posts a JSON body, and the View receives the ads or a failure reason and code.
 */
package com.cs090.android.project.contract;

import com.cs090.android.entity.TopAd;
import com.cs090.android.netcore.NetCallback;

import java.util.List;

import org.json.JSONObject;

public class LifeSecretaryContractor {
    public interface Model{
        void getLifeSecretaryInfo(int requestId, JSONObject jsonObject, NetCallback netCallback);
    }

    public interface View{
        void onGetLifeSecretarySuccess(List<TopAd> ads);//获取生活秘书信息成功
        void onGetLifeSecretaryFail(String reason,String code);//获取生活秘书信息失败

    }
    public interface Presenter{
        void getLifeSecretaryInfo();
    }
}
