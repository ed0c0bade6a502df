/*
 * A Butter Knife binding for LocalFragment: the constructor finds the required scan view and
 * attaches a debounced click listener that calls the target's scango(). unbind undoes this by
 * clearing the listener and both references.
 */
package com.cs090.android.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cs090.android.R;

public class LocalFragment_ViewBinding implements Unbinder {
  private LocalFragment target;

  private View scanView;

  @UiThread
  public LocalFragment_ViewBinding(final LocalFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.scan, "method 'scango'");
    scanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.scango();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LocalFragment target = this.target;
    // A null target means unbind already ran, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    scanView.setOnClickListener(null);
    scanView = null;
  }
}
