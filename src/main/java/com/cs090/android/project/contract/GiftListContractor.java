/*
 * Defines the interfaces for loading the gift list; the Model request carries only a request id,
 * and the View gets the list of LiveGift or a failure.
 */
package com.cs090.android.project.contract;

import com.cs090.android.entity.LiveGift;
import com.cs090.android.netcore.NetCallback;

import java.util.List;

public class GiftListContractor {
    public interface View{
        void onGetGiftListFail(String fmid, String reason);
        void onGetGiftListSuccess(List<LiveGift> liveGifts);
    }
    public interface Model{
        void getGiftList(int requestId, NetCallback netCallback);
    }
    public interface Presenter{
        void getGiftList();
    }
}
