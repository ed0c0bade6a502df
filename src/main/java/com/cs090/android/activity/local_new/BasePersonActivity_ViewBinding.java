/*
 * Looks up each view that BasePersonActivity uses inside a given root view and assigns it to the
 * matching field, then clears every one of those fields in unbind. The one-argument constructor
 * uses the activity window's decor view as the root, so the activity's content view must already
 * be set. Each lookup through Utils.findRequiredViewAsType throws, naming the field, if the id is
 * absent or the view has another type, so a layout change must keep all of these ids and types.
 * unbind releases the references and may run only once.
 */
package com.cs090.android.activity.local_new;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cs090.android.R;
import com.wang.avi.AVLoadingIndicatorView;

public class BasePersonActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind; null afterwards marks the binding as cleared.
   */
  private BasePersonActivity target;

  @UiThread
  public BasePersonActivity_ViewBinding(BasePersonActivity target) {
    // The decor view spans the whole window, so every id in the activity's content layout can be
    // found from it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BasePersonActivity_ViewBinding(BasePersonActivity target, View source) {
    this.target = target;

    target.ll_bp_boy = Utils.findRequiredViewAsType(source, R.id.ll_bp_boy, "field 'll_bp_boy'", LinearLayout.class);
    target.ll_bp_boy_base = Utils.findRequiredViewAsType(source, R.id.ll_bp_boy_base, "field 'll_bp_boy_base'", LinearLayout.class);
    target.ll_bp_girl = Utils.findRequiredViewAsType(source, R.id.ll_bp_girl, "field 'll_bp_girl'", LinearLayout.class);
    target.ll_bp_girl_base = Utils.findRequiredViewAsType(source, R.id.ll_bp_girl_base, "field 'll_bp_girl_base'", LinearLayout.class);
    target.fl_bp_boy = Utils.findRequiredViewAsType(source, R.id.fl_bp_boy, "field 'fl_bp_boy'", FrameLayout.class);
    target.fl_bp_girl = Utils.findRequiredViewAsType(source, R.id.fl_bp_girl, "field 'fl_bp_girl'", FrameLayout.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
    target.basep_save = Utils.findRequiredViewAsType(source, R.id.basep_save, "field 'basep_save'", TextView.class);
    // The field name and the id differ here, as with birth, workstate, ll_workstate, address and
    // ll_address; the description string uses the field name, so a failed lookup reports
    // 'picktime' rather than the id.
    target.picktime = Utils.findRequiredViewAsType(source, R.id.tv_bp_picktime, "field 'picktime'", TextView.class);
    target.tv_upload = Utils.findRequiredViewAsType(source, R.id.tv_upload, "field 'tv_upload'", TextView.class);
    target.birth = Utils.findRequiredViewAsType(source, R.id.ll_birth, "field 'birth'", LinearLayout.class);
    target.workstate = Utils.findRequiredViewAsType(source, R.id.tv_workstate, "field 'workstate'", TextView.class);
    target.ll_workstate = Utils.findRequiredViewAsType(source, R.id.ll_bp_workstate, "field 'll_workstate'", LinearLayout.class);
    target.tv_bp_edu = Utils.findRequiredViewAsType(source, R.id.tv_bp_edu, "field 'tv_bp_edu'", TextView.class);
    target.ll_bp_edu = Utils.findRequiredViewAsType(source, R.id.ll_bp_edu, "field 'll_bp_edu'", LinearLayout.class);
    target.tv_bp_workexp = Utils.findRequiredViewAsType(source, R.id.tv_bp_workexp, "field 'tv_bp_workexp'", TextView.class);
    target.ll_bp_workexp = Utils.findRequiredViewAsType(source, R.id.ll_bp_workexp, "field 'll_bp_workexp'", LinearLayout.class);
    target.address = Utils.findRequiredViewAsType(source, R.id.tv_bp_address, "field 'address'", TextView.class);
    target.ll_address = Utils.findRequiredViewAsType(source, R.id.ll_bp_address, "field 'll_address'", LinearLayout.class);
    target.basep_icon = Utils.findRequiredViewAsType(source, R.id.basep_icon, "field 'basep_icon'", ImageView.class);
    target.bp_name = Utils.findRequiredViewAsType(source, R.id.bp_name, "field 'bp_name'", TextView.class);
    target.bp_tel = Utils.findRequiredViewAsType(source, R.id.bp_tel, "field 'bp_tel'", TextView.class);
    target.bp_mail = Utils.findRequiredViewAsType(source, R.id.bp_mail, "field 'bp_mail'", TextView.class);
    // The loading indicator comes from the AVLoadingIndicatorView library and is looked up with
    // its own class, so a plain View under this id fails the type check.
    target.avi = Utils.findRequiredViewAsType(source, R.id.avi, "field 'avi'", AVLoadingIndicatorView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BasePersonActivity target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so any later call fails the check above even
    // though the views are still being released.
    this.target = null;

    // After this block every bound field in the activity is null, so activity code that touches
    // these views after unbind gets null.
    target.ll_bp_boy = null;
    target.ll_bp_boy_base = null;
    target.ll_bp_girl = null;
    target.ll_bp_girl_base = null;
    target.fl_bp_boy = null;
    target.fl_bp_girl = null;
    target.back = null;
    target.basep_save = null;
    target.picktime = null;
    target.tv_upload = null;
    target.birth = null;
    target.workstate = null;
    target.ll_workstate = null;
    target.tv_bp_edu = null;
    target.ll_bp_edu = null;
    target.tv_bp_workexp = null;
    target.ll_bp_workexp = null;
    target.address = null;
    target.ll_address = null;
    target.basep_icon = null;
    target.bp_name = null;
    target.bp_tel = null;
    target.bp_mail = null;
    target.avi = null;
  }
}
