/*
 * Connects EattuanDetailActivity's view fields and click methods to views in a layout tree, and
 * disconnects them in unbind. The constructor finds each required view by id and casts it to the
 * field's type. For clickable views, it keeps the view in a field and attaches a debouncing
 * listener that forwards to the activity's method. unbind clears every field and listener, and a
 * second call throws.
 */
package com.cs090.android.activity.local_new.EatTuan;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bigkoo.convenientbanner.ConvenientBanner2;
import com.cs090.android.R;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

public class EattuanDetailActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which then serves as the marker that the bindings are already cleared.
   */
  private EattuanDetailActivity target;

  /**
   * These six fields keep the views that received click listeners, so unbind can detach them
   * later.
   */
  private View view2131689965;

  private View view2131689966;

  private View view2131689942;

  private View view2131689778;

  private View view2131689964;

  private View view2131689962;

  @UiThread
  public EattuanDetailActivity_ViewBinding(EattuanDetailActivity target) {
    // Uses the window's decor view as the root, so the content view must already be set; onCreate
    // calls setContentView before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EattuanDetailActivity_ViewBinding(final EattuanDetailActivity target, View source) {
    this.target = target;

    View view;
    // A missing id or a view of another type throws, with a message naming the field.
    target.vpImage = Utils.findRequiredViewAsType(source, R.id.imagepager, "field 'vpImage'", ConvenientBanner2.class);
    target.shopimg = Utils.findRequiredViewAsType(source, R.id.shopimg, "field 'shopimg'", ImageView.class);
    target.shopname = Utils.findRequiredViewAsType(source, R.id.shopname, "field 'shopname'", TextView.class);
    target.shopintro = Utils.findRequiredViewAsType(source, R.id.shopintro, "field 'shopintro'", TextView.class);
    target.tv_havapply = Utils.findRequiredViewAsType(source, R.id.havApply, "field 'tv_havapply'", TextView.class);
    target.ll_daka = Utils.findRequiredViewAsType(source, R.id.ll_wangqieat, "field 'll_daka'", LinearLayout.class);
    target.ll_funtext = Utils.findRequiredViewAsType(source, R.id.funtext, "field 'll_funtext'", LinearLayout.class);
    target.tv_shopname = Utils.findRequiredViewAsType(source, R.id.tv_shopname, "field 'tv_shopname'", TextView.class);
    target.activityaddress = Utils.findRequiredViewAsType(source, R.id.activityaddress, "field 'activityaddress'", TextView.class);
    target.yijiandaohang = Utils.findRequiredViewAsType(source, R.id.yijiandaohang, "field 'yijiandaohang'", ImageView.class);
    target.yijianbohao = Utils.findRequiredViewAsType(source, R.id.yijianbohao, "field 'yijianbohao'", ImageView.class);
    target.activitytel = Utils.findRequiredViewAsType(source, R.id.activitytel, "field 'activitytel'", TextView.class);
    target.activitytime = Utils.findRequiredViewAsType(source, R.id.activitytime, "field 'activitytime'", TextView.class);
    // eat_intro serves as both a field and a click target, so the view is found once, cast for the
    // field, and then given the listener.
    view = Utils.findRequiredView(source, R.id.eat_intro, "field 'eat_intro' and method 'clickintro'");
    target.eat_intro = Utils.castView(view, R.id.eat_intro, "field 'eat_intro'", TextView.class);
    view2131689965 = view;
    // DebouncingOnClickListener filters out rapid repeat clicks before calling the activity
    // method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickintro();
      }
    });
    target.eatintro = Utils.findRequiredViewAsType(source, R.id.eatintro, "field 'eatintro'", TextView.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.lv_pinlun, "field 'mListView'", WrapContentListView.class);
    target.scrollview = Utils.findRequiredViewAsType(source, R.id.scrollView1, "field 'scrollview'", PullToRefreshScrollView.class);
    view = Utils.findRequiredView(source, R.id.eat_pinlun, "field 'eatpinlun' and method 'clickdocomment'");
    target.eatpinlun = Utils.castView(view, R.id.eat_pinlun, "field 'eatpinlun'", TextView.class);
    view2131689966 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickdocomment();
      }
    });
    // gengduo has only a click method and no field, so it is not cast.
    view = Utils.findRequiredView(source, R.id.gengduo, "method 'sharetaste'");
    view2131689942 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sharetaste();
      }
    });
    // back and eat_main each get their own listener, and both call clickback.
    view = Utils.findRequiredView(source, R.id.back, "method 'clickback'");
    view2131689778 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickback();
      }
    });
    view = Utils.findRequiredView(source, R.id.eat_main, "method 'clickback'");
    view2131689964 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickback();
      }
    });
    view = Utils.findRequiredView(source, R.id.textmore, "method 'clickmore'");
    view2131689962 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickmore();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EattuanDetailActivity target = this.target;
    // Calling unbind a second time fails here instead of acting on a null target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vpImage = null;
    target.shopimg = null;
    target.shopname = null;
    target.shopintro = null;
    target.tv_havapply = null;
    target.ll_daka = null;
    target.ll_funtext = null;
    target.tv_shopname = null;
    target.activityaddress = null;
    target.yijiandaohang = null;
    target.yijianbohao = null;
    target.activitytel = null;
    target.activitytime = null;
    target.eat_intro = null;
    target.eatintro = null;
    target.mListView = null;
    target.scrollview = null;
    target.eatpinlun = null;

    // Removing the listeners means the views no longer hold the activity through the forwarding
    // listeners.
    view2131689965.setOnClickListener(null);
    view2131689965 = null;
    view2131689966.setOnClickListener(null);
    view2131689966 = null;
    view2131689942.setOnClickListener(null);
    view2131689942 = null;
    view2131689778.setOnClickListener(null);
    view2131689778 = null;
    view2131689964.setOnClickListener(null);
    view2131689964 = null;
    view2131689962.setOnClickListener(null);
    view2131689962 = null;
  }
}
