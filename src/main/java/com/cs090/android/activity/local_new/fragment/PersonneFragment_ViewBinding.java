/*
 * Wires a PersonneFragment to the views of its layout, and undoes that wiring later. The
 * constructor looks up each required view under the given root by resource id. It stores single
 * views and fixed-order lists of views straight into the fragment's fields, and attaches debounced
 * click listeners that forward taps to fragment methods. It keeps its own references to the six
 * clickable views, because the fragment holds none, so that unbind can detach their listeners.
 * Construction comes first; unbind can succeed once, and any later call throws because the target
 * reference is by then null.
 */
package com.cs090.android.activity.local_new.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cs090.android.R;

/**
 * Implements the Unbinder contract: the fragment keeps this object and calls unbind when its views
 * go away, so that neither side keeps references into a dead view hierarchy.
 */
public class PersonneFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields this binding fills in; set in the constructor and nulled by unbind, and
   * that null is how a repeated unbind is detected.
   */
  private PersonneFragment target;

  /**
   * The six views below carry click listeners. They are held only so that unbind can clear those
   * listeners; none of them is written into a fragment field.
   */
  private View llMoreView;
  private View llMoreHurryView;
  private View searchView;
  private View llAnotherView;
  private View llChooseView;
  private View flDownView;

  /**
   * Must run on the main thread, with source being the inflated root that contains every id used
   * below. A missing view or one of the wrong class makes the lookup fail with an exception whose
   * message uses the quoted description, such as "field 'scrollView'" or "method 'more'".
   * Construction therefore either binds everything up to the failing lookup or stops there.
   */
  @UiThread
  public PersonneFragment_ViewBinding(final PersonneFragment target, View source) {
    this.target = target;

    // One local, reused for each clickable lookup; after each use its value is copied into the
    // matching field so that unbind can find the view again.
    View view;
    // Single-view fields come first. Each findRequiredViewAsType call both finds the view and
    // casts it to the given class, so the fragment field receives the right type directly.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    target.ed_search = Utils.findRequiredViewAsType(source, R.id.edit_search, "field 'ed_search'", EditText.class);
    target.ll_moretabs = Utils.findRequiredViewAsType(source, R.id.ll_moretabs, "field 'll_moretabs'", LinearLayout.class);
    target.img_down = Utils.findRequiredViewAsType(source, R.id.img_down, "field 'img_down'", ImageView.class);
    target.img_top = Utils.findRequiredViewAsType(source, R.id.img_top, "field 'img_top'", ImageView.class);
    target.tv_change = Utils.findRequiredViewAsType(source, R.id.tv_change, "field 'tv_change'", TextView.class);
    target.choosetwice = Utils.findRequiredViewAsType(source, R.id.choosetwice, "field 'choosetwice'", TextView.class);
    // The description names the fragment method rather than a field, so a failed lookup reports
    // which click handler could not be attached.
    view = Utils.findRequiredView(source, R.id.ll_more, "method 'more'");
    llMoreView = view;
    // DebouncingOnClickListener ignores a further click that arrives before the main thread has
    // handled the current one, so a double tap calls more() only once. The listener calls the
    // final constructor parameter, not this.target, so it keeps working even after unbind nulls
    // that field, which is one reason unbind also removes the listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.more();
      }
    });
    // Same pattern as ll_more: a tap on ll_more_hurry calls more_hurry() once per debounced click.
    view = Utils.findRequiredView(source, R.id.ll_more_hurry, "method 'more_hurry'");
    llMoreHurryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.more_hurry();
      }
    });
    // The search view forwards taps to search(). The text field ed_search bound above is a
    // separate view with no listener here.
    view = Utils.findRequiredView(source, R.id.search, "method 'search'");
    searchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.search();
      }
    });
    // Taps on ll_another are routed to another().
    view = Utils.findRequiredView(source, R.id.ll_another, "method 'another'");
    llAnotherView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.another();
      }
    });
    // Taps on ll_choose are routed to clickchoose().
    view = Utils.findRequiredView(source, R.id.ll_choose, "method 'clickchoose'");
    llChooseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickchoose();
      }
    });
    // Taps on fl_down are routed to clickdown(). This is the last of the six listener views that
    // unbind must clear.
    view = Utils.findRequiredView(source, R.id.fl_down, "method 'clickdown'");
    flDownView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickdown();
      }
    });
    // List fields follow. The order of arguments fixes list positions: index 0 is tv_tab1 and
    // index 12 is tv_tab13, so code that picks a tab by index depends on this order matching the
    // layout ids.
    target.tabs = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.tv_tab1, "field 'tabs'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_tab2, "field 'tabs'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_tab3, "field 'tabs'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_tab4, "field 'tabs'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_tab5, "field 'tabs'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_tab6, "field 'tabs'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_tab7, "field 'tabs'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_tab8, "field 'tabs'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_tab9, "field 'tabs'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_tab10, "field 'tabs'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_tab11, "field 'tabs'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_tab12, "field 'tabs'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_tab13, "field 'tabs'", TextView.class));
    // The next five lists each hold five views, and the same index in each list belongs to the
    // same numbered row. For example, index 2 gives img_pnework3, tv_pnecompanyname3,
    // tv_pneworkf3, tv_pneworks3 and tv_worknum3.
    target.companyicons = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.img_pnework1, "field 'companyicons'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.img_pnework2, "field 'companyicons'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.img_pnework3, "field 'companyicons'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.img_pnework4, "field 'companyicons'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.img_pnework5, "field 'companyicons'", ImageView.class));
    // Second list of the five-row company group; position i holds tv_pnecompanyname(i+1).
    target.companynames = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.tv_pnecompanyname1, "field 'companynames'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_pnecompanyname2, "field 'companynames'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_pnecompanyname3, "field 'companynames'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_pnecompanyname4, "field 'companynames'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_pnecompanyname5, "field 'companynames'", TextView.class));
    // Third list of the company group; position i holds tv_pneworkf(i+1).
    target.companywork1s = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.tv_pneworkf1, "field 'companywork1s'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_pneworkf2, "field 'companywork1s'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_pneworkf3, "field 'companywork1s'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_pneworkf4, "field 'companywork1s'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_pneworkf5, "field 'companywork1s'", TextView.class));
    // Fourth list of the company group; position i holds tv_pneworks(i+1).
    target.companywork2s = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.tv_pneworks1, "field 'companywork2s'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_pneworks2, "field 'companywork2s'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_pneworks3, "field 'companywork2s'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_pneworks4, "field 'companywork2s'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_pneworks5, "field 'companywork2s'", TextView.class));
    // Fifth and last list of the company group; position i holds tv_worknum(i+1).
    target.tv_worknums = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.tv_worknum1, "field 'tv_worknums'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_worknum2, "field 'tv_worknums'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_worknum3, "field 'tv_worknums'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_worknum4, "field 'tv_worknums'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_worknum5, "field 'tv_worknums'", TextView.class));
    // Another five-row group starts here. Names, money, company names, addresses and the workitems
    // containers share an index, so index 0 means tv_pne_workname1, tv_pne_workmoney1,
    // tv_pne_companyname1, tv_pne_address1 and ll_work1.
    target.tv_pne_worknames = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.tv_pne_workname1, "field 'tv_pne_worknames'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_pne_workname2, "field 'tv_pne_worknames'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_pne_workname3, "field 'tv_pne_worknames'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_pne_workname4, "field 'tv_pne_worknames'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_pne_workname5, "field 'tv_pne_worknames'", TextView.class));
    // Second list of the five-row work group; position i holds tv_pne_workmoney(i+1).
    target.tv_pne_workmoneys = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.tv_pne_workmoney1, "field 'tv_pne_workmoneys'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_pne_workmoney2, "field 'tv_pne_workmoneys'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_pne_workmoney3, "field 'tv_pne_workmoneys'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_pne_workmoney4, "field 'tv_pne_workmoneys'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_pne_workmoney5, "field 'tv_pne_workmoneys'", TextView.class));
    // Third list of the five-row work group; position i holds tv_pne_companyname(i+1).
    target.tv_pne_companynames = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.tv_pne_companyname1, "field 'tv_pne_companynames'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_pne_companyname2, "field 'tv_pne_companynames'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_pne_companyname3, "field 'tv_pne_companynames'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_pne_companyname4, "field 'tv_pne_companynames'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_pne_companyname5, "field 'tv_pne_companynames'", TextView.class));
    // Fourth list of the five-row work group; position i holds tv_pne_address(i+1).
    target.tv_pne_addresses = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.tv_pne_address1, "field 'tv_pne_addresses'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_pne_address2, "field 'tv_pne_addresses'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_pne_address3, "field 'tv_pne_addresses'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_pne_address4, "field 'tv_pne_addresses'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_pne_address5, "field 'tv_pne_addresses'", TextView.class));
    // Row containers for the same five work entries, aligned by index with the four text lists
    // above.
    target.workitems = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.ll_work1, "field 'workitems'", LinearLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.ll_work2, "field 'workitems'", LinearLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.ll_work3, "field 'workitems'", LinearLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.ll_work4, "field 'workitems'", LinearLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.ll_work5, "field 'workitems'", LinearLayout.class));
    // The lists with the _h suffix form a parallel group of seven rows, not five. Code that loops
    // over both groups must use each list's own size, since index 5 or 6 exists only here.
    target.tv_pne_worknames_h = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.tv_pne_workname1_h, "field 'tv_pne_worknames_h'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_pne_workname2_h, "field 'tv_pne_worknames_h'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_pne_workname3_h, "field 'tv_pne_worknames_h'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_pne_workname4_h, "field 'tv_pne_worknames_h'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_pne_workname5_h, "field 'tv_pne_worknames_h'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_pne_workname6_h, "field 'tv_pne_worknames_h'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_pne_workname7_h, "field 'tv_pne_worknames_h'", TextView.class));
    // Second list of the seven-row group; position i holds tv_pne_workmoney(i+1)_h.
    target.tv_pne_workmoneys_h = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.tv_pne_workmoney1_h, "field 'tv_pne_workmoneys_h'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_pne_workmoney2_h, "field 'tv_pne_workmoneys_h'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_pne_workmoney3_h, "field 'tv_pne_workmoneys_h'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_pne_workmoney4_h, "field 'tv_pne_workmoneys_h'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_pne_workmoney5_h, "field 'tv_pne_workmoneys_h'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_pne_workmoney6_h, "field 'tv_pne_workmoneys_h'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_pne_workmoney7_h, "field 'tv_pne_workmoneys_h'", TextView.class));
    // Third list of the seven-row group; position i holds tv_pne_companyname(i+1)_h.
    target.tv_pne_companynames_h = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.tv_pne_companyname1_h, "field 'tv_pne_companynames_h'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_pne_companyname2_h, "field 'tv_pne_companynames_h'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_pne_companyname3_h, "field 'tv_pne_companynames_h'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_pne_companyname4_h, "field 'tv_pne_companynames_h'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_pne_companyname5_h, "field 'tv_pne_companynames_h'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_pne_companyname6_h, "field 'tv_pne_companynames_h'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_pne_companyname7_h, "field 'tv_pne_companynames_h'", TextView.class));
    // Fourth list of the seven-row group; position i holds tv_pne_address(i+1)_h.
    target.tv_pne_addresses_h = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.tv_pne_address1_h, "field 'tv_pne_addresses_h'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_pne_address2_h, "field 'tv_pne_addresses_h'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_pne_address3_h, "field 'tv_pne_addresses_h'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_pne_address4_h, "field 'tv_pne_addresses_h'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_pne_address5_h, "field 'tv_pne_addresses_h'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_pne_address6_h, "field 'tv_pne_addresses_h'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_pne_address7_h, "field 'tv_pne_addresses_h'", TextView.class));
    // Row containers for the seven _h entries. This is the last lookup, so reaching the end of the
    // constructor means every id above was found with the expected class.
    target.workitems_h = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.ll_work1_h, "field 'workitems_h'", LinearLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.ll_work2_h, "field 'workitems_h'", LinearLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.ll_work3_h, "field 'workitems_h'", LinearLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.ll_work4_h, "field 'workitems_h'", LinearLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.ll_work5_h, "field 'workitems_h'", LinearLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.ll_work6_h, "field 'workitems_h'", LinearLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.ll_work7_h, "field 'workitems_h'", LinearLayout.class));
  }

  /**
   * A subclass overriding unbind must call this version, or the fragment fields and listeners
   * below stay set.
   */
  @Override
  @CallSuper
  public void unbind() {
    // Reads the target into a local first, so the field can be cleared before the fragment's
    // fields are reset.
    PersonneFragment target = this.target;
    // A second unbind finds null here and throws instead of touching views that were already
    // released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears every view and list field the constructor set. After this, fragment code that reads
    // these fields gets null, so it must not touch them once unbind has run.
    target.scrollView = null;
    target.ed_search = null;
    target.ll_moretabs = null;
    target.img_down = null;
    target.img_top = null;
    target.tv_change = null;
    target.choosetwice = null;
    target.tabs = null;
    target.companyicons = null;
    target.companynames = null;
    target.companywork1s = null;
    target.companywork2s = null;
    target.tv_worknums = null;
    target.tv_pne_worknames = null;
    target.tv_pne_workmoneys = null;
    target.tv_pne_companynames = null;
    target.tv_pne_addresses = null;
    target.workitems = null;
    target.tv_pne_worknames_h = null;
    target.tv_pne_workmoneys_h = null;
    target.tv_pne_companynames_h = null;
    target.tv_pne_addresses_h = null;
    target.workitems_h = null;

    // Each clickable view loses its listener before the field is dropped. Otherwise the view would
    // keep a listener that still holds the fragment, and taps would still reach the fragment's
    // handlers.
    llMoreView.setOnClickListener(null);
    llMoreView = null;
    llMoreHurryView.setOnClickListener(null);
    llMoreHurryView = null;
    searchView.setOnClickListener(null);
    searchView = null;
    llAnotherView.setOnClickListener(null);
    llAnotherView = null;
    llChooseView.setOnClickListener(null);
    llChooseView = null;
    flDownView.setOnClickListener(null);
    flDownView = null;
  }
}
