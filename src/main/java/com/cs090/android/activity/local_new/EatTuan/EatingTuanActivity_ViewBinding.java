/*
 * Connects the activity's three view fields and two click handlers to views found under a given
 * root, which defaults to the window's decor view. The required-view lookups fail when an id is
 * absent or has the wrong type, so binding must come after setContentView. unbind clears the
 * fields and listeners exactly once, and a second call throws IllegalStateException.
 */
package com.cs090.android.activity.local_new.EatTuan;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cs090.android.R;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

public class EatingTuanActivity_ViewBinding implements Unbinder {
  private EatingTuanActivity target;

  /**
   * Kept so that unbind can detach the listener from the back view.
   */
  private View view2131689778;

  /**
   * Kept so that unbind can detach the listener from the gengduo view.
   */
  private View view2131689942;

  @UiThread
  public EatingTuanActivity_ViewBinding(EatingTuanActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EatingTuanActivity_ViewBinding(final EatingTuanActivity target, View source) {
    this.target = target;

    View view;
    target.gview = Utils.findRequiredViewAsType(source, R.id.gview, "field 'gview'", StationaryGridview.class);
    target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", WrapContentListView.class);
    target.scrollview = Utils.findRequiredViewAsType(source, R.id.scrollView1, "field 'scrollview'", PullToRefreshScrollView.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'clickback'");
    view2131689778 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickback();
      }
    });
    view = Utils.findRequiredView(source, R.id.gengduo, "method 'clickgengduo'");
    view2131689942 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickgengduo();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EatingTuanActivity target = this.target;
    // target doubles as the bound flag; clearing it first makes a repeated unbind fail at once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gview = null;
    target.listview = null;
    target.scrollview = null;

    view2131689778.setOnClickListener(null);
    view2131689778 = null;
    view2131689942.setOnClickListener(null);
    view2131689942 = null;
  }
}
