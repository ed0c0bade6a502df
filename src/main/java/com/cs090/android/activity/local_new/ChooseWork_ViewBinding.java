/*
 * Binds a ChooseWork screen. It fills the target's tv_choosed field and a sixteen-element tvlist
 * from the layout, and makes the back and cleanall views call goback and cleanall through
 * debounced listeners. unbind clears those fields and detaches the listeners; a second call throws
 * because the target reference is already null. Any missing id or wrong view type makes the
 * constructor throw, so the layout and these ids must stay in step.
 */
package com.cs090.android.activity.local_new;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cs090.android.R;

public class ChooseWork_ViewBinding implements Unbinder {
  private ChooseWork target;

  /**
   * Held only so unbind can reach the view and remove its listener.
   */
  private View view2131689778;

  private View view2131689840;

  @UiThread
  public ChooseWork_ViewBinding(ChooseWork target) {
    // The single-argument form searches from the decor view, so it must run after the activity has
    // set its content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChooseWork_ViewBinding(final ChooseWork target, View source) {
    this.target = target;

    View view;
    target.tv_choosed = Utils.findRequiredViewAsType(source, R.id.choosed, "field 'tv_choosed'", TextView.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'goback'");
    view2131689778 = view;
    // The listener captures the final target, not the reused view variable, so reassigning view
    // below does not affect it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goback();
      }
    });
    view = Utils.findRequiredView(source, R.id.cleanall, "method 'cleanall'");
    view2131689840 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cleanall();
      }
    });
    // Items appear in id order, from tv_item1 at index 0 through tv_item16 at index 15.
    target.tvlist = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.tv_item1, "field 'tvlist'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_item2, "field 'tvlist'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_item3, "field 'tvlist'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_item4, "field 'tvlist'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_item5, "field 'tvlist'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_item6, "field 'tvlist'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_item7, "field 'tvlist'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_item8, "field 'tvlist'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_item9, "field 'tvlist'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_item10, "field 'tvlist'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_item11, "field 'tvlist'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_item12, "field 'tvlist'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_item13, "field 'tvlist'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_item14, "field 'tvlist'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_item15, "field 'tvlist'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_item16, "field 'tvlist'", TextView.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    ChooseWork target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the reference here means a repeated call stops at the guard above instead of
    // dereferencing the already-nulled view fields.
    this.target = null;

    target.tv_choosed = null;
    target.tvlist = null;

    view2131689778.setOnClickListener(null);
    view2131689778 = null;
    view2131689840.setOnClickListener(null);
    view2131689840 = null;
  }
}
