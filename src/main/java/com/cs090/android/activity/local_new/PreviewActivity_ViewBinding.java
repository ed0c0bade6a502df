/*
 * Binds the views of PreviewActivity's layout onto the activity's fields and wires two click
 * handlers, then releases them again in unbind. The constructor looks up each required view by id
 * under a root view, checks it against the expected widget type and assigns it to the target's
 * field. Repeated rows, such as eight basic-info texts, five work entries, three education entries
 * and five skill rows, are gathered into lists in id order. The binder keeps the target and the
 * two clickable views so that unbind can null the fields and detach the listeners, and unbind may
 * succeed only once.
 */
package com.cs090.android.activity.local_new;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cs090.android.R;

/**
 * Implements ButterKnife's Unbinder, so whoever creates this binder must keep it and call unbind
 * when the activity's views are no longer used.
 */
public class PreviewActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, and unbind uses null here to detect a second call.
   */
  private PreviewActivity target;

  /**
   * Holds the back view so unbind can remove its click listener without another lookup.
   */
  private View view2131689778;

  /**
   * Holds the share view for the same reason, so its listener can be removed in unbind.
   */
  private View view2131690358;

  /**
   * Uses the window's decor view as the search root, so every id below must exist somewhere in the
   * activity's current content view. The activity's layout has to be set before this runs, or the
   * lookups fail.
   */
  @UiThread
  public PreviewActivity_ViewBinding(PreviewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Takes an explicit root so the same bindings can be resolved under any view that holds these
   * ids. Each required lookup throws if its id is missing or the view has the wrong type, and the
   * message names the field or method it was for, so a layout change shows up as a failure here.
   */
  @UiThread
  public PreviewActivity_ViewBinding(final PreviewActivity target, View source) {
    // Stored first because unbind clears through this reference and treats null as already
    // unbound.
    this.target = target;

    // Reused as a temporary for each clickable view before it is copied into its own field.
    View view;
    // The scalar fields come first, each with one id, one cast and one assignment. A TextView type
    // is also used for the ed_ ids, so those views only need to be TextViews.
    target.resume_icon = Utils.findRequiredViewAsType(source, R.id.resume_icon, "field 'resume_icon'", ImageView.class);
    target.tv_hope_work = Utils.findRequiredViewAsType(source, R.id.tv_hope_work, "field 'tv_hope_work'", TextView.class);
    target.tv_hope_money = Utils.findRequiredViewAsType(source, R.id.tv_hope_money, "field 'tv_hope_money'", TextView.class);
    target.ed_skill_card = Utils.findRequiredViewAsType(source, R.id.ed_skill_card, "field 'ed_skill_card'", TextView.class);
    target.ed_self = Utils.findRequiredViewAsType(source, R.id.ed_self, "field 'ed_self'", TextView.class);
    target.ll_baseinfo = Utils.findRequiredViewAsType(source, R.id.ll_baseinfo, "field 'll_baseinfo'", LinearLayout.class);
    target.ll_resume_hope = Utils.findRequiredViewAsType(source, R.id.ll_resume_hope, "field 'll_resume_hope'", LinearLayout.class);
    target.ll_cards = Utils.findRequiredViewAsType(source, R.id.ll_cards, "field 'll_cards'", LinearLayout.class);
    target.ll_resume_self = Utils.findRequiredViewAsType(source, R.id.ll_resume_self, "field 'll_resume_self'", LinearLayout.class);
    target.tv_resumeid = Utils.findRequiredViewAsType(source, R.id.tv_resumeid, "field 'tv_resumeid'", TextView.class);
    // The back view is bound only for its click handler; there is no activity field for it, so the
    // reference lives in this binder.
    view = Utils.findRequiredView(source, R.id.back, "method 'clickback'");
    view2131689778 = view;
    // The debouncing listener drops a click that arrives before it has re-enabled itself after the
    // last one. A fast double tap therefore calls clickback once, not twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickback();
      }
    });
    // The share view gets the same treatment as back, but calls resume_share on the target.
    view = Utils.findRequiredView(source, R.id.resume_share, "method 'resume_share'");
    view2131690358 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.resume_share();
      }
    });
    // The list order is the contract with the activity: index 0 is the name text and index 7 the
    // mail text. Adding or reordering ids here shifts every index the activity reads.
    target.bps = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.resume_name, "field 'bps'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.resume_sex, "field 'bps'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.resume_old, "field 'bps'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.resume_edu, "field 'bps'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.resume_work, "field 'bps'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.resume_address, "field 'bps'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.resume_phone, "field 'bps'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.resume_mail, "field 'bps'", TextView.class));
    // Five work rows at indexes 0 to 4. They line up by index with workcoms, worktimes and
    // pre_descs, so index 2 of each list belongs to the third work entry.
    target.ll_works = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.ll_work_first, "field 'll_works'", LinearLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.ll_work_second, "field 'll_works'", LinearLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.ll_work_third, "field 'll_works'", LinearLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.ll_work_forth, "field 'll_works'", LinearLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.ll_work_fifth, "field 'll_works'", LinearLayout.class));
    target.workcoms = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.pre_companyname1, "field 'workcoms'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.pre_companyname2, "field 'workcoms'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.pre_companyname3, "field 'workcoms'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.pre_companyname4, "field 'workcoms'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.pre_companyname5, "field 'workcoms'", TextView.class));
    target.worktimes = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.pre_time1, "field 'worktimes'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.pre_time2, "field 'worktimes'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.pre_time3, "field 'worktimes'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.pre_time4, "field 'worktimes'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.pre_time5, "field 'worktimes'", TextView.class));
    target.pre_descs = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.pre_desc1, "field 'pre_descs'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.pre_desc2, "field 'pre_descs'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.pre_desc3, "field 'pre_descs'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.pre_desc4, "field 'pre_descs'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.pre_desc5, "field 'pre_descs'", TextView.class));
    // Three education rows, aligned by index with pre_edutimes, pre_edunames, tv_educations and
    // tv_majors below.
    target.ll_edus = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.ll_edu1, "field 'll_edus'", LinearLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.ll_edu2, "field 'll_edus'", LinearLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.ll_edu3, "field 'll_edus'", LinearLayout.class));
    target.pre_edutimes = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.pre_edutime1, "field 'pre_edutimes'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.pre_edutime2, "field 'pre_edutimes'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.pre_edutime3, "field 'pre_edutimes'", TextView.class));
    target.pre_edunames = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.pre_eduname1, "field 'pre_edunames'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.pre_eduname2, "field 'pre_edunames'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.pre_eduname3, "field 'pre_edunames'", TextView.class));
    target.tv_educations = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.tv_education1, "field 'tv_educations'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_education2, "field 'tv_educations'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_education3, "field 'tv_educations'", TextView.class));
    target.tv_majors = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.tv_major1, "field 'tv_majors'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_major2, "field 'tv_majors'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_major3, "field 'tv_majors'", TextView.class));
    // Five skill entries, aligned by index with tv_choose_skilleds and ll_skill_skills below, so
    // one index picks one skill row across all three lists.
    target.ed_skills = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.ed_skill1, "field 'ed_skills'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.ed_skill2, "field 'ed_skills'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.ed_skill3, "field 'ed_skills'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.ed_skill4, "field 'ed_skills'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.ed_skill5, "field 'ed_skills'", TextView.class));
    target.tv_choose_skilleds = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.tv_choose_skilled1, "field 'tv_choose_skilleds'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_choose_skilled2, "field 'tv_choose_skilleds'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_choose_skilled3, "field 'tv_choose_skilleds'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_choose_skilled4, "field 'tv_choose_skilleds'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_choose_skilled5, "field 'tv_choose_skilleds'", TextView.class));
    target.ll_skill_skills = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.ll_skill_skill1, "field 'll_skill_skills'", LinearLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.ll_skill_skill2, "field 'll_skill_skills'", LinearLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.ll_skill_skill3, "field 'll_skill_skills'", LinearLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.ll_skill_skill4, "field 'll_skill_skills'", LinearLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.ll_skill_skill5, "field 'll_skill_skills'", LinearLayout.class));
  }

  /**
   * Marked CallSuper, so any subclass that overrides unbind must still call this body to clear the
   * fields and listeners.
   */
  @Override
  @CallSuper
  public void unbind() {
    PreviewActivity target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so a call made while this unbind runs would also
    // throw.
    this.target = null;

    // Nulling each field drops the activity's references to the views. Code in the activity that
    // runs after unbind will see null here.
    target.resume_icon = null;
    target.tv_hope_work = null;
    target.tv_hope_money = null;
    target.ed_skill_card = null;
    target.ed_self = null;
    target.ll_baseinfo = null;
    target.ll_resume_hope = null;
    target.ll_cards = null;
    target.ll_resume_self = null;
    target.tv_resumeid = null;
    // Only the list fields are nulled; the views inside them are not touched.
    target.bps = null;
    target.ll_works = null;
    target.workcoms = null;
    target.worktimes = null;
    target.pre_descs = null;
    target.ll_edus = null;
    target.pre_edutimes = null;
    target.pre_edunames = null;
    target.tv_educations = null;
    target.tv_majors = null;
    target.ed_skills = null;
    target.tv_choose_skilleds = null;
    target.ll_skill_skills = null;

    // The listener is removed first, because its anonymous class captures the activity through
    // target. If it stayed, the view would keep the activity reachable after unbind.
    view2131689778.setOnClickListener(null);
    view2131689778 = null;
    // The same steps for the share view; its listener holds the activity in the same way.
    view2131690358.setOnClickListener(null);
    view2131690358 = null;
  }
}
