/*
 * Groups the View, Model and Presenter interfaces for getting an fmid from an fuid. The Model
 * reports its reply through a NetCallback tagged with the request id.
 */
package com.cs090.android.project.contract;

import com.cs090.android.netcore.NetCallback;

public class ChangeFMidByFuidContractor {
    public interface View{
        void onGetFmidFail(String fmid,String reason);
        void onGetFmidSuccess(String fuid,String fmid,String fbfmid);
    }
    public interface Model{
        void getFmid(int requestId,String fuid,NetCallback netCallback);
    }
    public interface Presenter{
        void getFmid(int requestId,String fuid);
    }
}
