/*
 * Camera entry in the input bar's plugin panel: it supplies the camera icon and title and, when
 * tapped, starts CameraActivity through the extension with REQCODE. The captured result is read by
 * ConversationFragmentEx.onActivityResult, which tests for REQCODE, not by this plugin's own
 * handler.
 */
package com.cs090.android.activity.conversation.plugin;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.cs090.android.R;
import com.cs090.android.activity.conversation.CameraActivity;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;

public class TakePhotoPlugin implements IPluginModule {
    /**
     * Shared with ConversationFragmentEx.onActivityResult, which only treats results under this
     * code as camera images.
     */
    public final  static   int    REQCODE=712;
    public final  static   int    REQUESTCODE=200;
    /**
     * 点击拍照展示的图标
     * 本例用拍照扩展展示
     *
     * @param context
     */
    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context,R.drawable.rc_ext_plugin_camera_selector);
    }

    /**
     * 展示拍照功能名字
     *
     * @param context
     */
    @Override
    public String obtainTitle(Context context) {
        return context.getString(R.string.rc_plugin_camera);
    }

    /**
     * 点击拍照按钮后触发事件
     *
     * @param currentFragment
     * @param extension
     */
    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        Intent intent = new Intent(currentFragment.getActivity(), CameraActivity.class);
        extension.startActivityForPluginResult(intent, REQCODE, this);
    }
    /**
     * Left empty; the captured URIs are handled in the conversation fragment.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

    }
}
