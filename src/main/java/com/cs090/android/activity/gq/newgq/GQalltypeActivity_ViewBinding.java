/*
 * Wires GQalltypeActivity to its layout: the constructor finds each required view by id, fills the
 * activity's three view lists in a fixed order and routes clicks on the back view to back().
 * unbind reverses this, clearing the lists and the click listener, and may run only once per
 * binding.
 */
package com.cs090.android.activity.gq.newgq;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cs090.android.R;
import com.cs090.android.activity.local_new.EatTuan.StationaryGridview;

public class GQalltypeActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled in unbind, which is how a second unbind is detected.
   */
  private GQalltypeActivity target;

  /**
   * Keeps the back view so unbind can remove its listener.
   */
  private View view2131689778;

  @UiThread
  public GQalltypeActivity_ViewBinding(GQalltypeActivity target) {
    // Uses the window's decor view as the root, so all ids are searched in the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GQalltypeActivity_ViewBinding(final GQalltypeActivity target, View source) {
    this.target = target;

    View view;
    // Each list entry is looked up in id order, so list index matches the numbered ids; a missing
    // id or wrong type throws here.
    target.gvlists = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.gv_alltype1, "field 'gvlists'", StationaryGridview.class), 
        Utils.findRequiredViewAsType(source, R.id.gv_alltype2, "field 'gvlists'", StationaryGridview.class), 
        Utils.findRequiredViewAsType(source, R.id.gv_alltype3, "field 'gvlists'", StationaryGridview.class), 
        Utils.findRequiredViewAsType(source, R.id.gv_alltype4, "field 'gvlists'", StationaryGridview.class));
    target.textViews = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.tv_ename1, "field 'textViews'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_ename2, "field 'textViews'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_ename3, "field 'textViews'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_ename4, "field 'textViews'", TextView.class));
    target.ll_lines = Utils.listOf(
        Utils.findRequiredView(source, R.id.ll_line0, "field 'll_lines'"), 
        Utils.findRequiredView(source, R.id.ll_line1, "field 'll_lines'"), 
        Utils.findRequiredView(source, R.id.ll_line2, "field 'll_lines'"), 
        Utils.findRequiredView(source, R.id.ll_line3, "field 'll_lines'"));
    view = Utils.findRequiredView(source, R.id.back, "method 'back'");
    view2131689778 = view;
    // The debouncing listener drops repeated taps arriving close together before back() runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GQalltypeActivity target = this.target;
    // A second unbind fails here because the target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gvlists = null;
    target.textViews = null;
    target.ll_lines = null;

    // The listener is removed so the back view no longer holds a reference to the target through
    // it.
    view2131689778.setOnClickListener(null);
    view2131689778 = null;
  }
}
