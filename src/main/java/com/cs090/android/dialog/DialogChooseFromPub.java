/*
 * A choice dialog that slides in above the bottom edge of the screen, letting the user pick what
 * to publish. Construction alone builds nothing: init() must run first, because it inflates the
 * layout, places the window through windowDeploy and wires the two rows to the IButtonClick
 * listener. setimage also depends on init, since it fills the two image views that init looks up.
 * It either loads both pictures from the given addresses or falls back to both bundled images.
 */
package com.cs090.android.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cs090.android.R;
import com.cs090.android.util.ImageLoader;
import com.cs090.android.util.ScreenUtil;

/**
 * 首页发布单选
 */
public class DialogChooseFromPub extends Dialog {
    /**
     * Kept so that init and setimage can read screen metrics, convert dp values and cast to
     * Activity after construction.
     */
    private Context context;
    private Window window = null;
    private ImageView imgqz;
    private ImageView imggq;
    private IButtonClick iButtonClick;

    public DialogChooseFromPub(Context context) {
        super(context);
        this.context = context;
    }

    public DialogChooseFromPub(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    public void setiButtonClick(IButtonClick iButtonClick) {
        this.iButtonClick = iButtonClick;
    }

    public void init() {
        // Must come before setContentView, because Android rejects window feature requests once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.popupwindow_index);
        // With BOTTOM gravity, y is measured up from the bottom edge, so the dialog sits 60dp
        // above the screen bottom.
        windowDeploy(0, ScreenUtil.dip2px(context, 60));
        LinearLayout line1 = (LinearLayout) findViewById(R.id.pop_line1);
        LinearLayout line3 = (LinearLayout) findViewById(R.id.pop_line3);
        this.imgqz = (ImageView) findViewById(R.id.img_qz);
        this.imggq = (ImageView) findViewById(R.id.img_gq);
        line1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iButtonClick != null) {
                    // The first row reports index 0 and the third row reports 2. No index 1 is
                    // sent from this dialog.
                    iButtonClick.onButtonClick(0);
                }
            }
        });
        line3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iButtonClick != null) {
                    iButtonClick.onButtonClick(2);
                }
            }
        });
    }

    public void setimage(String qz, String gq) {
        // Remote images are used only when both strings are present; if either is null, both views
        // get the bundled images so they stay a matching pair.
        if (qz != null && gq != null) {
            // The context is cast to Activity, so this dialog must be built with an Activity
            // context when addresses are passed.
            ImageLoader.setImagenoload((Activity) context, this.imgqz, qz);
            ImageLoader.setImagenoload((Activity) context, this.imggq, gq);
        } else {
            this.imgqz.setImageResource(R.mipmap.bg_pop_tiezi);
            this.imggq.setImageResource(R.mipmap.gongqiu);
        }
    }

    /**
     * 设置属性
     * x	窗口的x偏移量
     * y	窗口的y偏移量
     */
    public void windowDeploy(int x, int y) {
        window = getWindow(); // 得到对话框的窗口
        window.setWindowAnimations(R.style.dialogWindowAnim);
        window.setBackgroundDrawableResource(R.color.transparent); // 设置窗口背景

        WindowManager.LayoutParams wl = window.getAttributes();

        // 根据x，y坐标设置窗口需要显示的位置
        wl.x = x;
        wl.y = y;
        wl.gravity = Gravity.BOTTOM;
        // Sets the width in raw pixels to the full display width, so the panel spans edge to edge
        // whatever the theme's default width is.
        wl.width = context.getResources().getDisplayMetrics().widthPixels;
        window.setAttributes(wl);
    }

    public interface IButtonClick {
        void onButtonClick(int index);
    }
}
