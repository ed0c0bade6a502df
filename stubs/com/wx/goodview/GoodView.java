// Stand-in for GoodView (com.wx.goodview): a working replacement, an image that rises from a view and fades out.
package com.wx.goodview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;

public class GoodView extends PopupWindow {
    private static final int RISE_DP = 60;
    private final ImageView image;
    private final int rise;

    public GoodView(Context context) {
        super(context);
        image = new ImageView(context);
        rise = (int) (RISE_DP * context.getResources().getDisplayMetrics().density);
        setContentView(image);
        setBackgroundDrawable(new ColorDrawable(0));
        setTouchable(false);
        setClippingEnabled(false);
    }

    public void setImage(int resId) {
        image.setImageResource(resId);
    }

    /** Shows the image over the view, then lets it rise and fade out, and closes. */
    public void show(View view) {
        image.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int w = image.getMeasuredWidth();
        int h = image.getMeasuredHeight();
        setWidth(w);
        setHeight(h + rise);
        showAsDropDown(view, (view.getWidth() - w) / 2, -view.getHeight() - h - rise);
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new TranslateAnimation(0, 0, rise, 0));
        set.addAnimation(new AlphaAnimation(1f, 0f));
        set.setDuration(800);
        set.setFillAfter(true);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                image.post(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        image.startAnimation(set);
    }
}
