/*
 * A centered dialog for editing the user's self-introduction. The constructor builds the whole UI
 * at once, so setText can be called right after construction to prefill the editor. OK passes the
 * edited text to the IOnBttonClick listener and Cancel notifies it. Both then dismiss.
 */
package com.cs090.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.cs090.android.R;

/**
 * 用于修改用户自我介绍
 */
public class DialogPersonalInfo extends Dialog implements View.OnClickListener {

    private Context context;
    private Window window = null;

    private TextView tv_desc;
    private EditText editText;

    private IOnBttonClick iOnBttonClick;

    public void setiOnBttonClick(IOnBttonClick iOnBttonClick) {
        this.iOnBttonClick = iOnBttonClick;
    }

    public DialogPersonalInfo(Context context) {
        super(context);
        this.context = context;
        // Because init runs here, the views already exist when the caller uses setText or shows
        // the dialog.
        init();
    }

    private void init() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_edit_personal_info);
        windowDeploy(0, 0);
        View ok = findViewById(R.id.ok);
        View cancle = findViewById(R.id.cancle);
        tv_desc = (TextView) findViewById(R.id.desc);
        editText = (EditText) findViewById(R.id.ed_note);
        ok.setOnClickListener(this);
        cancle.setOnClickListener(this);
        // Closing by an outside tap skips onClick, so the listener hears nothing in that case.
        setCanceledOnTouchOutside(true);
    }

    public void setText(String info) {
        editText.setText(info);
        Editable able = editText.getText();
        int position = able.length();
        // Puts the cursor after the last character. For "hello", the length is 5, so the caret is
        // placed at 5, ready for appending.
        Selection.setSelection(able, position);
    }

    public void windowDeploy(int x, int y) {
        window = getWindow(); // 得到对话框的窗口
        window.setBackgroundDrawableResource(R.color.transparent); // 设置窗口背景
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = x;
        wl.y = y;
        wl.gravity = Gravity.CENTER;
        // Seventy percent of the screen width. For example, 1080 pixels × 0.7 gives 756.
        wl.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.7f);
        window.setAttributes(wl);
    }

    @Override
    public void onClick(View v) {
        int clkId = v.getId();
        switch (clkId) {
            case R.id.cancle:
                iOnBttonClick.onCancleClick();
                dismiss();
                break;
            case R.id.ok:
                // Reads the text at the moment of the click, before dismiss, which is why the
                // callback comes first.
                iOnBttonClick.onOKClick(editText.getText().toString());
                dismiss();
                break;
        }
    }

    public interface IOnBttonClick {
        void onCancleClick();

        void onOKClick(String ok);
    }
}
