/*
 * Connects the views of a GQpostActivity layout to its fields, sends clicks on four views to its
 * methods, and undoes all of it on unbind. The constructor looks up each view by id under a root
 * view and casts it to the expected type, and it fails on any missing view. The one-argument form
 * uses the activity's window decor view as that root. The four clickable views are kept in fields
 * so that unbind can remove their listeners. unbind works once; a second call throws
 * IllegalStateException because target is already null.
 */
package com.cs090.android.activity.gq.newgq;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cs090.android.R;
import com.cs090.android.activity.local_new.EatTuan.StationaryGridview;

public class GQpostActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind sets it to null, and that null is what marks the
   * bindings as cleared.
   */
  private GQpostActivity target;

  /**
   * These four views are kept only so that unbind can remove the click listeners set on them.
   */
  private View clearmsgView;
  private View wxpayView;
  private View zfbpayView;
  private View backView;

  @UiThread
  public GQpostActivity_ViewBinding(GQpostActivity target) {
    // The decor view spans the whole window, so any id in the content view can be found from it;
    // this only works after the activity has called setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GQpostActivity_ViewBinding(final GQpostActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is not of the given class,
    // and the quoted text names the field in that error.
    target.tv_zs = Utils.findRequiredViewAsType(source, R.id.tv_zs, "field 'tv_zs'", TextView.class);
    target.tv_choosetype = Utils.findRequiredViewAsType(source, R.id.tv_choosetype, "field 'tv_choosetype'", TextView.class);
    target.tv_qg = Utils.findRequiredViewAsType(source, R.id.tv_qg, "field 'tv_qg'", TextView.class);
    target.gv_pics = Utils.findRequiredViewAsType(source, R.id.gv_pics, "field 'gv_pics'", StationaryGridview.class);
    target.postgq = Utils.findRequiredViewAsType(source, R.id.postgq, "field 'postgq'", CardView.class);
    target.ed_title = Utils.findRequiredViewAsType(source, R.id.ed_title, "field 'ed_title'", EditText.class);
    target.ed_des = Utils.findRequiredViewAsType(source, R.id.ed_des, "field 'ed_des'", EditText.class);
    target.ed_money = Utils.findRequiredViewAsType(source, R.id.ed_money, "field 'ed_money'", EditText.class);
    target.ed_contactmsg = Utils.findRequiredViewAsType(source, R.id.ed_contactmsg, "field 'ed_contactmsg'", EditText.class);
    target.introssy = Utils.findRequiredViewAsType(source, R.id.introssy, "field 'introssy'", ImageView.class);
    // clearmsg is both a field and a click target, so it is looked up once as a plain View, then
    // cast for the field, and the same instance gets the listener.
    View view = Utils.findRequiredView(source, R.id.clearmsg, "field 'img_clearmsg' and method 'clearmsgs'");
    target.img_clearmsg = Utils.castView(view, R.id.clearmsg, "field 'img_clearmsg'", ImageView.class);
    clearmsgView = view;
    // DebouncingOnClickListener drops repeat clicks that arrive before clicks are re-enabled after
    // the first one, so a quick double tap calls clearmsgs once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearmsgs();
      }
    });
    target.img_zfbsele = Utils.findRequiredViewAsType(source, R.id.img_zfbsele, "field 'img_zfbsele'", ImageView.class);
    target.img_wxsele = Utils.findRequiredViewAsType(source, R.id.img_wxsele, "field 'img_wxsele'", ImageView.class);
    target.ll_sytj = Utils.findRequiredViewAsType(source, R.id.ll_sytj, "field 'll_sytj'", LinearLayout.class);
    // ll_wxpay has no field on the activity; only its click handler is bound, and the view is kept
    // for unbind.
    view = Utils.findRequiredView(source, R.id.ll_wxpay, "method 'selectwx'");
    wxpayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectwx();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_zfbpay, "method 'selectzfb'");
    zfbpayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectzfb();
      }
    });
    view = Utils.findRequiredView(source, R.id.back, "method 'doback'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doback();
      }
    });
    // listOf keeps argument order, so index 0, 1 and 2 hold the views with ids ending in 1, 2 and
    // 3, and the same index means the same suffix in all six lists below.
    target.tvyouhui_yjs = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.tv_youhui_yj1, "field 'tvyouhui_yjs'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_youhui_yj2, "field 'tvyouhui_yjs'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_youhui_yj3, "field 'tvyouhui_yjs'", TextView.class));
    target.tv_youhui_days = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.tv_youhui_day1, "field 'tv_youhui_days'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_youhui_day2, "field 'tv_youhui_days'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_youhui_day3, "field 'tv_youhui_days'", TextView.class));
    target.tv_youhui_moneys = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.tv_youhui_money1, "field 'tv_youhui_moneys'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_youhui_money2, "field 'tv_youhui_moneys'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_youhui_money3, "field 'tv_youhui_moneys'", TextView.class));
    target.img_gqisyouhuis = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.img_gqisyouhui1, "field 'img_gqisyouhuis'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.img_gqisyouhui2, "field 'img_gqisyouhuis'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.img_gqisyouhui3, "field 'img_gqisyouhuis'", ImageView.class));
    target.img_gqyouhuiisselects = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.img_gqyouhuiisselect1, "field 'img_gqyouhuiisselects'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.img_gqyouhuiisselect2, "field 'img_gqyouhuiisselects'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.img_gqyouhuiisselect3, "field 'img_gqyouhuiisselects'", ImageView.class));
    target.ll_youhuibgs = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.ll_youhuibg1, "field 'll_youhuibgs'", LinearLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.ll_youhuibg2, "field 'll_youhuibgs'", LinearLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.ll_youhuibg3, "field 'll_youhuibgs'", LinearLayout.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    GQpostActivity target = this.target;
    // Calling unbind a second time fails here instead of touching views that have already been
    // released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting the activity's view fields to null means code that runs after unbind cannot reach
    // the released views through them.
    target.tv_zs = null;
    target.tv_choosetype = null;
    target.tv_qg = null;
    target.gv_pics = null;
    target.postgq = null;
    target.ed_title = null;
    target.ed_des = null;
    target.ed_money = null;
    target.ed_contactmsg = null;
    target.introssy = null;
    target.img_clearmsg = null;
    target.img_zfbsele = null;
    target.img_wxsele = null;
    target.ll_sytj = null;
    target.tvyouhui_yjs = null;
    target.tv_youhui_days = null;
    target.tv_youhui_moneys = null;
    target.img_gqisyouhuis = null;
    target.img_gqyouhuiisselects = null;
    target.ll_youhuibgs = null;

    // Removing the listeners stops each view from holding an anonymous listener that captures the
    // activity.
    clearmsgView.setOnClickListener(null);
    clearmsgView = null;
    wxpayView.setOnClickListener(null);
    wxpayView = null;
    zfbpayView.setOnClickListener(null);
    zfbpayView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
