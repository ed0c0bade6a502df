/*
 * Wires a ResumeFragment to its inflated resume layout. The constructor looks up every required
 * view by id and stores each one in a fragment field or in an index-ordered list. It also attaches
 * click listeners that forward taps to the fragment's handler methods. Views that got a listener
 * are kept in this object's own fields, because unbind needs them later to detach those listeners.
 * The constructor and unbind run once each, in that order, on the UI thread; afterwards the
 * fragment's view fields are null and a second unbind throws.
 */
package com.cs090.android.activity.local_new.fragment;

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
 * One instance exists per bound view hierarchy and holds the fragment only until unbind, which
 * marks itself done by setting target to null.
 */
public class ResumeFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind treats null here as its "already cleared"
   * flag.
   */
  private ResumeFragment target;

  /**
   * Each of these fields keeps a view that received a click listener in the constructor, so unbind
   * can remove that listener; nothing else reads them.
   */
  private View tvHopeMoneyView;
  private View tvHopeWorkView;
  private View resumeLlShareView;
  private View examplefView;
  private View resumeLlRefreshView;
  private View btWorkSaveView;
  private View btEduSaveView;
  private View btSelfSaveView;
  private View btHopeSaveView;
  private View btSkillSaveView;
  private View resumeLlSeeView;
  private View rlSecretView;
  private View resumeEditView;

  /**
   * Every lookup here is required: findRequiredView throws if the id is absent from source, so a
   * layout missing any listed id fails the whole bind at that point instead of leaving a null
   * field.
   */
  @UiThread
  public ResumeFragment_ViewBinding(final ResumeFragment target, View source) {
    this.target = target;

    // Scratch variable reused for each clickable view between lookup, optional cast into a
    // fragment field, storage for unbind and listener attachment.
    View view;
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    // tv_hope_money is both a field and a click target, so it is found once as a plain View and
    // then cast, rather than looked up twice.
    view = Utils.findRequiredView(source, R.id.tv_hope_money, "field 'tv_hope_money' and method 'clickhopemoney'");
    // castView throws, naming the field in its message, if the view with this id is not a
    // TextView.
    target.tv_hope_money = Utils.castView(view, R.id.tv_hope_money, "field 'tv_hope_money'", TextView.class);
    tvHopeMoneyView = view;
    // After one click, DebouncingOnClickListener ignores further clicks on every debounced view
    // until a re-enable task it posts to the main thread runs, so a rapid double tap on any of
    // these buttons triggers only one handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view arrives as a plain View; castParam casts it to TextView to match
        // clickhopemoney's parameter and throws with the given names if the cast fails.
        target.clickhopemoney(Utils.castParam(p0, "doClick", 0, "clickhopemoney", 0, TextView.class));
      }
    });
    // Same pattern as tv_hope_money, but clickhopework takes no argument, so the clicked view is
    // dropped.
    view = Utils.findRequiredView(source, R.id.tv_hope_work, "field 'tv_hope_work' and method 'clickhopework'");
    target.tv_hope_work = Utils.castView(view, R.id.tv_hope_work, "field 'tv_hope_work'", TextView.class);
    tvHopeWorkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickhopework();
      }
    });
    // Field-only views without click handling are found and cast in one call and are not
    // remembered for unbind, since they have no listener to remove.
    target.ed_skill_card = Utils.findRequiredViewAsType(source, R.id.ed_skill_card, "field 'ed_skill_card'", EditText.class);
    target.ed_self = Utils.findRequiredViewAsType(source, R.id.ed_self, "field 'ed_self'", EditText.class);
    target.tv_resume_secret_b = Utils.findRequiredViewAsType(source, R.id.tv_resume_secret_b, "field 'tv_resume_secret_b'", TextView.class);
    target.tv_num_weight = Utils.findRequiredViewAsType(source, R.id.tv_num_weight, "field 'tv_num_weight'", TextView.class);
    target.tv_level = Utils.findRequiredViewAsType(source, R.id.tv_level, "field 'tv_level'", TextView.class);
    target.resume_icon = Utils.findRequiredViewAsType(source, R.id.resume_icon, "field 'resume_icon'", ImageView.class);
    // From here on the views are click targets only: the fragment gets no field for them, just the
    // handler call, so only this object's fields keep them.
    view = Utils.findRequiredView(source, R.id.resume_ll_share, "method 'resume_share'");
    resumeLlShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.resume_share();
      }
    });
    view = Utils.findRequiredView(source, R.id.examplef, "method 'examplef'");
    examplefView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.examplef();
      }
    });
    view = Utils.findRequiredView(source, R.id.resume_ll_refresh, "method 'resume_ll_refresh'");
    resumeLlRefreshView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.resume_ll_refresh();
      }
    });
    // Each save button calls its own fragment method; note that the id and method name differ for
    // bt_self_save (saveself) and bt_skill_save (saveskill).
    view = Utils.findRequiredView(source, R.id.bt_work_save, "method 'bt_work_save'");
    btWorkSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.bt_work_save();
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_edu_save, "method 'bt_edu_save'");
    btEduSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.bt_edu_save();
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_self_save, "method 'saveself'");
    btSelfSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveself();
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_hope_save, "method 'bt_hope_save'");
    btHopeSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.bt_hope_save();
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_skill_save, "method 'saveskill'");
    btSkillSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveskill();
      }
    });
    view = Utils.findRequiredView(source, R.id.resume_ll_see, "method 'clickpreview'");
    resumeLlSeeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickpreview();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_secret, "method 'clicksecret'");
    rlSecretView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clicksecret();
      }
    });
    view = Utils.findRequiredView(source, R.id.resume_edit, "method 'clickedit'");
    resumeEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // As with tv_hope_money, the clicked view is cast, here to ImageView, before being passed
        // to clickedit.
        target.clickedit(Utils.castParam(p0, "doClick", 0, "clickedit", 0, ImageView.class));
      }
    });
    // listOf keeps argument order, so this call fixes the indexes: bps.get(0) is resume_name,
    // get(1) resume_sex, and so on through get(7) resume_mail. Reordering these lines changes
    // which view each index reaches in the fragment.
    target.bps = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.resume_name, "field 'bps'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.resume_sex, "field 'bps'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.resume_old, "field 'bps'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.resume_edu, "field 'bps'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.resume_work, "field 'bps'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.resume_address, "field 'bps'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.resume_phone, "field 'bps'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.resume_mail, "field 'bps'", TextView.class));
    // Index i maps to id suffix i+1: nows.get(0) is tv_now1 and nows.get(4) is tv_now5.
    target.nows = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.tv_now1, "field 'nows'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_now2, "field 'nows'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_now3, "field 'nows'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_now4, "field 'nows'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_now5, "field 'nows'", TextView.class));
    // The five work-history lists (work_over, ed_resume_works, work_start, work_position,
    // work_company) run in parallel. Entry 0 of each comes from the unsuffixed id and entry i from
    // the id ending in i+1, so work_start.get(2) and work_company.get(2) both belong to the row
    // with suffix 3.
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
    // The four education lists run in parallel the same way, with three entries each: index 0 is
    // the unsuffixed id and index 2 the one ending in 3.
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
    // coms holds the section views in the order work, edu, hope, skill, self; any code that
    // indexes coms depends on this order.
    target.coms = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.tv_resume_work_b, "field 'coms'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_resume_edu_b, "field 'coms'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_resume_hope_b, "field 'coms'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_resume_skill_b, "field 'coms'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_resume_self_b, "field 'coms'", TextView.class));
    // skill_skilled and ed_skills are parallel five-entry lists; index 0 of each maps to the id
    // ending in 1.
    target.skill_skilled = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.tv_choose_skilled1, "field 'skill_skilled'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_choose_skilled2, "field 'skill_skilled'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_choose_skilled3, "field 'skill_skilled'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_choose_skilled4, "field 'skill_skilled'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_choose_skilled5, "field 'skill_skilled'", TextView.class));
    target.ed_skills = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.ed_skill1, "field 'ed_skills'", EditText.class), 
        Utils.findRequiredViewAsType(source, R.id.ed_skill2, "field 'ed_skills'", EditText.class), 
        Utils.findRequiredViewAsType(source, R.id.ed_skill3, "field 'ed_skills'", EditText.class), 
        Utils.findRequiredViewAsType(source, R.id.ed_skill4, "field 'ed_skills'", EditText.class), 
        Utils.findRequiredViewAsType(source, R.id.ed_skill5, "field 'ed_skills'", EditText.class));
  }

  /**
   * Releases everything the constructor attached; call it at most once, and treat the fragment's
   * bound fields as unusable afterwards.
   */
  @Override
  @CallSuper
  public void unbind() {
    // Copying to a local lets the field be cleared first while the rest of the method still
    // reaches the fragment.
    ResumeFragment target = this.target;
    // A second call finds target already null and throws, so double unbinding is reported rather
    // than silently ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's fields drops its references to the views, so the view tree can be
    // collected while the fragment itself lives on.
    target.scrollView = null;
    target.tv_hope_money = null;
    target.tv_hope_work = null;
    target.ed_skill_card = null;
    target.ed_self = null;
    target.tv_resume_secret_b = null;
    target.tv_num_weight = null;
    target.tv_level = null;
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

    // The anonymous listeners capture target, so each view would otherwise keep the fragment
    // reachable; removing the listener and then dropping the stored view breaks that link. These
    // fields are non-null here because a constructor that returned normally set every one of them.
    tvHopeMoneyView.setOnClickListener(null);
    tvHopeMoneyView = null;
    tvHopeWorkView.setOnClickListener(null);
    tvHopeWorkView = null;
    resumeLlShareView.setOnClickListener(null);
    resumeLlShareView = null;
    examplefView.setOnClickListener(null);
    examplefView = null;
    resumeLlRefreshView.setOnClickListener(null);
    resumeLlRefreshView = null;
    btWorkSaveView.setOnClickListener(null);
    btWorkSaveView = null;
    btEduSaveView.setOnClickListener(null);
    btEduSaveView = null;
    btSelfSaveView.setOnClickListener(null);
    btSelfSaveView = null;
    btHopeSaveView.setOnClickListener(null);
    btHopeSaveView = null;
    btSkillSaveView.setOnClickListener(null);
    btSkillSaveView = null;
    resumeLlSeeView.setOnClickListener(null);
    resumeLlSeeView = null;
    rlSecretView.setOnClickListener(null);
    rlSecretView = null;
    resumeEditView.setOnClickListener(null);
    resumeEditView = null;
  }
}
