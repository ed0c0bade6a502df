/*
 * Binds the activity's annotated fields to views looked up by id under a root view, and wires the
 * back and commit clicks to clickback and clickcommit. It keeps the two clicked views so unbind
 * can remove their listeners and null every bound field.
 */
package com.cs090.android.activity.local_new.EatTuan;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cs090.android.R;

public class TasteApplyActivity_ViewBinding implements Unbinder {
  private TasteApplyActivity target;

  /**
   * Kept only so unbind can clear the back view's listener.
   */
  private View view2131689778;

  /**
   * Kept only so unbind can clear the commit view's listener.
   */
  private View view2131690710;

  @UiThread
  public TasteApplyActivity_ViewBinding(TasteApplyActivity target) {
    // Uses the window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TasteApplyActivity_ViewBinding(final TasteApplyActivity target, View source) {
    this.target = target;

    View view;
    // Required lookups fail at once if an id is missing or has the wrong type, naming the field in
    // the message.
    target.sex = Utils.findRequiredViewAsType(source, R.id.sex, "field 'sex'", TextView.class);
    target.img_person = Utils.findRequiredViewAsType(source, R.id.eat_person, "field 'img_person'", ImageView.class);
    target.img_dazhong = Utils.findRequiredViewAsType(source, R.id.eat_dazhong, "field 'img_dazhong'", ImageView.class);
    target.img_meishi = Utils.findRequiredViewAsType(source, R.id.eat_meishi, "field 'img_meishi'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'clickback'");
    view2131689778 = view;
    // The debouncing listener drops a second click that arrives right after the first.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickback();
      }
    });
    view = Utils.findRequiredView(source, R.id.commit, "method 'clickcommit'");
    view2131690710 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickcommit();
      }
    });
    // The order of these lookups sets indices 0 to 4, which the activity reads by position.
    target.infos = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.name, "field 'infos'", EditText.class), 
        Utils.findRequiredViewAsType(source, R.id.old, "field 'infos'", EditText.class), 
        Utils.findRequiredViewAsType(source, R.id.tel, "field 'infos'", EditText.class), 
        Utils.findRequiredViewAsType(source, R.id.wechat, "field 'infos'", EditText.class), 
        Utils.findRequiredViewAsType(source, R.id.zhiye, "field 'infos'", EditText.class));
    target.dels = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.del_eat1, "field 'dels'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.del_eat2, "field 'dels'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.del_eat3, "field 'dels'", ImageView.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    TasteApplyActivity target = this.target;
    // A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so a repeated unbind fails the check above.
    this.target = null;

    target.sex = null;
    target.img_person = null;
    target.img_dazhong = null;
    target.img_meishi = null;
    target.infos = null;
    target.dels = null;

    view2131689778.setOnClickListener(null);
    view2131689778 = null;
    view2131690710.setOnClickListener(null);
    view2131690710 = null;
  }
}
