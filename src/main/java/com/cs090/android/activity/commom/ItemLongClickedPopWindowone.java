/*
 * Builds the shared menu, then hides the save entry that the parent showed for picture hits. The
 * decode entry stays as the parent set it, so it is gone for non-picture hits.
 */
package com.cs090.android.activity.commom;

import android.content.Context;
import android.view.View;

import com.cs090.android.R;

/**
 * The one-item variant of ItemLongClickedPopWindow, used by the picture viewer, which saves
 * pictures by its own button: only "识别图中二维码" is offered.
 */
public class ItemLongClickedPopWindowone extends ItemLongClickedPopWindow {

    public ItemLongClickedPopWindowone(Context context, int type, int width, int height) {
        super(context, type, width, height);
        itemView.findViewById(R.id.item_longclicked_save_pop).setVisibility(View.GONE);
    }
}
