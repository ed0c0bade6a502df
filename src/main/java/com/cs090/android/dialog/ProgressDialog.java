/*
 * Shows a small centred progress dialog with an optional line of text. init sets up the layout and
 * window and stores tv_content. It must run before showDialog or setTvcontent, which use the
 * window and text view it stores. showDialog and dismissDialog set fade animations just before
 * showing or dismissing.
 */
package com.cs090.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cs090.android.R;

/**
 * 圆形progressbar对话框
 *
 */
public class ProgressDialog extends Dialog {
    private Window window = null;
    private TextView tvcontent;
    private Context context;
    private String message;

    public ProgressDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    public ProgressDialog(Context context) {
        this(context, R.style.pro_dialog);
    }

    /**
     * Touches outside do not close it, so it goes away only when dismissed.
     */
    public void init() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_progress);
        tvcontent = (TextView) findViewById(R.id.tv_content);
        windowDeploy(0, 0);
        setCanceledOnTouchOutside(false);
    }

    public void windowDeploy(int x, int y) {

        window = getWindow();
        window.setBackgroundDrawableResource(R.drawable.bg_dialog_progress); // 设置对话框背景

        WindowManager.LayoutParams wl = window.getAttributes();

        // 根据x，y坐标设置窗口需要显示的位置
        wl.x = x;
        wl.y = y;
        wl.gravity = Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL; // 设置重力
        wl.alpha = 0.9f;
        window.setAttributes(wl);
    }

    /**
     * Also makes the text view visible before setting its text.
     */
    public void setTvcontent(String content) {
        tvcontent.setVisibility(View.VISIBLE);
        tvcontent.setText(content);
    }

    public void showDialog() {
        window.setWindowAnimations(R.anim.svfade_in_center); // 设置窗口弹出动画
        show();
    }

    /**
     * Acts on the dialog passed in, which need not be this instance.
     */
    public void dismissDialog(ProgressDialog progressDialog) {
        progressDialog.getWindow().setWindowAnimations(R.anim.svfade_out_center); // 设置窗口消失动画
        progressDialog.dismiss();
    }

    public void setMessage(String message) {
        this.message = message;
    }

}
