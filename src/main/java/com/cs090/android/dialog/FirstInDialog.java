/*
 * Builds the whole dialog in its constructor: it drops the title bar, loads its layout, lets the
 * button or a touch outside dismiss it, and centres the window at 80% of the screen width.
 */
package com.cs090.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.cs090.android.R;

/**
 * Explains the GQ promotion packages (推荐置顶), opened from the "?" beside the package choice
 * when publishing or managing my GQ items. "我知道了" closes it.
 */
public class FirstInDialog extends Dialog {

    public FirstInDialog(Context context) {
        super(context);
        // requestWindowFeature has to come before setContentView; Android throws if it is called
        // after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_gq_promotion_intro);
        setCanceledOnTouchOutside(true);
        findViewById(R.id.promotion_intro_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Window window = getWindow();
        // getWindow can return null, and in that case the default size and gravity are kept.
        if (window != null) {
            WindowManager.LayoutParams wl = window.getAttributes();
            wl.gravity = Gravity.CENTER;
            // A screen 1080 px wide gives 864; the cast truncates, so 1079 px gives 863.2 and then
            // 863.
            wl.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f);
            window.setAttributes(wl);
        }
    }
}
