/*
 * Wires TextDetailActivity's annotated fields and its back-button handler to views found under a
 * source view, and clears them again on unbind. The constructor must run on the UI thread after
 * the layout is set, because every lookup is required and fails when its view is missing. unbind
 * may run only once per binding.
 */
package com.cs090.android.activity.local_new.EatTuan;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cs090.android.R;
import com.cs090.android.view.CircleImageView2;

public class TextDetailActivity_ViewBinding implements Unbinder {
  private TextDetailActivity target;

  private View view2131689778;

  @UiThread
  public TextDetailActivity_ViewBinding(TextDetailActivity target) {
    // The one-argument form searches the whole window, starting from the decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TextDetailActivity_ViewBinding(final TextDetailActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws IllegalStateException naming the field if the id is absent or
    // the view has another type, so a layout change fails here rather than later as a null view.
    target.plname = Utils.findRequiredViewAsType(source, R.id.plname, "field 'plname'", TextView.class);
    target.pltime = Utils.findRequiredViewAsType(source, R.id.pltime, "field 'pltime'", TextView.class);
    target.pltext = Utils.findRequiredViewAsType(source, R.id.pltext, "field 'pltext'", TextView.class);
    target.eatliulan = Utils.findRequiredViewAsType(source, R.id.eatliulan, "field 'eatliulan'", TextView.class);
    target.eatzan = Utils.findRequiredViewAsType(source, R.id.tv_eatzan, "field 'eatzan'", TextView.class);
    target.gridView = Utils.findRequiredViewAsType(source, R.id.gview, "field 'gridView'", StationaryGridview.class);
    target.headimg = Utils.findRequiredViewAsType(source, R.id.headimg, "field 'headimg'", CircleImageView2.class);
    target.img_dianzan = Utils.findRequiredViewAsType(source, R.id.img_dianzan, "field 'img_dianzan'", ImageView.class);
    target.ll_eatshare = Utils.findRequiredViewAsType(source, R.id.ll_eatshare, "field 'll_eatshare'", LinearLayout.class);
    target.ll_eatzan = Utils.findRequiredViewAsType(source, R.id.eatzan, "field 'll_eatzan'", LinearLayout.class);
    target.scrollview = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'scrollview'", ScrollView.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'clickback'");
    // The back view is kept so unbind can remove its listener.
    view2131689778 = view;
    // The debouncing listener drops clicks that come before the main thread has finished handling
    // the previous one, so a fast double tap calls clickback once.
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
    TextDetailActivity target = this.target;
    // A second unbind throws, because the first one cleared the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.plname = null;
    target.pltime = null;
    target.pltext = null;
    target.eatliulan = null;
    target.eatzan = null;
    target.gridView = null;
    target.headimg = null;
    target.img_dianzan = null;
    target.ll_eatshare = null;
    target.ll_eatzan = null;
    target.scrollview = null;

    // Removing the listener drops the anonymous class's reference to the activity.
    view2131689778.setOnClickListener(null);
    view2131689778 = null;
  }
}
