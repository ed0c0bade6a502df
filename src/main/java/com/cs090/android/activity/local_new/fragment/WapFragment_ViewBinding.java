/*
 * Binds WapFragment's single WebView field from its layout and clears it on unbind; the
 * constructor throws if webview_pne is missing or is not a WebView, and a second unbind throws
 * IllegalStateException.
 */
package com.cs090.android.activity.local_new.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cs090.android.R;

public class WapFragment_ViewBinding implements Unbinder {
  private WapFragment target;

  @UiThread
  public WapFragment_ViewBinding(WapFragment target, View source) {
    this.target = target;

    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webview_pne, "field 'mWebView'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WapFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
  }
}
