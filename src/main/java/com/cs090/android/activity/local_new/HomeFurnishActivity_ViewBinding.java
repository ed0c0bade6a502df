/*
 * Binds a HomeFurnishActivity to its layout. The constructor looks up views under a root view,
 * wires three click views to activity methods and fills eight list fields of the activity with
 * fixed-size groups of image and text views; unbind reverses that work. The three click views are
 * kept in fields only so that unbind can later detach their listeners. Every lookup is a required
 * one, so the constructor must run on the UI thread once the layout exists. unbind works once, and
 * a second call throws.
 */
package com.cs090.android.activity.local_new;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cs090.android.R;

public class HomeFurnishActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. unbind sets it to null, which is how a repeated unbind is detected.
   */
  private HomeFurnishActivity target;

  /**
   * Each of these three fields holds a clickable view only so that unbind can remove its listener
   * and drop the reference.
   */
  private View view2131690036;

  private View view2131690055;

  private View view2131690128;

  @UiThread
  public HomeFurnishActivity_ViewBinding(HomeFurnishActivity target) {
    // Searches from the window's decor view, so ids anywhere in the window's hierarchy are found.
    // The window must already hold the inflated layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HomeFurnishActivity_ViewBinding(final HomeFurnishActivity target, View source) {
    // target is declared final so that the anonymous listeners below can call back into it.
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent under source. The quoted text only names the
    // bound method in that error message.
    view = Utils.findRequiredView(source, R.id.shuaxin, "method 'shuaxin'");
    view2131690036 = view;
    // A debouncing listener drops clicks on debounced views until the main thread runs a queued
    // reset, so a fast double tap calls shuaxin once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shuaxin();
      }
    });
    // The local view variable is reused for each lookup, so the field copy is what keeps this view
    // for unbind.
    view = Utils.findRequiredView(source, R.id.seemore, "method 'seemore'");
    view2131690055 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.seemore();
      }
    });
    // The id nomore is wired to seenomore, so the id and the method do not share a name.
    view = Utils.findRequiredView(source, R.id.nomore, "method 'seenomore'");
    view2131690128 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.seenomore();
      }
    });
    // listOf keeps argument order, so imageViews.get(0) is image_home_item1 and get(11) is
    // image_home_item12. imageViews, titles, comments, styles and types all hold twelve entries in
    // the same numbering, so item n sits at index n-1 in each list.
    target.imageViews = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.image_home_item1, "field 'imageViews'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.image_home_item2, "field 'imageViews'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.image_home_item3, "field 'imageViews'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.image_home_item4, "field 'imageViews'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.image_home_item5, "field 'imageViews'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.image_home_item6, "field 'imageViews'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.image_home_item7, "field 'imageViews'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.image_home_item8, "field 'imageViews'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.image_home_item9, "field 'imageViews'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.image_home_item10, "field 'imageViews'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.image_home_item11, "field 'imageViews'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.image_home_item12, "field 'imageViews'", ImageView.class));
    // Twelve text views, in the same 1 to 12 order as imageViews.
    target.titles = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.tiele_home_item1, "field 'titles'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tiele_home_item2, "field 'titles'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tiele_home_item3, "field 'titles'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tiele_home_item4, "field 'titles'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tiele_home_item5, "field 'titles'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tiele_home_item6, "field 'titles'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tiele_home_item7, "field 'titles'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tiele_home_item8, "field 'titles'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tiele_home_item9, "field 'titles'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tiele_home_item10, "field 'titles'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tiele_home_item11, "field 'titles'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tiele_home_item12, "field 'titles'", TextView.class));
    target.comments = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.comment_home_item1, "field 'comments'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.comment_home_item2, "field 'comments'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.comment_home_item3, "field 'comments'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.comment_home_item4, "field 'comments'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.comment_home_item5, "field 'comments'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.comment_home_item6, "field 'comments'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.comment_home_item7, "field 'comments'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.comment_home_item8, "field 'comments'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.comment_home_item9, "field 'comments'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.comment_home_item10, "field 'comments'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.comment_home_item11, "field 'comments'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.comment_home_item12, "field 'comments'", TextView.class));
    target.styles = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.style_home_item1, "field 'styles'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.style_home_item2, "field 'styles'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.style_home_item3, "field 'styles'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.style_home_item4, "field 'styles'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.style_home_item5, "field 'styles'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.style_home_item6, "field 'styles'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.style_home_item7, "field 'styles'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.style_home_item8, "field 'styles'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.style_home_item9, "field 'styles'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.style_home_item10, "field 'styles'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.style_home_item11, "field 'styles'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.style_home_item12, "field 'styles'", TextView.class));
    target.types = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.type_home_item1, "field 'types'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.type_home_item2, "field 'types'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.type_home_item3, "field 'types'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.type_home_item4, "field 'types'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.type_home_item5, "field 'types'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.type_home_item6, "field 'types'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.type_home_item7, "field 'types'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.type_home_item8, "field 'types'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.type_home_item9, "field 'types'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.type_home_item10, "field 'types'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.type_home_item11, "field 'types'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.type_home_item12, "field 'types'", TextView.class));
    // Four images, and then four text views, both numbered 1 to 4, so index i in bannerAds and in
    // bannerAdtits comes from ids with the same number.
    target.bannerAds = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.image_home_1, "field 'bannerAds'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.image_home_2, "field 'bannerAds'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.image_home_3, "field 'bannerAds'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.image_home_4, "field 'bannerAds'", ImageView.class));
    target.bannerAdtits = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.tv_home_1, "field 'bannerAdtits'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_home_2, "field 'bannerAdtits'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_home_3, "field 'bannerAdtits'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_home_4, "field 'bannerAdtits'", TextView.class));
    // Five images, unlike the groups of twelve and four. A loop over any of these lists must use
    // that list's own size.
    target.centerAds = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.img_home_c1, "field 'centerAds'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.img_home_c2, "field 'centerAds'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.img_home_c3, "field 'centerAds'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.img_home_c4, "field 'centerAds'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.img_home_c5, "field 'centerAds'", ImageView.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copies the target to a local before nulling the field, so its list fields can still be
    // cleared afterwards.
    HomeFurnishActivity target = this.target;
    // A second unbind finds target null and throws IllegalStateException before it touches any
    // view field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the lists drops the activity's references to the bound views.
    target.imageViews = null;
    target.titles = null;
    target.comments = null;
    target.styles = null;
    target.types = null;
    target.bannerAds = null;
    target.bannerAdtits = null;
    target.centerAds = null;

    // Removing each listener drops the anonymous listener's reference to the activity, so a view
    // that outlives the binding does not keep the activity reachable.
    view2131690036.setOnClickListener(null);
    view2131690036 = null;
    view2131690055.setOnClickListener(null);
    view2131690055 = null;
    view2131690128.setOnClickListener(null);
    view2131690128 = null;
  }
}
