/*
 * Callback that receives the PinlunInfo comment a zan action concerns.
 */
package com.cs090.android.activity.local_new.EatTuan.listener;

import com.cs090.android.activity.local_new.EatTuan.info.PinlunInfo;

public interface OnzanListener {

    void onzanListener(PinlunInfo pinlunInfo);

}
