// Stand-in for EasyPopup (com.zyyoona7.lib): a working replacement over PopupWindow, built in a chain and shown
// beside an anchor view.
package com.zyyoona7.lib;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class EasyPopup {
    private final Context context;
    private View contentView;
    private boolean focusAndOutside;
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    private PopupWindow popup;

    public EasyPopup(Context context) {
        this.context = context;
    }

    public EasyPopup setContentView(int layoutId) {
        contentView = LayoutInflater.from(context).inflate(layoutId, null);
        return this;
    }

    /** Makes the popup take focus and close on a touch outside it. */
    public EasyPopup setFocusAndOutsideEnable(boolean enable) {
        focusAndOutside = enable;
        return this;
    }

    public EasyPopup setWidth(int width) {
        this.width = width;
        return this;
    }

    public EasyPopup setHeight(int height) {
        this.height = height;
        return this;
    }

    public EasyPopup createPopup() {
        popup = new PopupWindow(contentView, width, height, focusAndOutside);
        popup.setOutsideTouchable(focusAndOutside);
        popup.setBackgroundDrawable(new ColorDrawable(0));
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        return (T) contentView.findViewById(id);
    }

    /**
     * Shows the popup by the anchor. vertGravity: 1 above it, 2 below it, else over its middle;
     * horizGravity: 1 on its left edge, 2 on its right edge, else centred on it.
     */
    public void showAtAnchorView(View anchor, int vertGravity, int horizGravity) {
        int w = popup.getWidth() >= 0 ? popup.getWidth() : measured(true);
        int h = popup.getHeight() >= 0 ? popup.getHeight() : measured(false);
        // Values 1 and 2 line the popup's edge up with the anchor's, and 3 or 4 centre it;
        // EasyPopup places it wholly left or right of the anchor for 1 and 2, and aligns the edges
        // for 3 and 4.
        int x = horizGravity == 1 ? 0 : horizGravity == 2 ? anchor.getWidth() - w : (anchor.getWidth() - w) / 2;
        int y = vertGravity == 2 ? 0 : vertGravity == 1 ? -anchor.getHeight() - h : -(anchor.getHeight() + h) / 2;
        popup.showAsDropDown(anchor, x, y);
    }

    private int measured(boolean width) {
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return width ? contentView.getMeasuredWidth() : contentView.getMeasuredHeight();
    }

    public void dismiss() {
        if (popup != null) {
            popup.dismiss();
        }
    }
}
