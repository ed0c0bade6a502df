/*
 * Binds the activity's layout to its fields and click handlers. The constructor looks up the
 * avatar and name views and the three clickable views by id, and Utils fails loudly if one is
 * missing. It then attaches debouncing listeners that route back and close to clickbck and login
 * to clickloogin. unbind reverses all of this so the views no longer reference the activity, and
 * it may run only once.
 */
package com.cs090.android.activity.local_new.pclogin;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cs090.android.R;
import com.cs090.android.view.CircleImageView2;

public class QrLoginActivity_ViewBinding implements Unbinder {
  private QrLoginActivity target;

  private View backButtonView;
  private View closeButtonView;
  private View loginButtonView;

  @UiThread
  public QrLoginActivity_ViewBinding(QrLoginActivity target) {
    // Searches the window's decor view, so it must run after the content view is set, as onCreate
    // does through ButterKnife.bind.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public QrLoginActivity_ViewBinding(final QrLoginActivity target, View source) {
    this.target = target;

    View view;
    target.head = Utils.findRequiredViewAsType(source, R.id.headimg, "field 'head'", CircleImageView2.class);
    target.username = Utils.findRequiredViewAsType(source, R.id.username, "field 'username'", TextView.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'clickbck'");
    // This is kept so unbind can detach the listener later.
    backButtonView = view;
    // The debouncing listener ignores rapid repeat taps, so a quick double tap triggers the
    // handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickbck();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_close, "method 'clickbck'");
    closeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickbck();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_login, "method 'clickloogin'");
    loginButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickloogin();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    QrLoginActivity target = this.target;
    // A second unbind lands here, since the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields and listeners drops every reference from the views back to the activity.
    target.head = null;
    target.username = null;

    backButtonView.setOnClickListener(null);
    backButtonView = null;
    closeButtonView.setOnClickListener(null);
    closeButtonView = null;
    loginButtonView.setOnClickListener(null);
    loginButtonView = null;
  }
}
