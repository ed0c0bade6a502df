/*
 * Loads a job-seeker résumé from the server, shows it as collapsible sections, and posts each
 * section back on its own. A profile request goes out from onCreateView and again on
 * pull-to-refresh; its reply reaches onSuccess with id 1, and prasebase fills the basic info, up
 * to five work entries, up to three education entries, the job expectation, up to five skills, the
 * self-intro and the privacy status. Each save handler builds a JSON object with the user's token
 * and a "step" number and posts it to "job_user_resume"; deletes post to "job_user_resume_del".
 * The counters worknum, edunum and skillnum hold how many entry blocks are visible and pick the
 * index that add, save and delete act on. fworknum and fedunum hold the counts from the last load,
 * and a work or education delete is posted only for an entry within that count. The choose*
 * helpers convert between the server's numeric codes and the Chinese labels shown in the views.
 */
package com.cs090.android.activity.local_new.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.codbking.widget.DatePickDialog;
import com.codbking.widget.OnSureLisener;
import com.codbking.widget.bean.DateType;
import com.cs090.android.Cs090Application;
import com.cs090.android.R;
import com.cs090.android.activity.local_new.BasePersonActivity;
import com.cs090.android.activity.local_new.ChooseWork;
import com.cs090.android.activity.local_new.PreviewActivity;
import com.cs090.android.activity.local_new.entiy.WorkexpInfo;
import com.cs090.android.dialog.ShareDialog;
import com.cs090.android.entity.JsonResponse;
import com.cs090.android.entity.ShareData;
import com.cs090.android.entity.User;
import com.cs090.android.fragment.BaseFragment;
import com.cs090.android.util.GsonUtil;
import com.cs090.android.util.SharedprefUtil;
import com.mylhyl.circledialog.CircleDialog;
import com.mylhyl.circledialog.callback.ConfigButton;
import com.mylhyl.circledialog.callback.ConfigDialog;
import com.mylhyl.circledialog.params.ButtonParams;
import com.mylhyl.circledialog.params.DialogParams;
import com.squareup.picasso.Picasso;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.drakeet.materialdialog.MaterialDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResumeFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Root view inflated in onCreateView; initView looks up its unbound layouts through it, so it
     * must be set before initView runs.
     */
    private View view;
    //定义解绑帮助类
    private Unbinder unbinder;
    /**
     * Logged-in user, read from the application in initData and in onRefreshBegin. When it is
     * null, the save, delete and load methods build and post nothing.
     */
    private User user;
    /**
     * Dialog with the sample job descriptions, built once in onCreateView and shown by examplef.
     */
    MaterialDialog mMaterialDialog;
    @BindView(R.id.scrollView)
    ScrollView scrollView;
    // 基本信息赋值
    @BindView(R.id.resume_icon)
    ImageView resume_icon;
    /**
     * Basic-info labels in the order prasebase fills them: 0 name, 1 sex, 2 age, 3 education, 4
     * experience, 5 area, 6 phone, 7 mail. Reordering the ids changes which value lands in which
     * label.
     */
    @BindViews({R.id.resume_name, R.id.resume_sex, R.id.resume_old, R.id.resume_edu, R.id.resume_work, R.id.resume_address, R.id.resume_phone, R.id.resume_mail})
    List<TextView> bps;
    /**
     * Completeness labels for work, education, expectation, skill and intro in that order, filled
     * from the "complete" object in prasebase.
     */
    @BindViews({R.id.tv_resume_work_b, R.id.tv_resume_edu_b, R.id.tv_resume_hope_b, R.id.tv_resume_skill_b, R.id.tv_resume_self_b})
    List<TextView> coms;// 简历完整度
    /**
     * The five work lists below (description, now button, end date, start date, position, company)
     * run in parallel: index i of each belongs to work slot i, the same slot as workid[i] and the
     * i-th of ll_work_first to ll_work_fifth.
     */
    @BindViews({R.id.ed_resume_work, R.id.ed_resume_work2, R.id.ed_resume_work3, R.id.ed_resume_work4, R.id.ed_resume_work5})
    List<EditText> ed_resume_works;// 工作经历
    /**
     * Tapping now button i writes the 至今 marker into work_over i, and bt_work_save sends that
     * marker as an empty end date.
     */
    @BindViews({R.id.tv_now1, R.id.tv_now2, R.id.tv_now3, R.id.tv_now4, R.id.tv_now5})
    List<TextView> nows;// 至今
    @BindViews({R.id.tv_work_over, R.id.tv_work_over2, R.id.tv_work_over3, R.id.tv_work_over4, R.id.tv_work_over5})
    List<TextView> work_over;// 结束时间
    @BindViews({R.id.tv_work_start, R.id.tv_work_start2, R.id.tv_work_start3, R.id.tv_work_start4, R.id.tv_work_start5})
    List<TextView> work_start;// 开始时间
    @BindViews({R.id.ed_work_position, R.id.ed_work_position2, R.id.ed_work_position3, R.id.ed_work_position4, R.id.ed_work_position5})
    List<EditText> work_position;//职位
    @BindViews({R.id.ed_work_company, R.id.ed_work_company2, R.id.ed_work_company3, R.id.ed_work_company4, R.id.ed_work_company5})
    List<EditText> work_company;//公司
    /**
     * The four education lists run in parallel with eduid: index i of each is education slot i,
     * and there are three slots.
     */
    @BindViews({R.id.tv_edu_level, R.id.tv_edu_level2, R.id.tv_edu_level3})
    List<TextView> edulevel;//学历
    @BindViews({R.id.tv_edu_over, R.id.tv_edu_over2, R.id.tv_edu_over3})
    List<TextView> eduover;//结束时间
    @BindViews({R.id.ed_edu_major, R.id.ed_edu_major2, R.id.ed_edu_major3})
    List<EditText> edumajor;//专业
    @BindViews({R.id.ed_edu_school, R.id.ed_edu_school2, R.id.ed_edu_school3})
    List<EditText> eduschool;//学校名称

    @BindView(R.id.tv_hope_work)
    TextView tv_hope_work;//期望工作
    @BindView(R.id.tv_hope_money)
    TextView tv_hope_money;//期望薪资
    @BindView(R.id.tv_resume_secret_b)
    TextView tv_resume_secret_b;//保密设置
    @BindView(R.id.tv_num_weight)
    TextView tv_num_weight;//完整度
    @BindView(R.id.tv_level)
    TextView tv_level;//刷新时间
    /**
     * Skill levels run in parallel with ed_skills; slot i has a free-text skill and a level label
     * chosen from 入门, 熟练 or 精通.
     */
    @BindViews({R.id.tv_choose_skilled1, R.id.tv_choose_skilled2, R.id.tv_choose_skilled3, R.id.tv_choose_skilled4, R.id.tv_choose_skilled5})
    List<TextView> skill_skilled;//技能 熟练程度


    @BindViews({R.id.ed_skill1, R.id.ed_skill2, R.id.ed_skill3, R.id.ed_skill4, R.id.ed_skill5})
    List<EditText> ed_skills;//技能
    @BindView(R.id.ed_skill_card)
    EditText ed_skill_card;//技能证书
    @BindView(R.id.ed_self)
    EditText ed_self;//自我评价

    /**
     * Server ids of the work entries by slot, filled in prasebase and reset to "" by
     * clearworkdata; bt_work_save sends the first worknum of them as the "id" array.
     */
    private String[] workid = new String[5];
    private List<WorkexpInfo> workexpInfos;
    /**
     * Number of visible work blocks, from 0 to 5. Add-more raises it, judgeWorkdel lowers it, and
     * bt_work_save sends that many entries.
     */
    private int worknum;
    /**
     * Work entry count from the last load. judgeWorkdel posts a delete only while worknum <=
     * fworknum, so blocks added after the load are just hidden.
     */
    private int fworknum;
    /**
     * Set to 0 in clickedit before starting BasePersonActivity, matching case 0 in
     * onActivityResult.
     */
    private int requestCode;

    //点击简历分享
    @OnClick(R.id.resume_share)
    public void resume_share() {
        // A new ShareDialog is created and initialised on every tap, replacing any earlier one.
        showShare();
    }

    private ShareDialog mShareDialog;
    private ShareData shareData;

    /**
     * Creates a fresh dialog and hands off to showShareDialog, which fills in the share data and
     * shows it.
     */
    private void showShare() {
        mShareDialog = new ShareDialog(getActivity());
        mShareDialog.init();
        showShareDialog();
    }

    /**
     * 分享
     */
    private void showShareDialog() {
        if (mShareDialog == null) {
            mShareDialog = new ShareDialog(getActivity());
            mShareDialog.init();
            mShareDialog.setOnDialogDismiss(new ShareDialog.OnDialogDismiss() {
                @Override
                public void onDismiss() {

                }
            });

        }
        // Share data is rebuilt on each show from id and realname, which prasebase sets. Before
        // the first load both are null, and string concatenation writes the text null into the URL
        // and the title.
        mShareDialog.setLine_Share_Visibility(true);
        shareData = new ShareData();
        // Relative share path carrying the résumé id from userinfo; the appopen flag is part of
        // the fixed query.
        shareData.setShare_url("?mod=job&action=resume&do=view&id=" + id + "&appopen=1");

        shareData.setShare_type("web");
        shareData.setShare_username(realname);

        shareData.setImg_url("http://www.jobsite.example/common/job/images/app_share_pic.png");
        // The card title is the user's real name followed by the résumé suffix; the info line is a
        // fixed slogan.
        shareData.setShop_name(realname + "的简历");
        shareData.setShop_info("我想……换个活法，请关注下！");
        mShareDialog.setShareData(shareData);
        mShareDialog.show();
    }

    private Animation animation;
    private Animation animation_visible;

    private ImageView resume_work_down;
    private ImageView resume_hope_down;
    private ImageView resume_skill_down;
    private ImageView resume_self_down;
    private ImageView resume_edu_down;
    private LinearLayout ll_resume_work;
    private LinearLayout ll_resume_edu;
    private LinearLayout ll_resume_hope;
    private LinearLayout ll_resume_skill;
    private LinearLayout ll_resume_self;
    //工作经验
    private LinearLayout ll_work_addmore;
    private LinearLayout ll_work_first;
    private LinearLayout ll_work_second;
    private LinearLayout ll_work_third;
    private LinearLayout ll_work_forth;
    private LinearLayout ll_work_fifth;

    private LinearLayout ll_work_del;
    private LinearLayout ll_work_del2;
    private LinearLayout ll_work_del3;
    private LinearLayout ll_work_del4;
    private LinearLayout ll_work_del5;

    //教育背景
    private LinearLayout ll_edu_first;
    private LinearLayout ll_edu_second;
    private LinearLayout ll_edu_third;
    private LinearLayout ll_edu_addmore;
    //jineng
    private LinearLayout ll_skill1;
    private LinearLayout ll_skill2;
    private LinearLayout ll_skill3;
    private LinearLayout ll_skill4;
    private LinearLayout ll_skill5;
    private LinearLayout ll_skill_addmore;

    private LinearLayout ll_edu_del;
    private LinearLayout ll_edu_del2;
    private LinearLayout ll_edu_del3;

    private LinearLayout ll_skill_del1;
    private LinearLayout ll_skill_del2;
    private LinearLayout ll_skill_del3;
    private LinearLayout ll_skill_del4;
    private LinearLayout ll_skill_del5;

    private boolean iswork_down;
    private boolean isedu_down;
    private boolean ishope_down;
    private boolean isskill_down;
    private boolean isself_down;

    private RelativeLayout rl_work;
    private RelativeLayout rl_edu;
    private RelativeLayout rl_hope;
    private RelativeLayout rl_skill;
    private RelativeLayout rl_self;
    private RelativeLayout rl_secret;

    private PtrFrameLayout mPtrFrame;//下拉刷新

    @OnClick(R.id.ll_resume_refresh)
    public void resume_ll_refresh() {
        // Unlike the save methods, this posts even when user is null, sending an empty object.
        // Reply id 100 only toasts the server's message, whatever the state.
        JSONObject obj = new JSONObject();
        if (user != null) {
            String token = user.getToken();
            try {
                obj.put("token", token);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        postRequest("job", "job_user_profile_refresh", obj, 100);
    }

    @OnClick(R.id.example1)
    public void examplef() {
        // Shows the sample-description dialog built in onCreateView; its OK button dismisses it.
        mMaterialDialog.show();
    }// 范例按钮
    @OnClick(R.id.bt_work_save)
    public void bt_work_save() {// 工作经验 保存
        // Builds six index-aligned arrays from slots 0 to worknum-1: introduce, jobname,
        // startdate, enddate, company and id. With worknum 0 no branch matches, so nothing is
        // posted and no toast shows.
        if (user != null) {
            String token = user.getToken();
            JSONObject obj = new JSONObject();
            try {
                obj.put("token", token);
                obj.put("step", 2);
                JSONArray array = new JSONArray();
                // Each if-chain copies the first worknum slots. For example, worknum 3 puts slots
                // 0, 1 and 2 into the array, so every array has the same length and order.
                if (worknum == 1) {
                    array.put(ed_resume_works.get(0).getText().toString());
                } else if (worknum == 2) {
                    array.put(ed_resume_works.get(0).getText().toString());
                    array.put(ed_resume_works.get(1).getText().toString());
                } else if (worknum == 3) {
                    array.put(ed_resume_works.get(0).getText().toString());
                    array.put(ed_resume_works.get(1).getText().toString());
                    array.put(ed_resume_works.get(2).getText().toString());
                } else if (worknum == 4) {
                    array.put(ed_resume_works.get(0).getText().toString());
                    array.put(ed_resume_works.get(1).getText().toString());
                    array.put(ed_resume_works.get(2).getText().toString());
                    array.put(ed_resume_works.get(3).getText().toString());
                } else if (worknum == 5) {
                    array.put(ed_resume_works.get(0).getText().toString());
                    array.put(ed_resume_works.get(1).getText().toString());
                    array.put(ed_resume_works.get(2).getText().toString());
                    array.put(ed_resume_works.get(3).getText().toString());
                    array.put(ed_resume_works.get(4).getText().toString());
                }
                obj.put("introduce", array);
                JSONArray array2 = new JSONArray();
                if (worknum == 1) {
                    array2.put(work_position.get(0).getText().toString());
                } else if (worknum == 2) {
                    array2.put(work_position.get(0).getText().toString());
                    array2.put(work_position.get(1).getText().toString());
                } else if (worknum == 3) {
                    array2.put(work_position.get(0).getText().toString());
                    array2.put(work_position.get(1).getText().toString());
                    array2.put(work_position.get(2).getText().toString());
                } else if (worknum == 4) {
                    array2.put(work_position.get(0).getText().toString());
                    array2.put(work_position.get(1).getText().toString());
                    array2.put(work_position.get(2).getText().toString());
                    array2.put(work_position.get(3).getText().toString());
                } else if (worknum == 5) {
                    array2.put(work_position.get(0).getText().toString());
                    array2.put(work_position.get(1).getText().toString());
                    array2.put(work_position.get(2).getText().toString());
                    array2.put(work_position.get(3).getText().toString());
                    array2.put(work_position.get(4).getText().toString());
                }
                obj.put("jobname", array2);

                JSONArray array3 = new JSONArray();
                if (worknum == 1) {
                    array3.put(work_start.get(0).getText().toString());
                } else if (worknum == 2) {
                    array3.put(work_start.get(0).getText().toString());
                    array3.put(work_start.get(1).getText().toString());
                } else if (worknum == 3) {
                    array3.put(work_start.get(0).getText().toString());
                    array3.put(work_start.get(1).getText().toString());
                    array3.put(work_start.get(2).getText().toString());
                } else if (worknum == 4) {
                    array3.put(work_start.get(0).getText().toString());
                    array3.put(work_start.get(1).getText().toString());
                    array3.put(work_start.get(2).getText().toString());
                    array3.put(work_start.get(3).getText().toString());
                } else if (worknum == 5) {
                    array3.put(work_start.get(0).getText().toString());
                    array3.put(work_start.get(1).getText().toString());
                    array3.put(work_start.get(2).getText().toString());
                    array3.put(work_start.get(3).getText().toString());
                    array3.put(work_start.get(4).getText().toString());
                }
                obj.put("startdate", array3);

                JSONArray array4 = new JSONArray();
                if (worknum == 1) {
                    // The 至今 marker set by a now button goes out as an empty string; any picked
                    // date goes out as its yyyy-MM-dd text.
                    array4.put(work_over.get(0).getText().toString().equals("至今") ? "" : work_over.get(0).getText().toString());
                } else if (worknum == 2) {
                    array4.put(work_over.get(0).getText().toString().equals("至今") ? "" : work_over.get(0).getText().toString());
                    array4.put(work_over.get(1).getText().toString().equals("至今") ? "" : work_over.get(1).getText().toString());
                } else if (worknum == 3) {
                    array4.put(work_over.get(0).getText().toString().equals("至今") ? "" : work_over.get(0).getText().toString());
                    array4.put(work_over.get(1).getText().toString().equals("至今") ? "" : work_over.get(1).getText().toString());
                    array4.put(work_over.get(2).getText().toString().equals("至今") ? "" : work_over.get(2).getText().toString());
                } else if (worknum == 4) {
                    array4.put(work_over.get(0).getText().toString().equals("至今") ? "" : work_over.get(0).getText().toString());
                    array4.put(work_over.get(1).getText().toString().equals("至今") ? "" : work_over.get(1).getText().toString());
                    array4.put(work_over.get(2).getText().toString().equals("至今") ? "" : work_over.get(2).getText().toString());
                    array4.put(work_over.get(3).getText().toString().equals("至今") ? "" : work_over.get(3).getText().toString());
                } else if (worknum == 5) {
                    array4.put(work_over.get(0).getText().toString().equals("至今") ? "" : work_over.get(0).getText().toString());
                    array4.put(work_over.get(1).getText().toString().equals("至今") ? "" : work_over.get(1).getText().toString());
                    array4.put(work_over.get(2).getText().toString().equals("至今") ? "" : work_over.get(2).getText().toString());
                    array4.put(work_over.get(3).getText().toString().equals("至今") ? "" : work_over.get(3).getText().toString());
                    array4.put(work_over.get(4).getText().toString().equals("至今") ? "" : work_over.get(4).getText().toString());
                }
                obj.put("enddate", array4);

                JSONArray array5 = new JSONArray();
                if (worknum == 1) {
                    array5.put(work_company.get(0).getText().toString());
                } else if (worknum == 2) {
                    array5.put(work_company.get(0).getText().toString());
                    array5.put(work_company.get(1).getText().toString());
                } else if (worknum == 3) {
                    array5.put(work_company.get(0).getText().toString());
                    array5.put(work_company.get(1).getText().toString());
                    array5.put(work_company.get(2).getText().toString());
                } else if (worknum == 4) {
                    array5.put(work_company.get(0).getText().toString());
                    array5.put(work_company.get(1).getText().toString());
                    array5.put(work_company.get(2).getText().toString());
                    array5.put(work_company.get(3).getText().toString());
                } else if (worknum == 5) {
                    array5.put(work_company.get(0).getText().toString());
                    array5.put(work_company.get(1).getText().toString());
                    array5.put(work_company.get(2).getText().toString());
                    array5.put(work_company.get(3).getText().toString());
                    array5.put(work_company.get(4).getText().toString());
                }
                obj.put("company", array5);

                JSONArray array6 = new JSONArray();

                // Entries loaded from the server carry their server id here. Blocks revealed
                // through add-more were reset by clearworkdata, so they carry "".
                if (worknum == 1) {
                    array6.put(workid[0]);
                } else if (worknum == 2) {
                    array6.put(workid[0]);
                    array6.put(workid[1]);
                } else if (worknum == 3) {
                    array6.put(workid[0]);
                    array6.put(workid[1]);
                    array6.put(workid[2]);
                } else if (worknum == 4) {
                    array6.put(workid[0]);
                    array6.put(workid[1]);
                    array6.put(workid[2]);
                    array6.put(workid[3]);
                } else if (worknum == 5) {
                    array6.put(workid[0]);
                    array6.put(workid[1]);
                    array6.put(workid[2]);
                    array6.put(workid[3]);
                    array6.put(workid[4]);
                }
                obj.put("id", array6);

                // Only the newest block, index worknum-1, is checked here. Earlier blocks passed
                // canadd when add-more revealed the next one. A failed check shows a toast and
                // posts nothing.
                if (worknum == 1) {
                    if (canadd(0)) {
                        Toast.makeText(getActivity(), "请填写完整o_O", Toast.LENGTH_SHORT).show();
                    } else {
                        // Reply id 222 shows a toast and reloads through initData, so prasebase
                        // refills workid and fworknum with the server's view.
                        postRequest("job", "job_user_resume", obj, 222);
                    }
                } else if (worknum == 2) {

                    if (canadd(1)) {
                        Toast.makeText(getActivity(), "请填写完整o_O", Toast.LENGTH_SHORT).show();
                    } else {
                        postRequest("job", "job_user_resume", obj, 222);
                    }
                } else if (worknum == 3) {

                    if (canadd(2)) {
                        Toast.makeText(getActivity(), "请填写完整o_O", Toast.LENGTH_SHORT).show();
                    } else {
                        postRequest("job", "job_user_resume", obj, 222);
                    }
                } else if (worknum == 4) {

                    if (canadd(3)) {
                        Toast.makeText(getActivity(), "请填写完整o_O", Toast.LENGTH_SHORT).show();
                    } else {
                        postRequest("job", "job_user_resume", obj, 222);
                    }
                } else if (worknum == 5) {

                    if (canadd(4)) {
                        Toast.makeText(getActivity(), "请填写完整o_O", Toast.LENGTH_SHORT).show();
                    } else {
                        postRequest("job", "job_user_resume", obj, 222);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Résumé owner id read from userinfo in prasebase; used only in the share URL.
     */
    String id;
    /**
     * Server ids of the three education slots, filled in prasebase and reset to "" by
     * clearedudata, sent as the "id" array on save.
     */
    String[] eduid=new String[3];
    @OnClick(R.id.bt_edu_save)
    public void bt_edu_save() {//教育经历保存
        // Sends step 3 with graduatedate, education, major, school and id arrays built from the
        // first edunum slots. Education labels become codes through chooseeducationint, and the
        // 请选择 placeholder becomes "".
        if (user != null) {
            String token = user.getToken();
            JSONObject obj = new JSONObject();
            try {
                obj.put("token", token);
                obj.put("step", 3);

                JSONArray array = new JSONArray();
                if (edunum == 1) {
                    array.put(eduover.get(0).getText().toString());
                } else if (edunum == 2) {
                    array.put(eduover.get(0).getText().toString());
                    array.put(eduover.get(1).getText().toString());
                    array.put("");
                } else if (edunum == 3) {
                    array.put(eduover.get(0).getText().toString());
                    array.put(eduover.get(1).getText().toString());
                    array.put(eduover.get(2).getText().toString());
                }
                obj.put("graduatedate", array);
                JSONArray array2 = new JSONArray();
                if (edunum == 1) {
                    // For example, a slot showing 本科 is sent as "6", the inverse of the
                    // chooseeducation mapping.
                    array2.put(chooseeducationint(edulevel.get(0).getText().toString()));
                } else if (edunum == 2) {
                    array2.put(chooseeducationint(edulevel.get(0).getText().toString()));
                    array2.put(chooseeducationint(edulevel.get(1).getText().toString()));
                } else if (edunum == 3) {
                    array2.put(chooseeducationint(edulevel.get(0).getText().toString()));
                    array2.put(chooseeducationint(edulevel.get(1).getText().toString()));
                    array2.put(chooseeducationint(edulevel.get(2).getText().toString()));
                }
                obj.put("education", array2);
                JSONArray array3 = new JSONArray();
                if (edunum == 1) {
                    array3.put(edumajor.get(0).getText().toString());
                } else if (edunum == 2) {
                    array3.put(edumajor.get(0).getText().toString());
                    array3.put(edumajor.get(1).getText().toString());
                } else if (edunum == 3) {
                    array3.put(edumajor.get(0).getText().toString());
                    array3.put(edumajor.get(1).getText().toString());
                    array3.put(edumajor.get(2).getText().toString());
                }
                obj.put("major", array3);
                JSONArray array4 = new JSONArray();
                if (edunum == 1) {
                    array4.put(eduschool.get(0).getText().toString());
                } else if (edunum == 2) {
                    array4.put(eduschool.get(0).getText().toString());
                    array4.put(eduschool.get(1).getText().toString());
                } else if (edunum == 3) {
                    array4.put(eduschool.get(0).getText().toString());
                    array4.put(eduschool.get(1).getText().toString());
                    array4.put(eduschool.get(2).getText().toString());
                }
                obj.put("school", array4);
                JSONArray array5 = new JSONArray();

                if (edunum == 1) {
                    array5.put(eduid[0]);
                } else if (edunum == 2) {
                    array5.put(eduid[0]);
                    array5.put(eduid[1]);
                } else if (edunum >= 3) {
                    array5.put(eduid[0]);
                    array5.put(eduid[1]);
                    array5.put(eduid[2]);
                }
                obj.put("id", array5);
                // Only the newest slot, edunum-1, is validated before posting. With edunum 0 no
                // branch matches and nothing is sent. Reply id 333 toasts and reloads.
                if (edunum == 1) {
                    if (canaddedu(0)) {
                        Toast.makeText(getActivity(), "请填写完整o_O", Toast.LENGTH_SHORT).show();
                    } else {
                        postRequest("job", "job_user_resume", obj, 333);
                    }
                } else if (edunum == 2) {
                    if (canaddedu(1)) {
                        Toast.makeText(getActivity(), "请填写完整o_O", Toast.LENGTH_SHORT).show();
                    } else {
                        postRequest("job", "job_user_resume", obj, 333);
                    }
                } else if (edunum == 3) {
                    if (canaddedu(2)) {
                        Toast.makeText(getActivity(), "请填写完整o_O", Toast.LENGTH_SHORT).show();
                    } else {
                        postRequest("job", "job_user_resume", obj, 333);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @OnClick(R.id.bt_self_save)
    public void saveself() {//自我评价
        // Sends step 6 with the self-evaluation text as it stands; there is no length check, so an
        // empty intro is posted too.
        if (user != null) {
            String token = user.getToken();
            JSONObject obj = new JSONObject();
            try {
                obj.put("token", token);
                obj.put("step", 6);
                String str = ed_self.getText().toString();
                obj.put("intro", str);
                postRequest("job", "job_user_resume", obj, 666);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @OnClick(R.id.bt_hope_save)
    public void bt_hope_save() {//求职意向保存
        // Sends step 4: the five job-type codes stored under the shared-preference key "sels", and
        // the salary code mapped from the label.
        if (user != null) {
            String token = user.getToken();
            JSONObject obj = new JSONObject();
            try {
                obj.put("token", token);
                obj.put("step", 4);
                String[] sss = {"", "", "", "", ""};
                // clickhopework stores five "0" entries under this key before opening the picker,
                // and whatever the key holds now is sent as it stands. If the key is missing, five
                // empty strings are sent.
                String sels[] = SharedprefUtil.getStringArray(getActivity(), "sels", sss);
                JSONArray array = new JSONArray();
                array.put(sels[0]);
                array.put(sels[1]);
                array.put(sels[2]);
                array.put(sels[3]);
                array.put(sels[4]);
                obj.put("jobtype", array);
                // choosesalaryint maps only the six labels from clickhopemoney; the 请选择
                // placeholder or any other text is sent as "".
                obj.put("salary", choosesalaryint(tv_hope_money.getText().toString()));//薪资
                postRequest("job", "job_user_resume", obj, 444);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @OnClick(R.id.bt_skill_save)
    public void saveskill() {
        // Sends step 5 with all five skill slots, hidden ones included, plus the certificate text.
        // Levels are mapped by chooseskillint, so a slot still showing 请选择 is sent with an empty
        // level.
        if (user != null) {
            String token = user.getToken();
            JSONObject obj = new JSONObject();
            try {
                obj.put("token", token);
                obj.put("step", 5);

                String skillcard = ed_skill_card.getText().toString();
                obj.put("credentials", skillcard);
                JSONArray array = new JSONArray();
                array.put(ed_skills.get(0).getText().toString());
                array.put(ed_skills.get(1).getText().toString());
                array.put(ed_skills.get(2).getText().toString());
                array.put(ed_skills.get(3).getText().toString());
                array.put(ed_skills.get(4).getText().toString());
                obj.put("skill", array);
                JSONArray level = new JSONArray();
                level.put(chooseskillint(skill_skilled.get(0).getText().toString()));
                level.put(chooseskillint(skill_skilled.get(1).getText().toString()));
                level.put(chooseskillint(skill_skilled.get(2).getText().toString()));
                level.put(chooseskillint(skill_skilled.get(3).getText().toString()));
                level.put(chooseskillint(skill_skilled.get(4).getText().toString()));
                obj.put("level", level);
                postRequest("job", "job_user_resume", obj, 555);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @OnClick(R.id.clickh_ope_work)
    public void clickhopework() {//点击期望工作
        // Resets the stored selection to five "0" entries, then opens ChooseWork with the raw
        // profile JSON under "sss". The reply comes back in onActivityResult as request code 1.
        String[] sels = {"0", "0", "0", "0", "0"};
        Intent intent = new Intent(getActivity(), ChooseWork.class);
        intent.putExtra("sss", data);
        SharedprefUtil.saveStringArray(getActivity(), "sels", sels);
        startActivityForResult(intent, 1);

    }

    @OnClick(R.id.example2)
    public void clickpreview() {
        startActivity(new Intent(getActivity(), PreviewActivity.class));
    }

    @OnClick(R.id.secrect_per)
    public void clicksecret() {
        // List positions 0, 1 and 2 are the status codes sent to the server, in the same order
        // choosestatus decodes them. The label changes at once, before the reply; reply 777 only
        // toasts.
        final String secs[] = {"完全公开", "仅对申请职位的公司公开", "关闭简历，暂不找工作"};
        new CircleDialog.Builder(getActivity())
                .configDialog(new ConfigDialog() {
                    @Override
                    public void onConfig(DialogParams params) {
                        params.animStyle = R.style.dialogWindowAnim;
                    }
                })
                .setWidth(0.8f)
                .setTitle("保密设置")
                .setTitleColor(Color.parseColor("#FFFF6600"))
                .setItems(secs, new AdapterView.OnItemClickListener() {//选项列表
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        tv_resume_secret_b.setText(secs[position]);
                        if (user != null) {
                            String token = user.getToken();
                            JSONObject obj = new JSONObject();
                            try {
                                obj.put("token", token);
                                obj.put("step", 7);
                                obj.put("status", position + "");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            postRequest("job", "job_user_resume", obj, 777);
                        }
                    }
                })
                .setNegative("取消", null)
                .configNegative(new ConfigButton() {
                    @Override
                    public void onConfig(ButtonParams params) {
                        params.textColor = Color.RED;
                    }
                })
                .show();
    }

    //点击期望薪资
    @OnClick(R.id.clickh_ope_money)
    public void clickhopemoney(final TextView tv) {
        // Only sets the label; bt_hope_save later turns it back into a code through
        // choosesalaryint. The strings must stay identical to that method's cases, or the salary
        // is sent as "".
        final String moneys[] = {"2000元以下", "2000-4000元", "4000-6000元", "6000-8000元", "8000-10000元", "10000元以上"};
        new CircleDialog.Builder(getActivity())
                .configDialog(new ConfigDialog() {
                    @Override
                    public void onConfig(DialogParams params) {
                        params.animStyle = R.style.dialogWindowAnim;
                    }
                })
                .setWidth(0.8f)
                .setTitle("期望薪资")
                .setTitleColor(Color.parseColor("#FFFF6600"))
                .setItems(moneys, new AdapterView.OnItemClickListener() {//选项列表
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        tv_hope_money.setText(moneys[position]);
                    }
                })
                .setNegative("取消", null)
                .configNegative(new ConfigButton() {
                    @Override
                    public void onConfig(ButtonParams params) {
                        params.textColor = Color.RED;
                    }
                })
                .show();

    }

    @OnClick(R.id.resume_edit)
    public void clickedit(ImageView imageView) {//编辑个人简历
        // Passes the raw profile JSON to the editor under "data". A reload happens only when it
        // finishes with result code 3 and a non-null intent.
        Intent intent = new Intent();
        intent.setClass(getActivity(), BasePersonActivity.class);
        intent.putExtra("data", data);
        requestCode = 0;
        startActivityForResult(intent, requestCode);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 0 is the basic-info editor from clickedit and request 1 is the job-type picker
        // from clickhopework; other codes are ignored.
        switch (requestCode) {
            case 0:
                if (resultCode == 3 && data != null) {
                    initData();
                }
                break;
            case 1:
                if (resultCode == 1) {
                    // The field's current values serve as the default, so if nothing is stored
                    // under "sels" the previous selection stays.
                    if (SharedprefUtil.getStringArray(getActivity(), "sels", sels) != null) {
                        sels = SharedprefUtil.getStringArray(getActivity(), "sels", sels);
                    }
                    String str = "";
                    // Joins the names of every selected code, skipping "0", with two spaces after
                    // each. For example, sels {"a","0","b","0","0"} gives name(a) + "  " + name(b)
                    // + "  ". Each code is looked up in mapall, which prasebase builds from the
                    // jobtype groups.
                    for (int x = 0; x < 5; x++) {
                        if (!sels[x].equals("0")) {
                            str = str + mapall.get(sels[x]).toString().replace("\"", "") + "  ";
                        }
                    }
                    // With no selection str stays "", so length > 2 holds only when at least one
                    // name was added; otherwise the 请选择 placeholder comes back.
                    if (str.length() > 2) {
                        tv_hope_work.setText(str);
                    } else {
                        tv_hope_work.setText("请选择");
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: ButterKnife binding comes first, initView fills the unbound layout fields
        // next, initData then posts the load request, and initEvent attaches listeners to fields
        // that the earlier steps have set.
        view = inflater.inflate(R.layout.fragment_resume, container, false);
        //绑定bufferknife
        unbinder = ButterKnife.bind(this, view);
        mMaterialDialog = new MaterialDialog(getActivity())
                .setTitle("工作描述范例")
                .setMessage("          范例1（经理助理/跟单）\n         \n    1、协助经理与各部门及公司的工作沟通，对领导交办的工作进行督办、协调、落实; \n    2、负责厂内定单的翻译、记录汇总，并派发到各个部门，接待公司客户及外宾； \n    3、对部门各类会议、活动的安排以及本部门文件档案的整理及管理；\n    4、负责外发货物的追回，对重要客户定单的跟进，以及出货资料、装箱资料的存档； \n    5、负责公司的网络维护。\n            \n          范例2（电话销售） \n            \n    1、负责搜集新客户的资料并进行沟通，开发新客户；\n    2、通过电话与客户进行有效沟通了解客户需求, 寻找销售机会并完成销售业绩；\n    3、维护老客户的业务，挖掘客户的最大潜力； \n    4、定期与合作客户进行沟通，建立良好的长期合作关系。\n          \n          范例3（会计）\n         \n    1、审批财务收支，审阅财务专题报告和会计报表，对重大的财务收支计划、经济合同进行会签；\n    2、编制预算和执行预算，参与拟订资金筹措和使用方案，确保资金的有效使用； \n    3、审查公司对外提供的会计资料；\n    4、负责审核公司本部和各下属单位上报的会计报表和集团公司会计报表，编制财务综合分析报告和专题分析报告，为公司领导决策提供可靠的依据；\n    5、制订公司内部财务、会计制度和工作程序，经批准后组织实施并监督执行； \n    6、组织编制与实现公司的财务收支计划、信贷计划与成本费用计划。\n         \n          范例4（文员） \n          \n    1、负责公司各类电脑文档的编号、打印、排版和归档； \n    2、报表的收编以及整理； \n    3、协调会议室预定，合理安排会议室的使用；\n    4、协助保洁员完成公共办公区、会议室环境的日常维护工作，确保办公区的整洁有序；\n    5、完成部门经理交代的其它工作。\n           \n          范例5（网站编辑）\n           \n    1、负责网站相关栏目/频道的信息搜集、编辑、审校等工作； \n    2、完成信息内容的策划和日常更新与维护； \n    3、编写网站宣传资料及相关产品资料； \n    4、收集、研究和处理网络读者的意见和反馈信息； \n    5、配合责任编辑组织策划推广活动，并参与执行； \n    6、协助完成频道管理与栏目的发展规划，促进网站知名度的提高； \n    7、加强与内部相关部门和组织外部的沟通与协作。 \n\n          范例6（服务员）\n            \n    1、按照领班安排认真做好桌椅、餐厅卫生，餐厅铺台，准备好各种用品，确保正常营业使用；\n    2、主动、热情、礼貌、耐心、周到接待顾客，使顾客有宾至如归之感；\n    3、运用礼貌语言，为客人提供最佳服务；\n    4、向顾客介绍和推销本餐厅饮品及特色菜点；\n    5、配合领班工作，服从领班或以上领导指挥；\n    6、参加培训，不断提高服务技能。\n            ")
                .setPositiveButton("OK", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mMaterialDialog.dismiss();
                    }
                });

        // Pull-to-refresh container. Its refresh ends when prasebase sends message 200 to handler.
        mPtrFrame = (PtrFrameLayout) (view.findViewById(R.id.load_refresh));
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {

                // A pull may start a refresh only when the scroll view is at the top; otherwise
                // the gesture scrolls the content.
                return scrollView.getScrollY() == 0;

            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Re-reads the user so that a login change is picked up, then reloads the profile.
                user = Cs090Application.getInstance().getUser_2();
                initData();
            }
        });

        // All five section flags start false, meaning collapsed; onClick flips each on every
        // header tap.
        iswork_down = false;
        isedu_down = false;
        ishope_down = false;
        isskill_down = false;
        isself_down = false;
        initView();
        initData();
        initEvent();
        return view;
    }

    @Override
    public String setFragmentName() {
        return null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings made in onCreateView, since the view hierarchy is
        // going away.
        unbinder.unbind();
    }

    /**
     * Routes the headers and the add and delete rows to onClick, then attaches per-slot listeners.
     * Each loop copies i into a final local so that each listener keeps its own slot index.
     */
    private void initEvent() {
        rl_work.setOnClickListener(this);
        rl_edu.setOnClickListener(this);
        rl_hope.setOnClickListener(this);
        rl_self.setOnClickListener(this);
        rl_skill.setOnClickListener(this);
        ll_work_addmore.setOnClickListener(this);
        ll_work_del.setOnClickListener(this);
        ll_work_del2.setOnClickListener(this);
        ll_work_del3.setOnClickListener(this);
        ll_work_del4.setOnClickListener(this);
        ll_work_del5.setOnClickListener(this);
        ll_edu_del.setOnClickListener(this);
        ll_edu_del2.setOnClickListener(this);
        ll_edu_del3.setOnClickListener(this);

        ll_edu_addmore.setOnClickListener(this);

        ll_skill_del1.setOnClickListener(this);
        ll_skill_del2.setOnClickListener(this);
        ll_skill_del3.setOnClickListener(this);
        ll_skill_del4.setOnClickListener(this);
        ll_skill_del5.setOnClickListener(this);
        ll_skill_addmore.setOnClickListener(this);
        for (int i = 0; i < 5; i++) {
            final int finalI = i;
            nows.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    work_over.get(finalI).setText("至今");
                }
            });
        }
        for (int i = 0; i < 5; i++) {
            final int finalI = i;
            work_over.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens a year-month-day picker limited to 60 years. On confirm, the date is
                    // formatted as yyyy-MM-dd into end-date slot finalI, replacing the 至今 marker
                    // or the placeholder.
                    DatePickDialog dialog = new DatePickDialog(getActivity());
                    //设置上下年分限制
                    dialog.setYearLimt(60);
                    //设置标题
                    dialog.setTitle("选择时间");
                    //设置类型
                    dialog.setType(DateType.TYPE_YMD);
                    //设置消息体的显示格式，日期格式
                    dialog.setMessageFormat("yyyy-MM-dd");
                    //设置选择回调
                    dialog.setOnChangeLisener(null);
                    //设置点击确定按钮回调
                    dialog.setOnSureLisener(new OnSureLisener() {
                        @Override
                        public void onSure(Date date) {
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                            // messge is a single field that every picker overwrites; it only
                            // carries the value from format to setText.
                            messge = sdf.format(date);
                            if (messge != null) {
                                work_over.get(finalI).setText(messge);
                            }
                        }
                    });
                    dialog.show();
                }
            });

        }
        for (int i = 0; i < 5; i++) {
            final int finalI = i;
            // Same picker as for the end date, but it writes slot finalI of the start dates.
            work_start.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DatePickDialog dialog = new DatePickDialog(getActivity());
                    //设置上下年分限制
                    dialog.setYearLimt(60);
                    //设置标题
                    dialog.setTitle("选择时间");
                    //设置类型
                    dialog.setType(DateType.TYPE_YMD);
                    //设置消息体的显示格式，日期格式
                    dialog.setMessageFormat("yyyy-MM-dd");
                    //设置选择回调
                    dialog.setOnChangeLisener(null);
                    //设置点击确定按钮回调
                    dialog.setOnSureLisener(new OnSureLisener() {
                        @Override
                        public void onSure(Date date) {
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                            messge = sdf.format(date);
                            if (messge != null) {
                                work_start.get(finalI).setText(messge);
                            }
                        }
                    });
                    dialog.show();
                }
            });

        }//日历
        for (int i = 0; i < 3; i++) {
            final int finalI = i;
            // Same picker for the three graduation dates; the formatted text is later sent
            // unchanged as graduatedate.
            eduover.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DatePickDialog dialog = new DatePickDialog(getActivity());
                    //设置上下年分限制
                    dialog.setYearLimt(60);
                    //设置标题
                    dialog.setTitle("选择时间");
                    //设置类型
                    dialog.setType(DateType.TYPE_YMD);
                    //设置消息体的显示格式，日期格式
                    dialog.setMessageFormat("yyyy-MM-dd");
                    //设置选择回调
                    dialog.setOnChangeLisener(null);
                    //设置点击确定按钮回调
                    dialog.setOnSureLisener(new OnSureLisener() {
                        @Override
                        public void onSure(Date date) {
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                            messge = sdf.format(date);
                            if (messge != null) {
                                eduover.get(finalI).setText(messge);
                            }

                        }
                    });
                    dialog.show();
                }
            });
        }
        for (int i = 0; i < 3; i++) {
            final int finalJ = i;
            edulevel.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Order matches the codes 1 to 9 in chooseeducation, so a picked label maps
                    // back through chooseeducationint. For example, 大专 is position 4 and code "5".
                    final String edus[] = {"初中", "高中", "中技", "中专", "大专", "本科", "硕士", "博士", "其他",};
                    new CircleDialog.Builder(getActivity())
                            .configDialog(new ConfigDialog() {
                                @Override
                                public void onConfig(DialogParams params) {
                                    params.animStyle = R.style.dialogWindowAnim;
                                }
                            })
                            .setWidth(0.6f)
                            .setTitle("学历")
                            .setTitleColor(Color.parseColor("#FFFF6600"))
                            .setItems(edus, new AdapterView.OnItemClickListener() {//选项列表
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    edulevel.get(finalJ).setText(edus[position]);
                                }
                            })
                            .setNegative("取消", null)
                            .configNegative(new ConfigButton() {
                                @Override
                                public void onConfig(ButtonParams params) {
                                    params.textColor = Color.RED;
                                }
                            }).show();
                }
            });
        }
        for (int i = 0; i < 5; i++) {
            final int finalI = i;
            skill_skilled.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Order matches codes 1 to 3 in chooseskill and chooseskillint.
                    final String skilleds[] = {"入门", "熟练", "精通"};
                    new CircleDialog.Builder(getActivity())
                            .configDialog(new ConfigDialog() {
                                @Override
                                public void onConfig(DialogParams params) {
                                    params.animStyle = R.style.dialogWindowAnim;
                                }
                            })
                            .setWidth(0.8f)
                            .setTitle("熟练度")
                            .setTitleColor(Color.parseColor("#FFFF6600"))
                            .setItems(skilleds, new AdapterView.OnItemClickListener() {//选项列表
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    skill_skilled.get(finalI).setText(skilleds[position]);
                                }
                            })
                            .setNegative("取消", null)
                            .configNegative(new ConfigButton() {
                                @Override
                                public void onConfig(ButtonParams params) {
                                    params.textColor = Color.RED;
                                }
                            })
                            .show();
                }
            });
        }//熟练度选择
    }

    // post请求返回的数据
    String data;

    /**
     * Resets the privacy label to the placeholder first; prasebase sets it again from "status"
     * only if the reply has it. The request uses id 1, so its reply goes to prasebase.
     */
    private void initData() {// 初始化数据
        tv_resume_secret_b.setText("请选择");
        user = Cs090Application.getInstance().getUser_2();
        if (user != null) {
            String token = user.getToken();
            JSONObject obj = new JSONObject();
            try {
                if (user != null) {
                    obj.put("token", token);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            postRequest("job", "job_user_profile_edit", obj, 1);
        }
    }

    /**
     * Scratch field shared by all date pickers in initEvent.
     */
    private String messge;
    /**
     * User's real name from userinfo, used for the share title and user name.
     */
    String realname;
    /**
     * Flat map from job-type code to name, merged from the jobtype groups in prasebase and read in
     * onActivityResult.
     */
    Map<String, Object> mapall;

    @Override
    protected void onSuccess(JsonResponse json, int id) {
        super.onSuccess(json, id);
        switch (id) {
            case 1://请求主页面基本信息
                prasebase(json);
                break;
            case 100://刷新
                if (json.getState() == 200) {
                    Toast.makeText(getActivity(), json.getMsg(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), json.getMsg(), Toast.LENGTH_SHORT).show();
                }
                break;
            //工作经历
            case 222:
                if (json.getState() == 200) {
                    Toast.makeText(getActivity(), "保存成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), "保存失败", Toast.LENGTH_SHORT).show();
                }
                // Reloading after a work or education save refreshes workid, eduid and the loaded
                // counts, so later deletes use the ids the server now holds.
                initData();
                break;
            //教育经历
            case 333:
                if (json.getState() == 200) {
                    Toast.makeText(getActivity(), "保存成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), "保存失败", Toast.LENGTH_SHORT).show();
                }
                initData();
                break;
            // Expectation, skill, intro and privacy saves only toast and do not reload, so the
            // on-screen values stay as the user entered them.
            case 444:
                if (json.getState() == 200) {
                    Toast.makeText(getActivity(), "保存成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), "保存失败", Toast.LENGTH_SHORT).show();
                }
                break;
            case 555:
                if (json.getState() == 200) {
                    Toast.makeText(getActivity(), "保存成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), "保存失败", Toast.LENGTH_SHORT).show();
                }
                break;
            case 666:
                if (json.getState() == 200) {
                    Toast.makeText(getActivity(), "保存成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), "保存失败", Toast.LENGTH_SHORT).show();
                }
                break;
            case 777:
                if (json.getState() == 200) {
                    Toast.makeText(getActivity(), "保存成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), "保存失败", Toast.LENGTH_SHORT).show();
                }
                break;
            //删除工作经历
            case 201:
                // Delete replies only toast. The block was hidden and cleared before the request,
                // so a failed delete is not shown again until the next load.
                if (json.getState() == 200) {
                    Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), "删除失败", Toast.LENGTH_SHORT).show();
                }
                break;
            //删除教育经历
            case 300:
                if (json.getState() == 200) {
                    Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), "删除失败", Toast.LENGTH_SHORT).show();
                }
                break;
            //删除技能经历
            case 500:
                if (json.getState() == 200) {
                    Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), "删除失败", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Job-type codes from the picker, five slots, with "0" meaning empty; onActivityResult reads
     * them from shared preferences.
     */
    String[] sels = {"0", "0", "0", "0", "0"};

    private void prasebase(JsonResponse json) {
        // Each section below sits in its own try block, so a missing key or bad value stops only
        // that section and the rest still fill.
        data = json.getData();
        mapall = new HashMap<String, Object>();
        // Reads the fixed keys "14" to "57" under condition.jobtype and merges each group's
        // code-to-name pairs into mapall. A missing key throws, is logged, and the loop goes on
        // with the next one.
        for (int x = 14; x < 58; x++) {
            Map<String, Object> map;
            JSONObject object;
            try {
                object = new JSONObject(data).getJSONObject("condition").getJSONObject("jobtype").getJSONObject(String.valueOf(x));
                map = GsonUtil.toMap(object.toString());
                mapall.putAll(map);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Stores the Map's toString form, braces and key=value pairs, under "mapall", not JSON
        // text.
        SharedprefUtil.save(getActivity(), "mapall", mapall.toString());
        JSONObject obj = new JSONObject();
        try {
            obj = new JSONObject(data).getJSONObject("userinfo");
            id = obj.getString("id");

            realname = obj.getString("realname");
            bps.get(0).setText(obj.getString("realname"));
            // Sex code "1" shows 男 and "2" shows 女; any other value shows a dash.
            if (obj.getString("sex").equals("1")) {
                bps.get(1).setText("男");
            } else if (obj.getString("sex").equals("2")) {
                bps.get(1).setText("女");
            } else {
                bps.get(1).setText("-");
            }
            // Age gets the 岁 suffix; education, experience and area codes go through their choose*
            // helpers, which give "" for unknown codes.
            bps.get(2).setText(obj.getString("age") + "岁");
            bps.get(3).setText(chooseeducation(obj.getString("education")));
            bps.get(4).setText(chooseexperience(obj.getString("experience")));
            bps.get(5).setText(choosearea(obj.getString("area")));
            bps.get(6).setText(obj.getString("mobile"));
            bps.get(7).setText(obj.getString("email"));
            try {
                // A blank picture URL shows the app icon. Otherwise Picasso loads it with a
                // loading placeholder, falls back to the icon on error, fits it to the view and
                // decodes it as RGB_565, two bytes per pixel. A missing "_picture" key only skips
                // the image.
                String picture = obj.getString("_picture");
                if (picture.trim().isEmpty()) {
                    resume_icon.setImageResource(R.mipmap.app_icon);
                } else {
                    Picasso.with(getActivity())
                            .load(picture)
                            .error(R.mipmap.app_icon)
                            .placeholder(R.drawable.common_loading4_bg)
                            .fit()
                            .config(Bitmap.Config.RGB_565)
                            .into(resume_icon);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Integrity is shown as a percentage and also drives the progress bar, so it must be a
            // whole-number string. For example, "60" shows 60% and sets progress 60.
            tv_num_weight.setText(obj.getString("integrity") + "%");
            tv_level.setText(obj.getString("_refreshtime"));
            progressbar.setProgress(Integer.valueOf(obj.getString("integrity")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If reading "userinfo" failed above, obj is still empty here, so each section below that
        // reads it throws JSONException and is skipped.
        try {
            // Both counters get the server count: worknum drives the display, fworknum marks which
            // slots the server holds. judgeworknum runs before the loop, so the blocks show even
            // if an entry fails to parse.
            JSONObject tem = obj.getJSONObject("experience_list");
            worknum = tem.length();
            fworknum = tem.length();
            judgeworknum();//判断 展示
            for (int i = 0; i < tem.length() && i < ed_resume_works.size(); i++) {// 遍历获取到的json关联数据 转map录入个信息
                Map<String, Object> map;
                // Entries are looked up by the string keys "0", "1", and so on, not by position. Only
                // the first five, one per bound view, are shown.
                map = GsonUtil.toMap(tem.getString(i + ""));
                // Each value has its double quotes stripped; in descriptions a literal backslash-n
                // pair becomes a real line break.
                ed_resume_works.get(i).setText(map.get("introduce").toString().replace("\"", "").replace("\\n", "\n"));
                // An end date of "0" means the job is current and is shown with the 至今 marker. For
                // example, "0" shows 至今 and any other text is shown as is.
                work_over.get(i).setText(map.get("_enddate").toString().replace("\"", "").equals("0") ? "至今" : map.get("_enddate").toString().replace("\"", ""));
                work_start.get(i).setText(map.get("_startdate").toString().replace("\"", ""));
                work_position.get(i).setText(map.get("jobname").toString().replace("\"", ""));
                work_company.get(i).setText(map.get("company").toString().replace("\"", ""));
                workid[i] = map.get("id").toString().replace("\"", "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // Tries keys "0", "1" and "2" every time. With fewer entries, the first missing key
            // throws, the rest of the loop is skipped, and slots already filled keep their values.
            // judgeedunum runs after the catch, so visibility follows edunum either way.
            JSONObject tem = obj.getJSONObject("education_list");
            edunum = tem.length();
            fedunum = tem.length();
            for (int i = 0; i < 3; i++) {// 遍历获取到的json关联数据 转map录入个信息
                Map<String, Object> map;
                map = GsonUtil.toMap(tem.getString(i + ""));
                eduover.get(i).setText(map.get("_graduatedate").toString().replace("\"", ""));
                // The education code becomes its label, so the picker and chooseeducationint see
                // the same text a manual pick would give.
                edulevel.get(i).setText(chooseeducation(map.get("education").toString().replace("\"", "")));
                edumajor.get(i).setText(map.get("major").toString().replace("\"", ""));
                eduschool.get(i).setText(map.get("school").toString().replace("\"", ""));
                eduid[i] = map.get("id").toString().replace("\"", "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        judgeedunum();
        try {
            JSONObject tem = obj.getJSONObject("expectation");
            // choosesalary shows 请选择 for codes outside 1 to 6; the job-type line uses the server's
            // ready-made "_jobtype" text, or the placeholder when it is empty.
            String salary = tem.getString("salary");
            if (salary != null) {
                tv_hope_money.setText(choosesalary(salary));
            }

            String job = tem.getString("_jobtype");
            if (!job.equals("")) {
                tv_hope_work.setText(job);
            } else {
                tv_hope_work.setText("请选择");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {//技能证书
            // Credentials and skills share one try, so a missing "credentials" key also skips
            // filling the skills.
            String str = obj.getString("credentials");
            if (str != null) {
                ed_skill_card.setText(str.replace("\\n", "\n"));
            }
            //jineng 赋值
            JSONObject tem = obj.getJSONObject("skills");
            // skillnum takes the server count, and judgeskillnum shows that many blocks before the
            // loop fills them.
            skillnum = tem.length();
            judgeskillnum();
            for (int i = 0; i < tem.length() && i < ed_skills.size(); i++) {// 遍历获取到的json关联数据 转map录入个信息
                Map<String, Object> map;
                map = GsonUtil.toMap(tem.getString(i + ""));
                ed_skills.get(i).setText(map.get("skill").toString().replace("\"", ""));
                skill_skilled.get(i).setText(map.get("level_name").toString().replace("\"", ""));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // Intro and status share one try: a missing "intro" leaves the privacy label at the
            // placeholder that initData set.
            String str = obj.getString("intro");//自我评价
            if (str != null) {
                ed_self.setText(str.replace("\\n", "\n"));
            }
            String status = obj.getString("status");//保密设置
            if (status != null) {
                tv_resume_secret_b.setText(choosestatus(status));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // Reads "complete" from the top-level JSON, not from userinfo, so it still fills when
            // userinfo failed to parse.
            JSONObject tem = new JSONObject(data).getJSONObject("complete");
            String experience = tem.getString("experience");
            String education = tem.getString("education");
            String expectation = tem.getString("expectation");
            String skill = tem.getString("skill");
            String intro = tem.getString("intro");
            coms.get(0).setText(complete(experience));
            coms.get(1).setText(complete(education));
            coms.get(2).setText(complete(expectation));
            coms.get(3).setText(complete(skill));
            coms.get(4).setText(complete(intro));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Tells handler the load is done, which ends a running pull-to-refresh after a short
        // delay.
        handler.sendEmptyMessage(200);
    }

    /**
     * @param s 完整度选项 的转换
     */
    private String complete(String s) {
        // "0" gives 不完整 and "1" gives 完整; any other value leaves the label empty.
        String s1 = "";
        if (s.equals("0")) {
            s1 = "不完整";
        }
        if (s.equals("1")) {
            s1 = "完整";
        }
        return s1;
    }

    /**
     * 判断是教育经验数量，展示 建立的存储教育经验 编辑区
     */
    private void judgeedunum() {
        // Shows the first edunum education blocks. Add-more stays visible below three and is
        // hidden at three or more.
        if (edunum == 0) {
            ll_edu_first.setVisibility(View.GONE);
            ll_edu_second.setVisibility(View.GONE);
            ll_edu_third.setVisibility(View.GONE);
            ll_edu_addmore.setVisibility(View.VISIBLE);
        } else if (edunum == 1) {
            ll_edu_first.setVisibility(View.VISIBLE);
            ll_edu_second.setVisibility(View.GONE);
            ll_edu_third.setVisibility(View.GONE);
            ll_edu_addmore.setVisibility(View.VISIBLE);
        } else if (edunum == 2) {
            ll_edu_first.setVisibility(View.VISIBLE);
            ll_edu_second.setVisibility(View.VISIBLE);
            ll_edu_third.setVisibility(View.GONE);
            ll_edu_addmore.setVisibility(View.VISIBLE);
        } else if (edunum >= 3) {
            ll_edu_first.setVisibility(View.VISIBLE);
            ll_edu_second.setVisibility(View.VISIBLE);
            ll_edu_third.setVisibility(View.VISIBLE);
            ll_edu_addmore.setVisibility(View.GONE);
        }
    }

    /**
     * 判断技能数量，展示 存储技能 编辑区
     */
    private void judgeskillnum() {
        // Counts 0 and 1 both show the first skill block. Add-more is hidden only at 5, and counts
        // above 5 leave every block as it was.
        if (skillnum == 1||skillnum==0) {
            ll_skill1.setVisibility(View.VISIBLE);
            ll_skill2.setVisibility(View.GONE);
            ll_skill3.setVisibility(View.GONE);
            ll_skill4.setVisibility(View.GONE);
            ll_skill_addmore.setVisibility(View.VISIBLE);
            ll_skill5.setVisibility(View.GONE);
        } else if (skillnum == 2) {
            ll_skill1.setVisibility(View.VISIBLE);
            ll_skill2.setVisibility(View.VISIBLE);
            ll_skill3.setVisibility(View.GONE);
            ll_skill4.setVisibility(View.GONE);
            ll_skill5.setVisibility(View.GONE);
            ll_skill_addmore.setVisibility(View.VISIBLE);
        } else if (skillnum == 3) {
            ll_skill1.setVisibility(View.VISIBLE);
            ll_skill2.setVisibility(View.VISIBLE);
            ll_skill3.setVisibility(View.VISIBLE);
            ll_skill4.setVisibility(View.GONE);
            ll_skill5.setVisibility(View.GONE);
            ll_skill_addmore.setVisibility(View.VISIBLE);
        } else if (skillnum == 4) {
            ll_skill1.setVisibility(View.VISIBLE);
            ll_skill2.setVisibility(View.VISIBLE);
            ll_skill3.setVisibility(View.VISIBLE);
            ll_skill4.setVisibility(View.VISIBLE);
            ll_skill5.setVisibility(View.GONE);
            ll_skill_addmore.setVisibility(View.VISIBLE);
        } else if (skillnum == 5) {
            ll_skill1.setVisibility(View.VISIBLE);
            ll_skill2.setVisibility(View.VISIBLE);
            ll_skill3.setVisibility(View.VISIBLE);
            ll_skill4.setVisibility(View.VISIBLE);
            ll_skill5.setVisibility(View.VISIBLE);
            ll_skill_addmore.setVisibility(View.GONE);
        }
    }

    /**
     * 判断工作经验的数量，展示 存储工作经验 编辑区
     */
    private void judgeworknum() {
        // Shows the first worknum work blocks. At five or more all five show and add-more is
        // hidden.
        if (worknum == 0) {
            ll_work_first.setVisibility(View.GONE);
            ll_work_second.setVisibility(View.GONE);
            ll_work_third.setVisibility(View.GONE);
            ll_work_forth.setVisibility(View.GONE);
            ll_work_addmore.setVisibility(View.VISIBLE);
            ll_work_fifth.setVisibility(View.GONE);
        } else if (worknum == 1) {
            ll_work_first.setVisibility(View.VISIBLE);
            ll_work_second.setVisibility(View.GONE);
            ll_work_third.setVisibility(View.GONE);
            ll_work_forth.setVisibility(View.GONE);
            ll_work_addmore.setVisibility(View.VISIBLE);
            ll_work_fifth.setVisibility(View.GONE);
        } else if (worknum == 2) {
            ll_work_first.setVisibility(View.VISIBLE);
            ll_work_second.setVisibility(View.VISIBLE);
            ll_work_third.setVisibility(View.GONE);
            ll_work_forth.setVisibility(View.GONE);
            ll_work_addmore.setVisibility(View.VISIBLE);
            ll_work_fifth.setVisibility(View.GONE);
        } else if (worknum == 3) {
            ll_work_first.setVisibility(View.VISIBLE);
            ll_work_second.setVisibility(View.VISIBLE);
            ll_work_third.setVisibility(View.VISIBLE);
            ll_work_forth.setVisibility(View.GONE);
            ll_work_addmore.setVisibility(View.VISIBLE);
            ll_work_fifth.setVisibility(View.GONE);
        } else if (worknum == 4) {
            ll_work_first.setVisibility(View.VISIBLE);
            ll_work_second.setVisibility(View.VISIBLE);
            ll_work_third.setVisibility(View.VISIBLE);
            ll_work_forth.setVisibility(View.VISIBLE);
            ll_work_fifth.setVisibility(View.GONE);
            ll_work_addmore.setVisibility(View.VISIBLE);
        } else if (worknum >= 5) {
            ll_work_first.setVisibility(View.VISIBLE);
            ll_work_second.setVisibility(View.VISIBLE);
            ll_work_third.setVisibility(View.VISIBLE);
            ll_work_forth.setVisibility(View.VISIBLE);
            ll_work_fifth.setVisibility(View.VISIBLE);
            ll_work_addmore.setVisibility(View.GONE);
        }
    }

    /**
     * Completeness bar, set from integrity in prasebase.
     */
    private ProgressBar progressbar;

    /**
     * 初始化视图 findViewById
     */
    private void initView() {
        // Plain findViewById lookups for views not bound by ButterKnife. They must run before
        // initEvent and before prasebase uses these fields.
        progressbar = (ProgressBar) view.findViewById(R.id.firstBar);
        resume_work_down = (ImageView) view.findViewById(R.id.resume__work_down);
        resume_hope_down = (ImageView) view.findViewById(R.id.resume__hope_down);
        resume_skill_down = (ImageView) view.findViewById(R.id.resume__skill_down);
        resume_self_down = (ImageView) view.findViewById(R.id.resume__self_down);
        resume_edu_down = (ImageView) view.findViewById(R.id.resume__edu_down);
        ll_resume_work = (LinearLayout) view.findViewById(R.id.ll_resume_work);
        ll_work_addmore = (LinearLayout) view.findViewById(R.id.ll_work_addmore);//添加更多 工作经验

        ll_work_first = (LinearLayout) view.findViewById(R.id.ll_work_first);//添加工作经验 第一条
        ll_work_second = (LinearLayout) view.findViewById(R.id.ll_work_second);//添加工作经验 第二条
        ll_work_third = (LinearLayout) view.findViewById(R.id.ll_work_third);//添加工作经验 第三条
        ll_work_forth = (LinearLayout) view.findViewById(R.id.ll_work_forth);//添加工作经验 第四条
        ll_work_fifth = (LinearLayout) view.findViewById(R.id.ll_work_fifth);//添加工作经验 第五条

        ll_work_del = (LinearLayout) view.findViewById(R.id.ll_del_work);//删除工作经验 第一条
        ll_work_del2 = (LinearLayout) view.findViewById(R.id.ll_del_work2);//删除工作经验 第二条
        ll_work_del3 = (LinearLayout) view.findViewById(R.id.ll_del_work3);//删除工作经验 第三条
        ll_work_del4 = (LinearLayout) view.findViewById(R.id.ll_del_work4);//删除工作经验 第四条
        ll_work_del5 = (LinearLayout) view.findViewById(R.id.ll_del_work5);//删除工作经验 第五条

        rl_work = (RelativeLayout) view.findViewById(R.id.rl_work);
        rl_edu = (RelativeLayout) view.findViewById(R.id.rl_edu);
        rl_hope = (RelativeLayout) view.findViewById(R.id.rl_hope);
        rl_secret = (RelativeLayout) view.findViewById(R.id.rl_secret);
        rl_self = (RelativeLayout) view.findViewById(R.id.rl_self);
        rl_skill = (RelativeLayout) view.findViewById(R.id.rl_skill);
        ll_resume_edu = (LinearLayout) view.findViewById(R.id.ll_resume_edu);
        ll_edu_first = (LinearLayout) view.findViewById(R.id.ll_edu_first);//添加教育经历 第一条
        ll_edu_second = (LinearLayout) view.findViewById(R.id.ll_edu_second);//添加教育经历 第二条
        ll_edu_third = (LinearLayout) view.findViewById(R.id.ll_edu_third);//添加教育经历 第三条

        ll_edu_del = (LinearLayout) view.findViewById(R.id.ll_del_edu);//删除教育经历 第一条
        ll_edu_del2 = (LinearLayout) view.findViewById(R.id.ll_del_edu2);//删除教育经历 第二条
        ll_edu_del3 = (LinearLayout) view.findViewById(R.id.ll_del_edu3);//删除教育经历 第三条

        ll_edu_addmore = (LinearLayout) view.findViewById(R.id.ll_edu_addmore);//添加更多 教育经历
        ll_resume_hope = (LinearLayout) view.findViewById(R.id.ll_resume_hope);
        ll_resume_skill = (LinearLayout) view.findViewById(R.id.ll_resume_skill);

        ll_skill1 = (LinearLayout) view.findViewById(R.id.ll_skill_skill1); //添加 技能1
        ll_skill2 = (LinearLayout) view.findViewById(R.id.ll_skill_skill2); //添加 技能2
        ll_skill3 = (LinearLayout) view.findViewById(R.id.ll_skill_skill3); //添加 技能3
        ll_skill4 = (LinearLayout) view.findViewById(R.id.ll_skill_skill4); //添加 技能4
        ll_skill5 = (LinearLayout) view.findViewById(R.id.ll_skill_skill5); //添加 技能5

        ll_skill_del1 = (LinearLayout) view.findViewById(R.id.ll_del_skill1);//删除技能 第一条
        ll_skill_del2 = (LinearLayout) view.findViewById(R.id.ll_del_skill2);//删除技能 第二条
        ll_skill_del3 = (LinearLayout) view.findViewById(R.id.ll_del_skill3);//删除技能 第三条
        ll_skill_del4 = (LinearLayout) view.findViewById(R.id.ll_del_skill4);//删除技能 第四条
        ll_skill_del5 = (LinearLayout) view.findViewById(R.id.ll_del_skill5);//删除技能 第五条

        ll_skill_addmore = (LinearLayout) view.findViewById(R.id.ll_skill_addmore);//添加更多 技能
        ll_resume_self = (LinearLayout) view.findViewById(R.id.ll_resume_self);

    }

    @Override
    public void onClick(View v) {
        // Each header toggles one section. Opening plays the open animation on the arrow and the
        // visible animation on the content and shows it; closing hides the content at once and
        // plays the close animation. setFillAfter keeps the arrow at the animation's end state.
        switch (v.getId()) {
            case R.id.rl_work:
                if (!iswork_down) {
                    animation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_open);
                    animation_visible = AnimationUtils
                            .loadAnimation(getActivity(), R.anim.visible_resume);
                    ll_resume_work.setAnimation(animation_visible);
                    iswork_down = true;
                    ll_resume_work.setVisibility(View.VISIBLE);
                } else {
                    animation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_close);
                    ll_resume_work.setVisibility(View.GONE);
                    iswork_down = false;
                }
                animation.setFillAfter(true);
                resume_work_down.startAnimation(animation);
                break;
            case R.id.rl_edu:
                if (!isedu_down) {
                    animation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_open);
                    animation_visible = AnimationUtils.loadAnimation(getActivity(), R.anim.visible_resume);
                    ll_resume_edu.setAnimation(animation_visible);
                    isedu_down = true;
                    ll_resume_edu.setVisibility(View.VISIBLE);
                } else {
                    animation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_close);
                    ll_resume_edu.setVisibility(View.GONE);
                    isedu_down = false;
                }
                animation.setFillAfter(true);
                resume_edu_down.startAnimation(animation);
                break;
            case R.id.rl_hope:
                if (!ishope_down) {
                    animation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_open);

                    animation_visible = AnimationUtils
                            .loadAnimation(getActivity(), R.anim.visible_resume);
                    ll_resume_hope.setAnimation(animation_visible);
                    ishope_down = true;
                    ll_resume_hope.setVisibility(View.VISIBLE);
                } else {
                    animation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_close);
                    ll_resume_hope.setVisibility(View.GONE);
                    ishope_down = false;
                }
                animation.setFillAfter(true);
                resume_hope_down.startAnimation(animation);
                break;
            case R.id.rl_skill:
                if (!isskill_down) {
                    animation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_open);

                    animation_visible = AnimationUtils
                            .loadAnimation(getActivity(), R.anim.visible_resume);
                    ll_resume_skill.setAnimation(animation_visible);
                    isskill_down = true;
                    ll_resume_skill.setVisibility(View.VISIBLE);
                } else {
                    animation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_close);
                    ll_resume_skill.setVisibility(View.GONE);
                    isskill_down = false;
                }
                animation.setFillAfter(true);
                resume_skill_down.startAnimation(animation);
                break;
            case R.id.rl_self:
                if (!isself_down) {
                    animation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_open);

                    animation_visible = AnimationUtils
                            .loadAnimation(getActivity(), R.anim.visible_resume);
                    ll_resume_self.setAnimation(animation_visible);
                    isself_down = true;
                    ll_resume_self.setVisibility(View.VISIBLE);
                } else {
                    animation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_close);
                    ll_resume_self.setVisibility(View.GONE);
                    isself_down = false;
                }
                animation.setFillAfter(true);

                resume_self_down.startAnimation(animation);

                break;
            // Every work delete button calls judgeWorkdel, which removes the last visible block
            // whichever button was tapped.
            case R.id.ll_del_work://工作经验 编辑区
                judgeWorkdel();
                break;
            case R.id.ll_del_work2://工作经验 编辑区
                judgeWorkdel();
                break;
            case R.id.ll_del_work3://工作经验 编辑区
                judgeWorkdel();
                break;
            case R.id.ll_del_work4://工作经验 编辑区
                judgeWorkdel();
                break;
            case R.id.ll_del_work5://工作经验 编辑区
                judgeWorkdel();
                break;
            case R.id.ll_work_addmore://添加更多 工作经验
                // With no blocks, slot 0 is cleared and shown without a check. Otherwise the
                // newest block must pass canadd before the next one is cleared and revealed. For
                // example, at worknum 2 with an empty company in slot 1, the user gets a toast and
                // worknum stays 2.
                if (worknum == 0) {
                    clearworkdata(0);
                    ll_work_first.setVisibility(View.VISIBLE);
                    worknum++;
                } else if (worknum == 1) {
                    if (canadd(0)) {
                        Toast.makeText(getActivity(), "请填写完整o_O", Toast.LENGTH_SHORT).show();
                    } else {
                        clearworkdata(1);
                        ll_work_second.setVisibility(View.VISIBLE);
                        worknum++;
                    }
                } else if (worknum == 2) {
                    if (canadd(1)) {
                        Toast.makeText(getActivity(), "请填写完整o_O", Toast.LENGTH_SHORT).show();
                    } else {
                        clearworkdata(2);
                        ll_work_third.setVisibility(View.VISIBLE);
                        worknum++;
                    }
                } else if (worknum == 3) {
                    if (canadd(2)) {
                        Toast.makeText(getActivity(), "请填写完整o_O", Toast.LENGTH_SHORT).show();
                    } else {
                        clearworkdata(3);
                        ll_work_forth.setVisibility(View.VISIBLE);
                        worknum++;
                    }
                } else {
                    // Reached at worknum 4: reveals the fifth block and hides add-more, since no
                    // sixth slot exists.
                    if (canadd(3)) {
                        Toast.makeText(getActivity(), "请填写完整o_O", Toast.LENGTH_SHORT).show();
                    } else {
                        clearworkdata(4);
                        ll_work_fifth.setVisibility(View.VISIBLE);
                        ll_work_addmore.setVisibility(View.GONE);
                        worknum++;
                    }
                }
                break;
            // All three education delete buttons remove the last visible block through judgeedu,
            // whichever was tapped.
            case R.id.ll_del_edu://删除教育经历
                judgeedu();
                break;
            case R.id.ll_del_edu2://删除教育经历
                judgeedu();
                break;
            case R.id.ll_del_edu3://删除教育经历
                judgeedu();
                break;
            // Same stepwise reveal as for work, limited to three slots; add-more is hidden when
            // the third appears.
            case R.id.ll_edu_addmore:
                if (edunum == 0) {
                    ll_edu_first.setVisibility(View.VISIBLE);
                    edunum++;
                } else if (edunum == 1) {
                    if (canaddedu(0)) {
                        Toast.makeText(getActivity(), "请填写完整o_O", Toast.LENGTH_SHORT).show();
                    } else {
                        ll_edu_second.setVisibility(View.VISIBLE);
                        edunum++;
                    }
                } else if (edunum == 2) {
                    if (canaddedu(1)) {
                        Toast.makeText(getActivity(), "请填写完整o_O", Toast.LENGTH_SHORT).show();
                    } else {
                        ll_edu_third.setVisibility(View.VISIBLE);
                        edunum++;
                        ll_edu_addmore.setVisibility(View.GONE);
                    }
                }
                break;
            case R.id.ll_del_skill1://删除技能
                judgeSkilldel();
                break;
            case R.id.ll_del_skill2://删除技能
                judgeSkilldel();
                break;
            case R.id.ll_del_skill3://删除技能
                judgeSkilldel();
                break;
            case R.id.ll_del_skill4://删除技能
                judgeSkilldel();
                break;
            case R.id.ll_del_skill5://删除技能
                judgeSkilldel();
                break;
            // Skill add-more checks the newest skill with canaddskill before revealing the next.
            // The final else covers skillnum 4 and hides the button after showing the fifth.
            case R.id.ll_skill_addmore:
                if (skillnum == 0) {
                    ll_skill1.setVisibility(View.VISIBLE);
                    skillnum++;
                } else if (skillnum == 1) {
                    if (canaddskill(0)) {
                        Toast.makeText(getActivity(), "请填写完整o_O", Toast.LENGTH_SHORT).show();
                    } else {
                        ll_skill2.setVisibility(View.VISIBLE);
                        skillnum++;
                    }
                } else if (skillnum == 2) {
                    if (canaddskill(1)) {
                        Toast.makeText(getActivity(), "请填写完整o_O", Toast.LENGTH_SHORT).show();
                    } else {
                        ll_skill3.setVisibility(View.VISIBLE);
                        skillnum++;
                    }
                } else if (skillnum == 3) {
                    if (canaddskill(2)) {
                        Toast.makeText(getActivity(), "请填写完整o_O", Toast.LENGTH_SHORT).show();
                    } else {
                        ll_skill4.setVisibility(View.VISIBLE);
                        skillnum++;
                    }
                } else {
                    if (canaddskill(3)) {
                        Toast.makeText(getActivity(), "请填写完整o_O", Toast.LENGTH_SHORT).show();
                    } else {
                        ll_skill5.setVisibility(View.VISIBLE);
                        ll_skill_addmore.setVisibility(View.GONE);
                        skillnum++;
                    }
                }
                break;
            default:
                break;
        }

    }

    /**
     * Returns true when work slot i is incomplete, and callers then show a toast. That is the case
     * when either date still shows the 请选择 placeholder, or the company or position has fewer than
     * two characters; a one-letter company such as "A" counts as incomplete.
     */
    private boolean canadd(int i) {
        if (work_start.get(i).getText().equals("请选择") || work_over.get(i).getText().equals("请选择") ||
                work_company.get(i).getText().length() < 2 || work_position.get(i).getText().length() < 2) {
            return true;
        }
        return false;
    }

    /**
     * Returns true when education slot i is incomplete: major or school shorter than two
     * characters, graduation date still on the placeholder, or level text shorter than two
     * characters.
     */
    private boolean canaddedu(int i) {
        if (edumajor.get(i).getText().length() < 2 || eduschool.get(i).getText().length() < 2 ||
                eduover.get(i).getText().equals("请选择") || edulevel.get(i).getText().length() < 2) {
            return true;
        }
        return false;
    }

    /**
     * Returns true when skill slot i has fewer than two characters of text or its level still
     * shows the placeholder.
     */
    private boolean canaddskill(int i) {
        if (ed_skills.get(i).getText().length() < 2 || skill_skilled.get(i).getText().equals("请选择")) {
            return true;
        }
        return false;
    }

    /**
     * Visible education block count from 0 to 3; the loaded count goes in fedunum. skillnum starts
     * at 1 because judgeskillnum shows the first skill block even for zero skills.
     */
    private int edunum = 0;
    private int fedunum;
    private int skillnum = 1;

    /**
     * 删除教育经历操作
     */
    private void judgeedu() {
        // Removes the highest visible education block. A delete is posted only when the slot is
        // within the loaded count: with fedunum 2, removing a newly added third block just hides
        // it. edunum drops before clearedudata because that method clears slot edunum.
        if (edunum == 3) {
            ll_edu_third.setVisibility(View.GONE);
            if (user != null) {
                if (edunum <= fedunum) {
                    String token = user.getToken();
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("token", token);
                        obj.put("step", 3);
                        obj.put("id", eduid[2]);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    postRequest("job", "job_user_resume_del", obj, 300);
                }
            }
            edunum--;
            clearedudata();
        } else if (edunum == 2) {
            ll_edu_second.setVisibility(View.GONE);
            if (user != null) {
                if (edunum <= fedunum) {
                    String token = user.getToken();
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("token", token);
                        obj.put("step", 3);
                        obj.put("id", eduid[1]);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    postRequest("job", "job_user_resume_del", obj, 300);
                }
            }
            edunum--;
            clearedudata();
        } else {
            ll_edu_first.setVisibility(View.GONE);
            if (user != null) {
                if (edunum <= fedunum) {
                    String token = user.getToken();
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("token", token);
                        obj.put("step", 3);
                        obj.put("id", eduid[0]);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    postRequest("job", "job_user_resume_del", obj, 300);
                }
            }
            edunum--;
            clearedudata();
        }

        ll_edu_addmore.setVisibility(View.VISIBLE);
    }

    /**
     * 删除工作经历操作
     */
    private void judgeWorkdel() {
        // Removes the highest visible work block and posts a delete with that slot's id when
        // worknum <= fworknum. Here clearworkdata gets the slot index directly, so it runs before
        // the decrement.
        if (worknum == 5) {
            ll_work_fifth.setVisibility(View.GONE);
            if (user != null) {
                if (worknum <= fworknum) {
                    String token = user.getToken();
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("token", token);
                        obj.put("step", 2);
                        obj.put("id", workid[4]);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    postRequest("job", "job_user_resume_del", obj, 201);
                }
            }
            clearworkdata(4);
            worknum--;
        } else if (worknum == 4) {
            ll_work_forth.setVisibility(View.GONE);
            if (user != null) {
                if (worknum <= fworknum) {
                    String token = user.getToken();
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("token", token);
                        obj.put("step", 2);
                        obj.put("id", workid[3]);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    postRequest("job", "job_user_resume_del", obj, 201);
                }
            }
            clearworkdata(3);
            worknum--;
        } else if (worknum == 3) {
            ll_work_third.setVisibility(View.GONE);
            if (user != null) {
                if (worknum <= fworknum) {
                    String token = user.getToken();
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("token", token);
                        obj.put("step", 2);
                        obj.put("id", workid[2]);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    postRequest("job", "job_user_resume_del", obj, 201);
                }
            }
            clearworkdata(2);
            worknum--;
        } else if (worknum == 2) {
            ll_work_second.setVisibility(View.GONE);
            if (user != null) {
                if (worknum <= fworknum) {
                    String token = user.getToken();
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("token", token);
                        obj.put("step", 2);
                        obj.put("id", workid[1]);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    postRequest("job", "job_user_resume_del", obj, 201);
                }
            }
            clearworkdata(1);
            worknum--;
        } else {
            ll_work_first.setVisibility(View.GONE);
            if (user != null) {
                if (worknum <= fworknum) {
                    String token = user.getToken();
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("token", token);
                        obj.put("step", 2);
                        obj.put("id", workid[0]);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    postRequest("job", "job_user_resume_del", obj, 201);
                }
            }
            clearworkdata(0);
            worknum--;
        }
        ll_work_addmore.setVisibility(View.VISIBLE);
    }

    /**
     * 删除技能操作
     */
    private void judgeSkilldel() {
        // Hides the last visible skill block and lowers skillnum, never below 0.
        if (skillnum == 5) {
            ll_skill5.setVisibility(View.GONE);
            skillnum--;
        } else if (skillnum == 4) {
            ll_skill4.setVisibility(View.GONE);
            skillnum--;
        } else if (skillnum == 3) {
            ll_skill3.setVisibility(View.GONE);
            skillnum--;
        } else if (skillnum == 2) {
            ll_skill2.setVisibility(View.GONE);
            skillnum--;
        } else {
            ll_skill1.setVisibility(View.GONE);
            if (skillnum > 0) {
                skillnum--;
            }
        }
        ll_skill_addmore.setVisibility(View.VISIBLE);
        // Unlike work and education, this posts for every delete and sends the new skillnum as
        // "id", not a stored server id. For example, deleting at skillnum 3 sends id 2 and clears
        // slot 2, the third block.
        if (user != null) {
            String token = user.getToken();
            JSONObject obj = new JSONObject();
            try {
                obj.put("token", token);
                obj.put("step", 5);
                obj.put("id", skillnum);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            clearskilldata(skillnum);
            postRequest("job", "job_user_resume_del", obj, 500);
        }
    }

    /**
     * Parses yyyy-MM-dd in the default time zone and returns epoch milliseconds as a string; dates
     * one day apart differ by 86400000. Unparseable input is logged and null is returned.
     */
    public static String getTime(String timeString) {
        String timeStamp = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date d = sdf.parse(timeString);
            long l = d.getTime();
            timeStamp = String.valueOf(l);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timeStamp;
    }

    /**
     * Inverse of getTime: formats epoch milliseconds as yyyy-MM-dd in the default zone. A
     * non-numeric string makes Long.valueOf throw NumberFormatException.
     */
    public static String getStrTime(String timeStamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        long l = Long.valueOf(timeStamp);
        String s = sdf.format(new Date(l));
        return s;
    }


    /**
     * Maps job-status codes "1" to "4" to their labels; any other code gives "".
     */
    public String choosejobstatus(String s) {
        String str = "";
        switch (s) {
            case "1":
                str = "离职-随时到岗";
                break;
            case "2":
                str = "在职-月内到岗";
                break;
            case "3":
                str = "在职-考虑机会";
                break;
            case "4":
                str = "在职-暂不考虑";
                break;
        }
        return str;
    }

    /**
     * Maps level codes "1" to "3" to the same labels the level picker in initEvent offers.
     */
    public String chooseskill(String s) {
        String str = "";
        switch (s) {
            case "1":
                str = "入门";
                break;
            case "2":
                str = "熟练";
                break;
            case "3":
                str = "精通";
                break;
        }
        return str;
    }

    /**
     * Codes "0" to "2" match the list positions in clicksecret, so a stored status shows the same
     * label the user picked.
     */
    public String choosestatus(String s) {
        String str = "";
        switch (s) {
            case "0":
                str = "完全公开";
                break;
            case "1":
                str = "仅对申请职位的公司公开";
                break;
            case "2":
                str = "关闭简历，暂不找工作";
                break;
        }
        return str;
    }

    /**
     * Maps experience codes "1" to "6" to range labels for the basic-info section; unknown codes
     * give "".
     */
    public String chooseexperience(String s) {
        String str = "";
        switch (s) {
            case "1":
                str = "在校学生";
                break;
            case "2":
                str = "应届毕业";
                break;
            case "3":
                str = "3年以内";
                break;
            case "4":
                str = "3-5年";
                break;
            case "5":
                str = "5-10年";
                break;
            case "6":
                str = "10年以上";
                break;
        }
        return str;
    }

    /**
     * Defaults to the 请选择 placeholder rather than "", so an unknown salary code still shows a
     * prompt. Its labels must match clickhopemoney and choosesalaryint exactly.
     */
    public String choosesalary(String s) {
        String str = "请选择";
        switch (s) {
            case "1":
                str = "2000元以下";
                break;
            case "2":
                str = "2000-4000元";
                break;
            case "3":
                str = "4000-6000元";
                break;
            case "4":
                str = "6000-8000元";
                break;
            case "5":
                str = "8000-10000元";
                break;
            case "6":
                str = "10000元以上";
                break;
        }
        return str;
    }

    /**
     * Inverse of choosesalary for bt_hope_save: an exact label gives codes "1" to "6", and any
     * other text gives "".
     */
    public String choosesalaryint(String s) {
        String str = "";
        switch (s) {
            case "2000元以下":
                str = "1";
                break;
            case "2000-4000元":
                str = "2";
                break;
            case "4000-6000元":
                str = "3";
                break;
            case "6000-8000元":
                str = "4";
                break;
            case "8000-10000元":
                str = "5";
                break;
            case "10000元以上":
                str = "6";
                break;
        }
        return str;
    }

    /**
     * Codes "1" to "9" in the same order as the edus list in initEvent.
     */
    public String chooseeducation(String s) {
        String str = "";
        switch (s) {
            case "1":
                str = "初中";
                break;
            case "2":
                str = "高中";
                break;
            case "3":
                str = "中技";
                break;
            case "4":
                str = "中专";
                break;
            case "5":
                str = "大专";
                break;
            case "6":
                str = "本科";
                break;
            case "7":
                str = "硕士";
                break;
            case "8":
                str = "博士";
                break;
            case "9":
                str = "其他";
                break;
        }
        return str;
    }

    /**
     * Inverse of chooseeducation, used by bt_edu_save. The 请选择 placeholder and any unmatched text
     * both give "".
     */
    public String chooseeducationint(String s) {
        String str = "";
        switch (s) {
            case "初中":
                str = "1";
                break;
            case "高中":
                str = "2";
                break;
            case "中技":
                str = "3";
                break;
            case "中专":
                str = "4";
                break;
            case "大专":
                str = "5";
                break;
            case "本科":
                str = "6";
                break;
            case "硕士":
                str = "7";
                break;
            case "博士":
                str = "8";
                break;
            case "其他":
                str = "9";
                break;
            case "请选择":
                str = "";
                break;
        }
        return str;
    }

    /**
     * Maps area codes "1" to "14" to district names for the basic-info section; unknown codes give
     * "".
     */
    public String choosearea(String s) {
        String str = "";
        switch (s) {
            case "1":
                str = "琴川街道";
                break;
            case "2":
                str = "虞山街道";
                break;
            case "3":
                str = "梅李镇";
                break;
            case "4":
                str = "海虞镇";
                break;
            case "5":
                str = "碧溪新区（街道）";
                break;
            case "6":
                str = "古里镇";
                break;
            case "7":
                str = "沙家浜镇";
                break;
            case "8":
                str = "支塘镇";
                break;
            case "9":
                str = "辛庄镇";
                break;
            case "10":
                str = "尚湖镇";
                break;
            case "11":
                str = "莫城街道";
                break;
            case "12":
                str = "东南街道";
                break;
            case "13":
                str = "董浜镇";
                break;
            case "14":
                str = "常福街道";
                break;
        }
        return str;
    }

    /**
     * Maps district names back to codes; any text that matches no case gives "".
     */
    public String chooseareaint(String s) {
        String str = "";
        switch (s) {
            case "琴川街道":
                str = "1";
                break;
            case "虞山街道":
                str = "2";
                break;
            case "梅李镇":
                str = "3";
                break;
            case "海虞镇":
                str = "4";
                break;
            case "碧溪新区":
                str = "5";
                break;
            case "古里镇":
                str = "6";
                break;
            case "沙家浜镇":
                str = "7";
                break;
            case "支塘镇":
                str = "8";
                break;
            case "辛庄镇":
                str = "9";
                break;
            case "尚湖镇":
                str = "10";
                break;
            case "莫城街道":
                str = "11";
                break;
            case "东南街道":
                str = "12";
                break;
            case "董浜镇":
                str = "13";
                break;
            case "常福街道":
                str = "14";
                break;
        }
        return str;
    }

    /**
     * Inverse of chooseskill for saveskill: the placeholder and any other text give "".
     */
    public String chooseskillint(String s) {
        String str = "";
        switch (s) {
            case "入门":
                str = "1";
                break;
            case "熟练":
                str = "2";
                break;
            case "精通":
                str = "3";
                break;
        }
        return str;
    }

    /**
     * Message 200, sent at the end of prasebase, ends a running pull-to-refresh after 100 ms; the
     * isRefreshing check skips loads that did not come from a pull. Message 201 starts a refresh
     * from code.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                switch (msg.what) {
                    case 200:
                    mPtrFrame.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mPtrFrame.isRefreshing()) {
                                mPtrFrame.refreshComplete();
                            }
                        }
                    }, 100);
                        break;
                    case 201:
                        mPtrFrame.autoRefresh();
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * 清空技能数据
     */
    public void clearskilldata(int x) {
        // Resets the skill slot at index skillnum to its placeholder state. The one caller passes
        // skillnum as x, so both name the same slot.
        skill_skilled.get(skillnum).setText("请选择");
        ed_skills.get(skillnum).setHint("请填写你的技能");
        ed_skills.get(skillnum).setText("");
    }

    public void clearedudata() {
        // Clears education slot edunum and its id, so callers must lower edunum first to reach the
        // slot they just hid.
        eduover.get(edunum).setText("请选择");
        edulevel.get(edunum).setText("请选择");
        edumajor.get(edunum).setHint("所学专业");
        edumajor.get(edunum).setText("");
        eduschool.get(edunum).setHint("学校名称");
        eduschool.get(edunum).setText("");
        eduid[edunum]="";
    }

    public void clearworkdata(int x) {
        // Resets work slot x to placeholder dates and empty texts with hints, and clears its id.
        // bt_work_save then sends "" as the id for that slot.
        work_start.get(x).setText("请选择");
        work_over.get(x).setText("请选择");
        ed_resume_works.get(x).setHint("详尽的填写工作描述，可以获得面试邀请的机会更高哦。");
        ed_resume_works.get(x).setText("");
        work_company.get(x).setText("");
        work_company.get(x).setHint("公司名称");
        work_position.get(x).setHint("你的职位");
        work_position.get(x).setText("");
        workid[x]="";
    }
}
