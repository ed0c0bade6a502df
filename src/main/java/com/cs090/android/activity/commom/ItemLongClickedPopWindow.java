/*
 * Inflates one menu layout for every kind of pressed element, hiding its picture-only entries
 * unless the hit is a plain or linked image. The window is focusable and closes on an outside
 * touch. No item gets a click action here, so a caller fetches each item by id and sets its own.
 */
package com.cs090.android.activity.commom;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.cs090.android.R;

/**
 * Menu shown on a long press in a page or picture. The type is the WebView hit-test type of
 * what was pressed (WebView.HitTestResult.IMAGE_TYPE is 5): pictures get "保存图片" and
 * "识别图中二维码". Callers fetch an item with getView(id) and attach their own action.
 */
public class ItemLongClickedPopWindow extends PopupWindow {

    protected Context context;
    protected int type;
    protected View itemView;

    public ItemLongClickedPopWindow(Context context, int type, int width, int height) {
        super(context);
        this.context = context;
        this.type = type;
        // Inflated without a parent, so the width and height passed in size the window.
        itemView = LayoutInflater.from(context).inflate(R.layout.popwindow_longclicked_item, null);
        setContentView(itemView);
        setWidth(width);
        setHeight(height);
        setFocusable(true);
        setOutsideTouchable(true);
        // A background is what lets a touch outside close the window.
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        // A linked image counts as a picture too. Links, text and any other hit type get neither
        // picture entry.
        boolean isImage = type == WebView.HitTestResult.IMAGE_TYPE
                || type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE;
        int visibility = isImage ? View.VISIBLE : View.GONE;
        itemView.findViewById(R.id.item_longclicked_save_pop).setVisibility(visibility);
        itemView.findViewById(R.id.item_longclicked_decode_pop).setVisibility(visibility);
    }

    public int getType() {
        return type;
    }

    public View getView(int id) {
        return itemView.findViewById(id);
    }
}
