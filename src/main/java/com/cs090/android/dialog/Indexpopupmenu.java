/*
 * A popup inflated from popupwindow_index that spans the full width and wraps its content height.
 * The constructor runs init, so the content is ready before any show call, and showPopupWindow
 * toggles it against an anchor view.
 */
package com.cs090.android.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.cs090.android.R;
import com.cs090.android.util.ScreenUtil;

public class Indexpopupmenu extends PopupWindow {
    private Context context;
    private View contentView;

    public Indexpopupmenu(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public void init() {
        LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);// 取得服务进行层充器
        View view = mLayoutInflater.inflate(R.layout.popupwindow_index, null);// 获得布局层
        int screenHeight = ScreenUtil.GetScreenHeight(context);
        int screenWidth = ScreenUtil.GetScreenWidth(context);
        contentView = view;
        setContentView(contentView);
        // FILL_PARENT is the older name for MATCH_PARENT.
        setWidth(WindowManager.LayoutParams.FILL_PARENT);// 设置拉伸窗口长
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);// 设置窗口高
        setFocusable(true);// 设置获取视焦
        setOutsideTouchable(true); // 设置窗口以外的区域可以点击，如果这一项不设置，即便是点击窗口以外的区域，窗口也不会消失
        update(); // 刷新状态
    }

    /**
     * Acts as a toggle: a second call while the popup is showing dismisses it. The negative y
     * offset lifts the popup 150dp above its usual drop-down spot below the anchor.
     */
    public void showPopupWindow(View parent) {
        if (!isShowing()) {
            showAsDropDown(parent, 0, -ScreenUtil.dip2px(context, 150));

        } else {
            dismiss();
        }
    }
}
