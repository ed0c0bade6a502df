/*
 * Binds a PersonneActivity to its layout: the constructor fills the title field and the
 * three-entry items list and forwards clicks on the back view to clickbck, and unbind clears those
 * fields and that listener. The back view is kept in a field so unbind can detach its listener,
 * and a second unbind throws.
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

public class PersonneActivity_ViewBinding implements Unbinder {
  private PersonneActivity target;

  private View view2131689778;

  @UiThread
  public PersonneActivity_ViewBinding(PersonneActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PersonneActivity_ViewBinding(final PersonneActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if its id is absent under source, so the layout must contain all
    // five ids bound here.
    target.title = Utils.findRequiredViewAsType(source, R.id.title_pne, "field 'title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'clickbck'");
    view2131689778 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickbck();
      }
    });
    // The order pne_main, pne_resume, pne_pcenter fixes the indexes 0 to 2 used by the activity's
    // tab code.
    target.items = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.pne_main, "field 'items'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.pne_resume, "field 'items'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.pne_pcenter, "field 'items'", TextView.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    PersonneActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.items = null;

    // Removing the listener drops its reference to the activity.
    view2131689778.setOnClickListener(null);
    view2131689778 = null;
  }
}
