/*
 * A bottom sheet that offers to delete a comment. setDatas stores the comment's ids and list
 * position, and init builds the view. Tapping delete passes commentId and index to the registered
 * IClickListenner, then closes the sheet; cancel just closes it.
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

public class LocalSceneCommentDialog extends Dialog {

    private Context context;
    private Window window = null;
    private String wid;
    private String toMid;
    private String toName;
    private int index;
    private String commentId;

    /**
     * Must run before delete is tapped; otherwise the listener gets a null commentId and index 0.
     */
    public void setDatas(String wid, String toMid, String toName, int index, String commentId) {
        this.wid = wid;
        this.toMid = toMid;
        this.toName = toName;
        this.index = index;
        this.commentId = commentId;
    }

    public IClickListenner getiClickListenner() {
        return iClickListenner;
    }

    public void setiClickListenner(IClickListenner iClickListenner) {
        this.iClickListenner = iClickListenner;
    }

    /**
     * May be null, in which case delete only closes the dialog.
     */
    private IClickListenner iClickListenner;

    public LocalSceneCommentDialog(Context context) {
        super(context);
        this.context = context;
    }

    public void init() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_localscene_delete_comment);
        windowDeploy(0, 0);

        TextView tv_cancle = (TextView) findViewById(R.id.tv_cancle);
        TextView tv_del = (TextView) findViewById(R.id.tv_del);

        tv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iClickListenner != null) {
                    iClickListenner.onDeleteClick(commentId, index);
                }
                dismiss();
            }
        });
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Unlike the delete and cancel buttons, a touch outside closes the sheet without notifying
        // the listener.
        setCanceledOnTouchOutside(true);
    }

    /**
     * Docks the window at the bottom, makes it as wide as the screen and sets a transparent
     * background and a slide-in style.
     */
    public void windowDeploy(int x, int y) {
        window = LocalSceneCommentDialog.this.getWindow(); //得到对话框
        window.setWindowAnimations(R.style.dialogWindowAnim); //设置窗口弹出动画
        window.setBackgroundDrawableResource(R.color.transparent); //设置对话框背景为透明
        WindowManager.LayoutParams wl = window.getAttributes();
        // 根据x，y坐标设置窗口需要显示的位置
        wl.x = x; //x小于0左移，大于0右移
        wl.y = y; //y小于0上移，大于0下移
        wl.gravity = Gravity.BOTTOM;  //设置重力
        wl.width = context.getResources().getDisplayMetrics().widthPixels;
        window.setAttributes(wl);
    }

    /**
     * This dialog only ever calls onDeleteClick; onCommentClick is part of the contract for
     * implementers.
     */
    public interface IClickListenner {
        public void onCommentClick(String wid, String toMid, String toName, int index);

        public void onDeleteClick(String commentId, int index);
    }

}
