/*
 * Defines the interfaces for sending a chat message identified by vid, fuid and fmid; the Model
 * reports through NetCallback, and each View callback receives a text.
 */
package com.cs090.android.project.contract;

import com.cs090.android.netcore.NetCallback;

public class SendMessageContractor {
    public interface Model{
        void sendMessage(int requestId, String vid, String fuid, String fmid, String message,NetCallback netCallback);
    }
    public interface View{
        void onMessageback(String err);
        void onFail(String err,String fmid);
    }
    public interface Presenter{
        void sendMessage(int requestId,String vid,String fuid,String fmid,String message);
    }
}
