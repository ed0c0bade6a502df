/*
 * Defines the interfaces for resolving an fmid to an fuid; the View's success callback carries
 * fuid, fmid and fbfmid together.
 */
package com.cs090.android.project.contract;

import com.cs090.android.netcore.NetCallback;

import org.json.JSONObject;

public class GetUidContractor {
    public interface View{
        void onGetUidSuccess(String fuid, String fmid, String fbfmid);
        void onGetUidFail(String fmid, String reason);
    }
    public interface Model{
        void getFUid(int requestId, JSONObject jsonObject, NetCallback netCallback);
    }
    public interface Presenter{
        void getFUid(String fmid);
    }
}
