/*
 * Connects UnBindPhone's annotated fields and click handler to the views under a given root. The
 * one-argument constructor uses the activity's decor view as that root. Each required view is
 * looked up and cast, and the sure view gets a debouncing listener that calls surez. unbind clears
 * every field and the listener so the activity no longer refers to the views.
 */
package com.cs090.android.activity.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cs090.android.R;
import com.cs090.android.view.CountDownTextView;

public class UnBindPhone_ViewBinding implements Unbinder {
  private UnBindPhone target;

  private View sureView;

  @UiThread
  public UnBindPhone_ViewBinding(UnBindPhone target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UnBindPhone_ViewBinding(final UnBindPhone target, View source) {
    this.target = target;

    target.regist_phone = Utils.findRequiredViewAsType(source, R.id.regist_phone, "field 'regist_phone'", TextView.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", TextView.class);
    target.menu = Utils.findRequiredViewAsType(source, R.id.menu, "field 'menu'", TextView.class);
    target.regist_verification = Utils.findRequiredViewAsType(source, R.id.regist_verification, "field 'regist_verification'", EditText.class);
    target.mGetVerification = Utils.findRequiredViewAsType(source, R.id.regist_get_verification, "field 'mGetVerification'", CountDownTextView.class);
    // Kept in a field so that unbind can remove the click listener it sets.
    sureView = Utils.findRequiredView(source, R.id.sure, "method 'surez'");
    sureView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.surez();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UnBindPhone target = this.target;
    // Bindings can be cleared only once; a second call to unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.regist_phone = null;
    target.back = null;
    target.menu = null;
    target.regist_verification = null;
    target.mGetVerification = null;

    sureView.setOnClickListener(null);
    sureView = null;
  }
}
