/*
 * Connects a ChooseWork3 screen to its layout. The constructor finds the title text view, the
 * chosen-count text view and twenty-two item text views, and stores them in the target's fields.
 * It also attaches debounced click listeners to three views, which call sureclick, goback and
 * cleanall on the target. unbind undoes all of this and may run only once, because the cleared
 * target reference marks the binding as spent. Every lookup is required, so the layout must
 * contain every id or construction fails with an exception naming the missing field or method.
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

public class ChooseWork3_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null here to detect a second call.
   */
  private ChooseWork3 target;

  /**
   * Clickable views are kept so unbind can remove the listeners it attached.
   */
  private View view2131689868;

  private View view2131689778;

  private View view2131689840;

  @UiThread
  public ChooseWork3_ViewBinding(ChooseWork3 target) {
    // Uses the window's decor view as the lookup root, so the activity's content view must already
    // be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChooseWork3_ViewBinding(final ChooseWork3 target, View source) {
    this.target = target;

    View view;
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_choosed = Utils.findRequiredViewAsType(source, R.id.choosed, "field 'tv_choosed'", TextView.class);
    // The description string appears only in the error message if the id is absent.
    view = Utils.findRequiredView(source, R.id.sure, "method 'sureclick'");
    view2131689868 = view;
    // The debouncing listener drops further clicks until the main thread has processed the first,
    // so a quick double tap calls sureclick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sureclick();
      }
    });
    view = Utils.findRequiredView(source, R.id.back, "method 'goback'");
    view2131689778 = view;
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
    // List order follows the ids, so index 0 is tv3_item1 and index 21 is tv3_item22.
    target.tv3list = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.tv3_item1, "field 'tv3list'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv3_item2, "field 'tv3list'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv3_item3, "field 'tv3list'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv3_item4, "field 'tv3list'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv3_item5, "field 'tv3list'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv3_item6, "field 'tv3list'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv3_item7, "field 'tv3list'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv3_item8, "field 'tv3list'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv3_item9, "field 'tv3list'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv3_item10, "field 'tv3list'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv3_item11, "field 'tv3list'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv3_item12, "field 'tv3list'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv3_item13, "field 'tv3list'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv3_item14, "field 'tv3list'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv3_item15, "field 'tv3list'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv3_item16, "field 'tv3list'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv3_item17, "field 'tv3list'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv3_item18, "field 'tv3list'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv3_item19, "field 'tv3list'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv3_item20, "field 'tv3list'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv3_item21, "field 'tv3list'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv3_item22, "field 'tv3list'", TextView.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    ChooseWork3 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;
    target.tv_choosed = null;
    target.tv3list = null;

    // Each anonymous listener holds the target, so without removing it the view would keep the
    // activity reachable after unbind.
    view2131689868.setOnClickListener(null);
    view2131689868 = null;
    view2131689778.setOnClickListener(null);
    view2131689778 = null;
    view2131689840.setOnClickListener(null);
    view2131689840 = null;
  }
}
