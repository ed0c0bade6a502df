/*
 * Attaches a CompanyResumeActivity to its layout. The list view and search box go into the
 * activity's fields, and the four tvcom text views and four imgcom image views become two lists.
 * Seven clickable views get debounced listeners that call more, ll_company, ll_company2,
 * ll_company3, ll_compan4, search and clickback. Every id is required, so a layout missing any of
 * them makes construction throw. unbind reverses each step and throws if called a second time.
 */
package com.cs090.android.activity.local_new;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cs090.android.R;

public class CompanyResumeActivity_ViewBinding implements Unbinder {
  private CompanyResumeActivity target;

  /**
   * One field per clickable view, kept so unbind can detach each listener.
   */
  private View view2131689938;

  private View view2131689926;

  private View view2131689929;

  private View view2131689932;

  private View view2131689935;

  private View view2131689925;

  private View view2131689778;

  @UiThread
  public CompanyResumeActivity_ViewBinding(CompanyResumeActivity target) {
    // Looks ids up from the window's decor view, so the content view must already be set, which is
    // why onCreate calls setContentView before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CompanyResumeActivity_ViewBinding(final CompanyResumeActivity target, View source) {
    this.target = target;

    View view;
    // Besides finding the view, this checks its type and throws with the field name in the message
    // if it is not a ListView.
    target.listView = Utils.findRequiredViewAsType(source, R.id.company_listview, "field 'listView'", ListView.class);
    target.ed_search = Utils.findRequiredViewAsType(source, R.id.ed_search, "field 'ed_search'", EditText.class);
    view = Utils.findRequiredView(source, R.id.ll_more, "method 'more'");
    view2131689938 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.more();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_company1, "method 'll_company'");
    view2131689926 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ll_company();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_company2, "method 'll_company2'");
    view2131689929 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ll_company2();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_company3, "method 'll_company3'");
    view2131689932 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ll_company3();
      }
    });
    // The description names ll_compan4 because that is the target's method name; it is used only
    // in error messages.
    view = Utils.findRequiredView(source, R.id.ll_company4, "method 'll_compan4'");
    view2131689935 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ll_compan4();
      }
    });
    // Debounced clicks share one gate across listeners, so tapping search and back together runs
    // only the first.
    view = Utils.findRequiredView(source, R.id.search, "method 'search'");
    view2131689925 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.search();
      }
    });
    view = Utils.findRequiredView(source, R.id.back, "method 'clickback'");
    view2131689778 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickback();
      }
    });
    // Lists keep id order: imgcoms.get(0) is imgcom1 and tvcoms.get(3) is tvcom4.
    target.imgcoms = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.imgcom1, "field 'imgcoms'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.imgcom2, "field 'imgcoms'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.imgcom3, "field 'imgcoms'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.imgcom4, "field 'imgcoms'", ImageView.class));
    target.tvcoms = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.tvcom1, "field 'tvcoms'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tvcom2, "field 'tvcoms'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tvcom3, "field 'tvcoms'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tvcom4, "field 'tvcoms'", TextView.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    CompanyResumeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference first makes a repeated unbind stop at the guard above.
    this.target = null;

    target.listView = null;
    target.ed_search = null;
    target.imgcoms = null;
    target.tvcoms = null;

    // Each listener holds the activity, so a view that outlives unbind would otherwise keep the
    // activity reachable.
    view2131689938.setOnClickListener(null);
    view2131689938 = null;
    view2131689926.setOnClickListener(null);
    view2131689926 = null;
    view2131689929.setOnClickListener(null);
    view2131689929 = null;
    view2131689932.setOnClickListener(null);
    view2131689932 = null;
    view2131689935.setOnClickListener(null);
    view2131689935 = null;
    view2131689925.setOnClickListener(null);
    view2131689925 = null;
    view2131689778.setOnClickListener(null);
    view2131689778 = null;
  }
}
