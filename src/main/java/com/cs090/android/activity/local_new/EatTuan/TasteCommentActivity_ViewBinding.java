/*
 * Connects TasteCommentActivity's views and click handlers by resource id and undoes that on
 * unbind. The one-argument constructor binds against the activity's decor view, and the
 * two-argument one does the lookups. Every view with a click handler is also kept in a field so
 * unbind can detach its listener. unbind then nulls the activity's view fields and its own
 * references, and a second call throws.
 */
package com.cs090.android.activity.local_new.EatTuan;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cs090.android.R;

public class TasteCommentActivity_ViewBinding implements Unbinder {
  private TasteCommentActivity target;

  /**
   * Each of these fields holds a clickable view only so unbind can remove the listener it was
   * given.
   */
  private View view2131690724;
  private View view2131690722;
  private View view2131690726;
  private View view2131689778;
  private View view2131690711;
  private View view2131690725;

  @UiThread
  public TasteCommentActivity_ViewBinding(TasteCommentActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TasteCommentActivity_ViewBinding(final TasteCommentActivity target, View source) {
    this.target = target;

    View view;
    // Required lookups fail with an error built from the description string when the id is absent
    // from the layout, so the layout and the activity's annotations must stay in step.
    target.ed_comment = Utils.findRequiredViewAsType(source, R.id.ed_comment, "field 'ed_comment'", EditText.class);
    view = Utils.findRequiredView(source, R.id.videoclose, "field 'videoclose' and method 'delvideo'");
    target.videoclose = Utils.castView(view, R.id.videoclose, "field 'videoclose'", ImageView.class);
    view2131690724 = view;
    // DebouncingOnClickListener ignores a click that arrives before the previous one has been
    // processed, so a quick double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.delvideo();
      }
    });
    view = Utils.findRequiredView(source, R.id.gotovideo, "field 'gotovideo' and method 'onclickgptpvideo'");
    target.gotovideo = Utils.castView(view, R.id.gotovideo, "field 'gotovideo'", ImageView.class);
    view2131690722 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclickgptpvideo();
      }
    });
    // bofang and ed_comment need only a field and no click handler, so no view reference is kept
    // for them.
    target.bofang = Utils.findRequiredViewAsType(source, R.id.bofang, "field 'bofang'", ImageView.class);
    // video_eat, back, tv_post and img_eat have handlers but no field in the activity, so their
    // views are held only here.
    view = Utils.findRequiredView(source, R.id.video_eat, "method 'onclickvideo'");
    view2131690726 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclickvideo();
      }
    });
    view = Utils.findRequiredView(source, R.id.back, "method 'onclickback'");
    view2131689778 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclickback();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_post, "method 'onclickpost'");
    view2131690711 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclickpost();
      }
    });
    view = Utils.findRequiredView(source, R.id.img_eat, "method 'onclickphoto'");
    view2131690725 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclickphoto();
      }
    });
    // The nine slots are listed in imgcomment1 to imgcomment9 order, which is the index order the
    // activity uses for its photos.
    target.imgviews = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.imgcomment1, "field 'imgviews'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.imgcomment2, "field 'imgviews'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.imgcomment3, "field 'imgviews'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.imgcomment4, "field 'imgviews'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.imgcomment5, "field 'imgviews'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.imgcomment6, "field 'imgviews'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.imgcomment7, "field 'imgviews'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.imgcomment8, "field 'imgviews'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.imgcomment9, "field 'imgviews'", ImageView.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    TasteCommentActivity target = this.target;
    // Clearing target right after this check is what makes a second unbind fail here rather than
    // touch views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ed_comment = null;
    target.videoclose = null;
    target.gotovideo = null;
    target.bofang = null;
    target.imgviews = null;

    view2131690724.setOnClickListener(null);
    view2131690724 = null;
    view2131690722.setOnClickListener(null);
    view2131690722 = null;
    view2131690726.setOnClickListener(null);
    view2131690726 = null;
    view2131689778.setOnClickListener(null);
    view2131689778 = null;
    view2131690711.setOnClickListener(null);
    view2131690711 = null;
    view2131690725.setOnClickListener(null);
    view2131690725 = null;
  }
}
