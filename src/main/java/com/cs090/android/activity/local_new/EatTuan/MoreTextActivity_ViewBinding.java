/*
 * The constructor looks up the views in source, assigns them to the target's fields and wires the
 * back button, keeping that view so unbind can detach it; unbind may run only once.
 */
package com.cs090.android.activity.local_new.EatTuan;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cs090.android.R;

/**
 * Binds the comment list of MoreTextActivity and routes the back button to clickback; unbind
 * clears them again.
 */
public class MoreTextActivity_ViewBinding implements Unbinder {
  private MoreTextActivity target;

  /**
   * Held only so unbind can remove the click listener set on it.
   */
  private View view2131689778;

  @UiThread
  public MoreTextActivity_ViewBinding(MoreTextActivity target) {
    // This form binds against the window's decor view, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MoreTextActivity_ViewBinding(final MoreTextActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing from source or the view is not a ListView; the quoted text names
    // the field in that error.
    target.mListView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'mListView'", ListView.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'clickback'");
    view2131689778 = view;
    // DebouncingOnClickListener ignores further clicks until the current one has been handled, so
    // a double tap calls clickback once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickback();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MoreTextActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;

    view2131689778.setOnClickListener(null);
    view2131689778 = null;
  }
}
