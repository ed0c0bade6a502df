/*
 * Defines the interfaces for sending a gift: the Presenter takes the gift plus fuid, uid, vid and
 * fmid, the Model posts a JSON body, and the View gets the SendGiftInfo with the sent gift or a
 * failure.
 */
package com.cs090.android.project.contract;

import com.cs090.android.entity.LiveGift;
import com.cs090.android.entity.SendGiftInfo;
import com.cs090.android.netcore.NetCallback;

import org.json.JSONObject;

public class SendGiftContractor {
    public interface View{
        void onSendGiftSuccess(SendGiftInfo sendGiftInfo,LiveGift liveGift);
        void onSendGiftFail(String fmid, String reason);
    }
    public interface Model{
        void sendGift(int requestId, JSONObject jsonObject, NetCallback netCallback);
    }
    public interface Presenter{
        void sendGift(LiveGift liveGift,String fuid, String uid, String vid, String fmid);
    }
}
