// Plain stand-in for RongCloud IMKit's ImagePlugin: picks one picture with the system picker and sends it into the chat.
package io.rong.imkit.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;

import java.util.Collections;

import io.rong.imkit.RongExtension;

public class ImagePlugin implements IPluginModule {
    private static final int REQUEST_IMAGE = 23;
    private RongExtension extension;

    @Override
    public Drawable obtainDrawable(Context context) {
        // This stub fills the button with plain grey, unlike RongCloud's ImagePlugin, which shows
        // a picture icon.
        return new ColorDrawable(Color.GRAY);
    }

    @Override
    public String obtainTitle(Context context) {
        return "图片";
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        this.extension = extension;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        extension.startActivityForPluginResult(intent, REQUEST_IMAGE, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null && extension != null) {
            extension.getFragment().onImageResult(Collections.singletonList(data.getData()), false);
        }
    }
}
