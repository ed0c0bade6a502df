/*
 * A full-screen, non-cancelable cover shown when a live broadcast ends. showDialog does everything
 * in one call: it stretches the window, inflates the layout, binds the views, fills in the title
 * and total, and shows the dialog. The close button is the only way out: it dismisses first and
 * then calls the optional listener.
 */
package com.cs090.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cs090.android.R;

/**
 * 显示直播结束画面Dialog
 */
public class DialogEndLive extends Dialog {

    private TextView tv_title;
    private TextView tv_live_sum;
    private TextView tv_close;

    public DialogEndLive(Context context) {
        // Without an explicit theme, the dedicated end-of-live style is used.
        super(context, R.style.Dialog_EndLive);
    }

    public DialogEndLive(Context context, int themeResId) {
        super(context, themeResId);
    }

    public IDialogCloseListenner getmIDialogCloseListenner() {
        return mIDialogCloseListenner;
    }

    public void setmIDialogCloseListenner(IDialogCloseListenner mIDialogCloseListenner) {
        this.mIDialogCloseListenner = mIDialogCloseListenner;
    }

    private IDialogCloseListenner mIDialogCloseListenner;


    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_live_title);
        tv_live_sum = (TextView) findViewById(R.id.tv_live_sum);
        tv_close = (TextView) findViewById(R.id.tv_close);
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (mIDialogCloseListenner != null) {
                    mIDialogCloseListenner.onCloseClick();
                }
            }
        });
    }

    public void showDialog(String str_title, String str_live) {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        // Clears the decor view's default padding, so the MATCH_PARENT size really reaches the
        // screen edges.
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setBackgroundDrawableResource(R.color.transparent);
        // The layout has to be inflated before initView, because findViewById returns nothing
        // until content is set.
        setContentView(R.layout.fragment_live_end_cover);
        initView();
        tv_title.setText(str_title);
        tv_live_sum.setText(str_live);
        // The back key and outside taps cannot close the cover, so the close button's listener
        // path is always the exit.
        setCancelable(false);
        show();
    }

    public interface IDialogCloseListenner {
        void onCloseClick();
    }
}
