/*
 * Binds ChooseWork2's title view, summary view and ten list items from a root view, attaches click
 * handlers for the back and cleanall views, and removes all of this in unbind. Each lookup throws
 * if its id is absent or the view has the wrong type. The handlers use DebouncingOnClickListener
 * and call the activity's back and cleanall methods directly.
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

public class ChooseWork2_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private ChooseWork2 target;

  /**
   * Keeps the back view so unbind can remove its click listener.
   */
  private View view2131689778;

  /**
   * Keeps the cleanall view for the same reason.
   */
  private View view2131689840;

  @UiThread
  public ChooseWork2_ViewBinding(ChooseWork2 target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChooseWork2_ViewBinding(final ChooseWork2 target, View source) {
    this.target = target;

    View view;
    target.tv_choosed = Utils.findRequiredViewAsType(source, R.id.choosed, "field 'tv_choosed'", TextView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'back'");
    view2131689778 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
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
    // The list order is tv2_item1 through tv2_item10, and ChooseWork2 uses this index to place the
    // subcategory at the same position in its key order.
    target.tv2list = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.tv2_item1, "field 'tv2list'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv2_item2, "field 'tv2list'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv2_item3, "field 'tv2list'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv2_item4, "field 'tv2list'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv2_item5, "field 'tv2list'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv2_item6, "field 'tv2list'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv2_item7, "field 'tv2list'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv2_item8, "field 'tv2list'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv2_item9, "field 'tv2list'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv2_item10, "field 'tv2list'", TextView.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    ChooseWork2 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so that a repeated unbind throws at the check above.
    this.target = null;

    target.tv_choosed = null;
    target.tv_title = null;
    target.tv2list = null;

    // Removing the listeners stops the views from keeping references to the activity through the
    // anonymous handlers.
    view2131689778.setOnClickListener(null);
    view2131689778 = null;
    view2131689840.setOnClickListener(null);
    view2131689840 = null;
  }
}
