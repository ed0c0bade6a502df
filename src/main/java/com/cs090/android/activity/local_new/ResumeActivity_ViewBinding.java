/*
 * Binds ResumeActivity's resume screen to its layout with Butter Knife: the constructor looks up
 * each required view under a root view, stores single views and ordered lists of views in the
 * activity's fields, and attaches click handlers that forward to activity methods. The binding
 * keeps the activity and each clickable view in its own fields, and unbind later uses them to
 * clear the activity's fields and detach every listener. Construct it only after the layout is in
 * place, and call unbind at most once.
 */
package com.cs090.android.activity.local_new;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cs090.android.R;

/**
 * Holds what one bind needs for a later unbind. Only the fields hold state; nothing else is shared
 * between calls.
 */
public class ResumeActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity, set by the constructor and reset to null by unbind. A null value is how a
   * second unbind is detected.
   */
  private ResumeActivity target;

  /**
   * Each viewNNN field keeps one view that got a click listener, assigned right after that view's
   * lookup. The thirteen fields exist only so unbind can detach those listeners, because the
   * activity itself keeps no reference to most of them.
   */
  private View view2131690417;

  private View view2131690415;

  private View view2131690522;

  private View view2131690507;

  private View view2131690504;

  private View view2131690578;

  private View view2131690613;

  private View view2131690628;

  private View view2131690616;

  private View view2131690625;

  private View view2131690505;

  private View view2131690629;

  private View view2131690508;

  @UiThread
  public ResumeActivity_ViewBinding(ResumeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ResumeActivity_ViewBinding(final ResumeActivity target, View source) {
    // Stored before any lookup, so unbind can later reach the activity through this field.
    this.target = target;

    // One local is reused for every lookup that also needs a listener. Each result is copied into
    // its own field before the local is overwritten.
    View view;
    // findRequiredView throws instead of returning null when the id is absent. The text names the
    // field and method involved so the error points to the binding that failed.
    view = Utils.findRequiredView(source, R.id.tv_hope_money, "field 'tv_hope_money' and method 'clickhopemoney'");
    // castView checks that the found view is a TextView, so a layout change to another widget type
    // fails here, not later in the activity.
    target.tv_hope_money = Utils.castView(view, R.id.tv_hope_money, "field 'tv_hope_money'", TextView.class);
    view2131690417 = view;
    // A debouncing listener suppresses quick repeat taps, so one burst of taps on the money field
    // calls clickhopemoney once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is cast to TextView before it is passed on. The names and zero indexes
        // only feed the message shown if that cast fails.
        target.clickhopemoney(Utils.castParam(p0, "doClick", 0, "clickhopemoney", 0, TextView.class));
      }
    });
    // The same view is both stored in tv_hope_work and made clickable, but its handler takes no
    // argument, so no cast of the clicked view is needed.
    view = Utils.findRequiredView(source, R.id.tv_hope_work, "field 'tv_hope_work' and method 'clickhopework'");
    target.tv_hope_work = Utils.castView(view, R.id.tv_hope_work, "field 'tv_hope_work'", TextView.class);
    view2131690415 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickhopework();
      }
    });
    // These views are stored but get no listener, so the lookup and cast are combined and no
    // viewNNN field is kept for them.
    target.ed_skill_card = Utils.findRequiredViewAsType(source, R.id.ed_skill_card, "field 'ed_skill_card'", EditText.class);
    target.ed_self = Utils.findRequiredViewAsType(source, R.id.ed_self, "field 'ed_self'", EditText.class);
    target.tv_resume_secret_b = Utils.findRequiredViewAsType(source, R.id.tv_resume_secret_b, "field 'tv_resume_secret_b'", TextView.class);
    target.tv_num_weight = Utils.findRequiredViewAsType(source, R.id.tv_num_weight, "field 'tv_num_weight'", TextView.class);
    target.tv_level = Utils.findRequiredViewAsType(source, R.id.tv_level, "field 'tv_level'", TextView.class);
    // The field name differs from the id here: scrollView is filled from R.id.scrollView_resume.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView_resume, "field 'scrollView'", ScrollView.class);
    target.resume_icon = Utils.findRequiredViewAsType(source, R.id.resume_icon, "field 'resume_icon'", ImageView.class);
    // This view only gets a listener. No activity field receives it, so the viewNNN field is the
    // only reference to it.
    view = Utils.findRequiredView(source, R.id.examplef, "method 'example'");
    view2131690522 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.example();
      }
    });
    view = Utils.findRequiredView(source, R.id.resume_ll_share, "method 'resume_share'");
    view2131690507 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.resume_share();
      }
    });
    view = Utils.findRequiredView(source, R.id.resume_ll_refresh, "method 'resume_ll_refresh'");
    view2131690504 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.resume_ll_refresh();
      }
    });
    // The save buttons each route to a separate activity method, so one section's save never
    // triggers another's.
    view = Utils.findRequiredView(source, R.id.bt_work_save, "method 'bt_work_save'");
    view2131690578 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.bt_work_save();
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_edu_save, "method 'bt_edu_save'");
    view2131690613 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.bt_edu_save();
      }
    });
    // The handler name does not follow the id: bt_self_save calls saveself, and bt_skill_save
    // below calls saveskill.
    view = Utils.findRequiredView(source, R.id.bt_self_save, "method 'saveself'");
    view2131690628 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveself();
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_hope_save, "method 'bt_hope_save'");
    view2131690616 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.bt_hope_save();
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_skill_save, "method 'saveskill'");
    view2131690625 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveskill();
      }
    });
    // resume_ll_see maps to clickpreview, and rl_secret below maps to clicksecret, so search by
    // method name when tracing these clicks.
    view = Utils.findRequiredView(source, R.id.resume_ll_see, "method 'clickpreview'");
    view2131690505 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickpreview();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_secret, "method 'clicksecret'");
    view2131690629 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clicksecret();
      }
    });
    // Like clickhopemoney, clickedit receives the clicked view, cast here to ImageView.
    view = Utils.findRequiredView(source, R.id.resume_edit, "method 'clickedit'");
    view2131690508 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickedit(Utils.castParam(p0, "doClick", 0, "clickedit", 0, ImageView.class));
      }
    });
    // listOf keeps the argument order, so list positions follow this sequence. bps has eight
    // entries, from resume_name at index 0 to resume_mail at index 7. Reordering these lines
    // shifts every index the activity relies on.
    target.bps = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.resume_name, "field 'bps'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.resume_sex, "field 'bps'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.resume_old, "field 'bps'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.resume_edu, "field 'bps'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.resume_work, "field 'bps'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.resume_address, "field 'bps'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.resume_phone, "field 'bps'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.resume_mail, "field 'bps'", TextView.class));
    // Five entries: tv_now1 is index 0 and tv_now5 is index 4.
    target.nows = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.tv_now1, "field 'nows'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_now2, "field 'nows'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_now3, "field 'nows'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_now4, "field 'nows'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_now5, "field 'nows'", TextView.class));
    // The five work lists below are parallel. Index i of work_over, ed_resume_works, work_start,
    // work_position and work_company comes from ids ending in i+1, with no suffix for i = 0.
    target.work_over = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.tv_work_over, "field 'work_over'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_work_over2, "field 'work_over'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_work_over3, "field 'work_over'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_work_over4, "field 'work_over'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_work_over5, "field 'work_over'", TextView.class));
    target.ed_resume_works = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.ed_resume_work, "field 'ed_resume_works'", EditText.class), 
        Utils.findRequiredViewAsType(source, R.id.ed_resume_work2, "field 'ed_resume_works'", EditText.class), 
        Utils.findRequiredViewAsType(source, R.id.ed_resume_work3, "field 'ed_resume_works'", EditText.class), 
        Utils.findRequiredViewAsType(source, R.id.ed_resume_work4, "field 'ed_resume_works'", EditText.class), 
        Utils.findRequiredViewAsType(source, R.id.ed_resume_work5, "field 'ed_resume_works'", EditText.class));
    target.work_start = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.tv_work_start, "field 'work_start'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_work_start2, "field 'work_start'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_work_start3, "field 'work_start'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_work_start4, "field 'work_start'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_work_start5, "field 'work_start'", TextView.class));
    target.work_position = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.ed_work_position, "field 'work_position'", EditText.class), 
        Utils.findRequiredViewAsType(source, R.id.ed_work_position2, "field 'work_position'", EditText.class), 
        Utils.findRequiredViewAsType(source, R.id.ed_work_position3, "field 'work_position'", EditText.class), 
        Utils.findRequiredViewAsType(source, R.id.ed_work_position4, "field 'work_position'", EditText.class), 
        Utils.findRequiredViewAsType(source, R.id.ed_work_position5, "field 'work_position'", EditText.class));
    target.work_company = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.ed_work_company, "field 'work_company'", EditText.class), 
        Utils.findRequiredViewAsType(source, R.id.ed_work_company2, "field 'work_company'", EditText.class), 
        Utils.findRequiredViewAsType(source, R.id.ed_work_company3, "field 'work_company'", EditText.class), 
        Utils.findRequiredViewAsType(source, R.id.ed_work_company4, "field 'work_company'", EditText.class), 
        Utils.findRequiredViewAsType(source, R.id.ed_work_company5, "field 'work_company'", EditText.class));
    // The education lists hold three entries each, not five, so an index valid for the work lists
    // can be out of range here.
    target.eduover = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.tv_edu_over, "field 'eduover'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_edu_over2, "field 'eduover'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_edu_over3, "field 'eduover'", TextView.class));
    target.edulevel = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.tv_edu_level, "field 'edulevel'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_edu_level2, "field 'edulevel'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_edu_level3, "field 'edulevel'", TextView.class));
    target.edumajor = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.ed_edu_major, "field 'edumajor'", EditText.class), 
        Utils.findRequiredViewAsType(source, R.id.ed_edu_major2, "field 'edumajor'", EditText.class), 
        Utils.findRequiredViewAsType(source, R.id.ed_edu_major3, "field 'edumajor'", EditText.class));
    target.eduschool = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.ed_edu_school, "field 'eduschool'", EditText.class), 
        Utils.findRequiredViewAsType(source, R.id.ed_edu_school2, "field 'eduschool'", EditText.class), 
        Utils.findRequiredViewAsType(source, R.id.ed_edu_school3, "field 'eduschool'", EditText.class));
    // Five entries in order: work, edu, hope, skill and self, so coms.get(2) is tv_resume_hope_b.
    target.coms = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.tv_resume_work_b, "field 'coms'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_resume_edu_b, "field 'coms'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_resume_hope_b, "field 'coms'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_resume_skill_b, "field 'coms'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_resume_self_b, "field 'coms'", TextView.class));
    target.skill_skilled = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.tv_choose_skilled1, "field 'skill_skilled'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_choose_skilled2, "field 'skill_skilled'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_choose_skilled3, "field 'skill_skilled'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_choose_skilled4, "field 'skill_skilled'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_choose_skilled5, "field 'skill_skilled'", TextView.class));
    // ed_skills runs parallel to skill_skilled: index i of both comes from ids ending in i+1.
    target.ed_skills = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.ed_skill1, "field 'ed_skills'", EditText.class), 
        Utils.findRequiredViewAsType(source, R.id.ed_skill2, "field 'ed_skills'", EditText.class), 
        Utils.findRequiredViewAsType(source, R.id.ed_skill3, "field 'ed_skills'", EditText.class), 
        Utils.findRequiredViewAsType(source, R.id.ed_skill4, "field 'ed_skills'", EditText.class), 
        Utils.findRequiredViewAsType(source, R.id.ed_skill5, "field 'ed_skills'", EditText.class));
  }

  /**
   * Subclasses overriding this must call super, or the fields and listeners cleared here stay set.
   */
  @Override
  @CallSuper
  public void unbind() {
    ResumeActivity target = this.target;
    // A second call finds the field already null and throws, rather than failing on the cleared
    // view fields below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the activity's fields, so the binding drops its reference to the activity
    // even if a later line throws.
    this.target = null;

    // Each of the twenty-three fields the constructor set is reset, so the activity holds no views
    // after unbind.
    target.tv_hope_money = null;
    target.tv_hope_work = null;
    target.ed_skill_card = null;
    target.ed_self = null;
    target.tv_resume_secret_b = null;
    target.tv_num_weight = null;
    target.tv_level = null;
    target.scrollView = null;
    target.resume_icon = null;
    target.bps = null;
    target.nows = null;
    target.work_over = null;
    target.ed_resume_works = null;
    target.work_start = null;
    target.work_position = null;
    target.work_company = null;
    target.eduover = null;
    target.edulevel = null;
    target.edumajor = null;
    target.eduschool = null;
    target.coms = null;
    target.skill_skilled = null;
    target.ed_skills = null;

    // Setting the listener to null detaches the handler that captured the activity. Clearing the
    // field then releases the view itself. The same pair repeats for all thirteen clickable views.
    view2131690417.setOnClickListener(null);
    view2131690417 = null;
    view2131690415.setOnClickListener(null);
    view2131690415 = null;
    view2131690522.setOnClickListener(null);
    view2131690522 = null;
    view2131690507.setOnClickListener(null);
    view2131690507 = null;
    view2131690504.setOnClickListener(null);
    view2131690504 = null;
    view2131690578.setOnClickListener(null);
    view2131690578 = null;
    view2131690613.setOnClickListener(null);
    view2131690613 = null;
    view2131690628.setOnClickListener(null);
    view2131690628 = null;
    view2131690616.setOnClickListener(null);
    view2131690616 = null;
    view2131690625.setOnClickListener(null);
    view2131690625 = null;
    view2131690505.setOnClickListener(null);
    view2131690505 = null;
    view2131690629.setOnClickListener(null);
    view2131690629 = null;
    view2131690508.setOnClickListener(null);
    view2131690508 = null;
  }
}
