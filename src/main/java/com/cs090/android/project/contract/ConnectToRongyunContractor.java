/*
 * Defines the interfaces for fetching an IM token and then logging into the IM server with it,
 * with results reported to the View.
 */
package com.cs090.android.project.contract;

import com.cs090.android.netcore.NetCallback;

public class ConnectToRongyunContractor {
    public interface Presenter {
        void getIMToken(int requestId, String roomId,boolean isAnchor);
        void connetToRongyun(String rToken);
    }

    public interface Model {
        /**
         * ConnectToRongyunModelImpl sends isAnchor as force "1" for true or "0" for false.
         */
        void getIMToken(int requestId, String roomId,boolean isAnchor, NetCallback netCallback);

        void connectToRongyun(String rToken, ConnectToRongyunContractor.LongintoIMServerCallback callback);
    }

    public interface View {
        void onGetIMtokenSuccess(String rToken);
        void onGetIMtokenFail(String reason, String errorCode);
        void onLoginToRongIMSuccess(String s);
        void onLoginToRongIMFail();
    }
    /**
     * Outcome of a login attempt; ConnectToRongyunModelImpl routes both an incorrect token and
     * other errors to onFail.
     */
    public interface LongintoIMServerCallback {
        void onSuccess(String s);
        void onFail();
    }
}
