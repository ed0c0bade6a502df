/*
 * Connects GQMySupplyFragment's fields to views under a given root: one image, six three-item
 * lists of text views, images and layouts, and a click on the gotopay view that calls
 * target.gotopay(). Binding happens once in the constructor; unbind releases every field reference
 * and the click listener and may run only once.
 */
package com.cs090.android.activity.gq.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cs090.android.R;

public class GQMySupplyFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; null marks the binding as already released.
   */
  private GQMySupplyFragment target;

  /**
   * Kept only so unbind can detach its click listener.
   */
  private View gotopayView;

  @UiThread
  public GQMySupplyFragment_ViewBinding(final GQMySupplyFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup is required: a missing id or a view of the wrong type fails here, and the quoted
    // text names the field or method in the error.
    target.introssy = Utils.findRequiredViewAsType(source, R.id.introssy, "field 'introssy'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.gotopay, "method 'gotopay'");
    gotopayView = view;
    // The debouncing listener suppresses rapid repeat clicks, so gotopay is not run several times
    // for one burst of taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotopay();
      }
    });
    // Views are listed in id order 1, 2, 3, so index 0 of every list belongs to the first group,
    // index 1 to the second and so on; the six lists stay aligned by index.
    target.tvyouhui_yjs = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.tv_youhui_yj1, "field 'tvyouhui_yjs'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_youhui_yj2, "field 'tvyouhui_yjs'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_youhui_yj3, "field 'tvyouhui_yjs'", TextView.class));
    target.tv_youhui_days = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.tv_youhui_day1, "field 'tv_youhui_days'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_youhui_day2, "field 'tv_youhui_days'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_youhui_day3, "field 'tv_youhui_days'", TextView.class));
    target.tv_youhui_moneys = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.tv_youhui_money1, "field 'tv_youhui_moneys'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_youhui_money2, "field 'tv_youhui_moneys'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_youhui_money3, "field 'tv_youhui_moneys'", TextView.class));
    target.img_gqisyouhuis = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.img_gqisyouhui1, "field 'img_gqisyouhuis'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.img_gqisyouhui2, "field 'img_gqisyouhuis'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.img_gqisyouhui3, "field 'img_gqisyouhuis'", ImageView.class));
    target.img_gqyouhuiisselects = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.img_gqyouhuiisselect1, "field 'img_gqyouhuiisselects'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.img_gqyouhuiisselect2, "field 'img_gqyouhuiisselects'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.img_gqyouhuiisselect3, "field 'img_gqyouhuiisselects'", ImageView.class));
    target.ll_youhuibgs = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.ll_youhuibg1, "field 'll_youhuibgs'", LinearLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.ll_youhuibg2, "field 'll_youhuibgs'", LinearLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.ll_youhuibg3, "field 'll_youhuibgs'", LinearLayout.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    GQMySupplyFragment target = this.target;
    // A second unbind throws because target was cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.introssy = null;
    target.tvyouhui_yjs = null;
    target.tv_youhui_days = null;
    target.tv_youhui_moneys = null;
    target.img_gqisyouhuis = null;
    target.img_gqyouhuiisselects = null;
    target.ll_youhuibgs = null;

    // Removing the listener drops the anonymous class's hold on target, so the view no longer
    // keeps the fragment reachable.
    gotopayView.setOnClickListener(null);
    gotopayView = null;
  }
}
