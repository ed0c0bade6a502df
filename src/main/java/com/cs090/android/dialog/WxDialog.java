/*
 * Shows a near-full-screen dialog from the dialog_wx layout whose close view dismisses it. Callers
 * run initDialog before show.
 */
package com.cs090.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.cs090.android.R;
import com.cs090.android.util.ScreenUtil;

public class WxDialog extends Dialog {

    private Context context;
    private Window window = null;
    public WxDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    /**
     * The feature request precedes setContentView, and the window is sized last, once the content
     * is set.
     */
    public void initDialog(){
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_wx);

        View close = findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        windowDeploy(0, 0);
    }

    public void windowDeploy(int x, int y) {
        window = getWindow();
        window.setBackgroundDrawableResource(R.color.transparent);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = x;
        wl.y = y;
        wl.gravity = Gravity.CENTER;
        // The size is the screen minus 40dp in width and minus 44dp in height, each converted to
        // pixels by ScreenUtil.dip2px, so the dialog keeps a margin on every side.
        wl.width = context.getResources().getDisplayMetrics().widthPixels - ScreenUtil.dip2px(context,40);
        wl.height = context.getResources().getDisplayMetrics().heightPixels - ScreenUtil.dip2px(context,44);
        window.setAttributes(wl);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
