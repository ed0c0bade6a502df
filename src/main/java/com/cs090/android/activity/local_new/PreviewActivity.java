/*
 * Fetches the signed-in user's resume from the server and shows it read-only, with a button that
 * opens a share dialog. onCreate binds the views and, when the application holds a user, posts a
 * request carrying that user's token. Every onSuccess callback hands the response to prasebase,
 * which fills the sections in order: base info, work experience, education, expectations,
 * credentials and skills, then the self introduction. Parsing stores realname and id in fields,
 * and showShareDialog later reads them to build the share link. The choose* helpers translate
 * numeric codes to Chinese labels, and the *int helpers translate labels back to codes.
 */
package com.cs090.android.activity.local_new;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cs090.android.Cs090Application;
import com.cs090.android.R;
import com.cs090.android.baseactivities.BaseActivity;
import com.cs090.android.dialog.ShareDialog;
import com.cs090.android.entity.JsonResponse;
import com.cs090.android.entity.ShareData;
import com.cs090.android.entity.User;
import com.cs090.android.util.GsonUtil;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PreviewActivity extends BaseActivity {

    /**
     * Taken from the application in onCreate; when it is null no request is sent and the views
     * keep their layout defaults.
     */
    User user;
    /**
     * Raw data string of the latest response; prasebase parses it twice, once for the completion
     * flags and once for userinfo.
     */
    private String data;
    /**
     * Filled from userinfo.realname and used by the share dialog as the user name and in the title
     * "<name>的简历".
     */
    private String realname;
    /**
     * Number of keys in experience_list; judgeworknum uses it to decide how many work rows to
     * show.
     */
    private int worknum;
    /**
     * Number of keys in education_list, read by judgeedunum.
     */
    private int edunum;
    /**
     * Number of keys in skills, read by judgeskillnum.
     */
    private int skillnum;
    /**
     * Index order matters: prasebase writes name, sex, age, education, experience, area, mobile
     * and email to indexes 0 to 7.
     */
    @BindViews({R.id.resume_name, R.id.resume_sex, R.id.resume_old, R.id.resume_edu, R.id.resume_work, R.id.resume_address, R.id.resume_phone, R.id.resume_mail})
    List<TextView> bps;
    @BindView(R.id.resume_icon)
    ImageView resume_icon;
    /**
     * Description, time and company lists share one index, so slot i in each list holds the i-th
     * work entry, up to five.
     */
    @BindViews({R.id.pre_desc1, R.id.pre_desc2, R.id.pre_desc3, R.id.pre_desc4, R.id.pre_desc5})
    List<TextView> pre_descs;
    @BindViews({R.id.pre_time1, R.id.pre_time2, R.id.pre_time3, R.id.pre_time4, R.id.pre_time5})
    List<TextView> worktimes;
    @BindViews({R.id.pre_companyname1, R.id.pre_companyname2, R.id.pre_companyname3, R.id.pre_companyname4, R.id.pre_companyname5})
    List<TextView> workcoms;
    /**
     * Three education slots; the same index i across these four lists belongs to one entry.
     */
    @BindViews({R.id.pre_edutime1, R.id.pre_edutime2, R.id.pre_edutime3})
    List<TextView> pre_edutimes;
    @BindViews({R.id.pre_eduname1, R.id.pre_eduname2, R.id.pre_eduname3})
    List<TextView> pre_edunames;
    @BindViews({R.id.tv_major1, R.id.tv_major2, R.id.tv_major3})
    List<TextView> tv_majors;
    @BindViews({R.id.tv_education1, R.id.tv_education2, R.id.tv_education3})
    List<TextView> tv_educations;
    /**
     * Five skill slots; ed_skills holds the skill name and tv_choose_skilleds its level label at
     * the same index.
     */
    @BindViews({R.id.ed_skill1, R.id.ed_skill2, R.id.ed_skill3, R.id.ed_skill4, R.id.ed_skill5})
    List<TextView> ed_skills;
    @BindViews({R.id.tv_choose_skilled1, R.id.tv_choose_skilled2, R.id.tv_choose_skilled3, R.id.tv_choose_skilled4, R.id.tv_choose_skilled5})
    List<TextView> tv_choose_skilleds;
    /**
     * Row containers for the slots above; the judge* methods only ever set rows VISIBLE, so rows
     * past the count keep whatever visibility the layout gives them.
     */
    @BindViews({R.id.ll_work_first, R.id.ll_work_second, R.id.ll_work_third, R.id.ll_work_forth, R.id.ll_work_fifth})
    List<LinearLayout> ll_works;
    @BindViews({R.id.ll_edu1, R.id.ll_edu2, R.id.ll_edu3})
    List<LinearLayout> ll_edus;
    @BindViews({R.id.ll_skill_skill1, R.id.ll_skill_skill2, R.id.ll_skill_skill3, R.id.ll_skill_skill4, R.id.ll_skill_skill5})
    List<LinearLayout> ll_skill_skills;
    @BindView(R.id.ed_skill_card)
    TextView ed_skill_card;
    @BindView(R.id.ed_self)
    TextView ed_self;
    @BindView(R.id.tv_resumeid)
    TextView tv_resumeid;
    @BindView(R.id.tv_hope_money)
    TextView tv_hope_money;
    @BindView(R.id.tv_hope_work)
    TextView tv_hope_work;
    @BindView(R.id.ll_baseinfo)
    LinearLayout ll_baseinfo;
    @BindView(R.id.ll_resume_hope)
    LinearLayout ll_resume_hope;
    @BindView(R.id.ll_cards)
    LinearLayout ll_cards;
    @BindView(R.id.ll_resume_self)
    LinearLayout ll_resume_self;
    /**
     * Resume id from userinfo.id; it is shown in tv_resumeid and appended to the share URL.
     */
    private String id;

    private ShareDialog mShareDialog;
    private ShareData shareData;

    @OnClick(R.id.imgbtn_back)
    public void clickback() {
        finish();
    }

    /**
     * Each tap on the share row creates a new dialog through showShare.
     */
    @OnClick(R.id.ll_share_resume)
    public void resume_share() {
        showShare();
    }

    /**
     * Builds and initialises a fresh dialog before showShareDialog, so the null branch there is
     * never taken on this path.
     */
    private void showShare() {
        mShareDialog = new ShareDialog(this);
        mShareDialog.init();
        showShareDialog();
    }

    /**
     * 展示分享dialog
     */
    private void showShareDialog() {
        // Creates the dialog lazily, and registers an empty dismiss listener, only when no dialog
        // exists yet.
        if (mShareDialog == null) {
            mShareDialog = new ShareDialog(this);
            mShareDialog.init();
            mShareDialog.setOnDialogDismiss(new ShareDialog.OnDialogDismiss() {
                @Override
                public void onDismiss() {
                }
            });
        }
        // Share data is rebuilt on every call, so it always reflects the current id and realname.
        mShareDialog.setLine_Share_Visibility(true);
        shareData = new ShareData();
        // The URL is a relative query string; for id "123" it becomes
        // "?mod=job&action=resume&do=view&id=123&appopen=1".
        shareData.setShare_url("?mod=job&action=resume&do=view&id=" + id + "&appopen=1");
        shareData.setShare_username(realname);
        shareData.setShop_name(realname + "的简历");
        shareData.setImg_url("http://www.jobsite.example/common/job/images/app_share_pic.png");
        shareData.setShop_info("我想……换个活法，请关注下！");
        // The type "web" is passed through to ShareDialog along with the other share fields.
        shareData.setShare_type("web");
        mShareDialog.setShareData(shareData);
        mShareDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        // Binding has to happen before any response arrives, because prasebase writes straight
        // into the bound views.
        ButterKnife.bind(this);
        user = Cs090Application.getInstance().getUser_2();
        if (user != null) {
            // The token is the only field in the request body.
            String token = user.getToken();
            JSONObject obj = new JSONObject();
            try {
                if (user != null) {
                    obj.put("token", token);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Asks the job module for the user's profile; the reply is handled in onSuccess.
            postRequest

                    ("job", "job_user_profile_edit", obj
                    );
        }

    }

    @Override
    protected void onSuccess(JsonResponse json, int id) {
        // The id argument is ignored here, so any successful response reaching this activity is
        // parsed as a resume.
        super.onSuccess(json, id);
        prasebase(json);

    }

    private void prasebase(JsonResponse json) {
        //base
        JSONObject obj = null;
        // Kept in a field so that the separate try blocks below can each reparse it.
        data = json.getData();
        try {
            // A complete.base value of "0" hides the whole base-info block; the fields below are
            // still filled.
            if (new JSONObject(data).getJSONObject("complete").getString("base").equals("0")) {
                ll_baseinfo.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // Every later section reads from this userinfo object, so it has to be found here
            // first.
            obj = new JSONObject(data).getJSONObject("userinfo");
            realname = obj.getString("realname");
            id = obj.getString("id");
            tv_resumeid.setText("简历id : " + id);
            bps.get(0).setText(obj.getString("realname"));

            // Sex code "1" shows 男, "2" shows 女, and any other value shows "-".
            if (obj.getString("sex").equals("1")) {
                bps.get(1).setText("男");
            } else if (obj.getString("sex").equals("2")) {
                bps.get(1).setText("女");
            } else {
                bps.get(1).setText("-");
            }
            // Age is shown as given, with the 岁 suffix; for "28" the text is "28岁".
            bps.get(2).setText(obj.getString("age") + "岁");
            // Unknown codes map to an empty string, so an unexpected education, experience or area
            // code leaves the field blank.
            bps.get(3).setText(chooseeducation(obj.getString("education")));
            bps.get(4).setText(chooseexperience(obj.getString("experience")));
            bps.get(5).setText(choosearea(obj.getString("area")));
            bps.get(6).setText(obj.getString("mobile"));
            bps.get(7).setText(obj.getString("email"));
            // Nested try block, so a missing _picture key skips only the avatar and leaves the
            // text fields already set.
            try {
                String picture = obj.getString("_picture");
                // A blank or whitespace-only URL shows the app icon directly instead of asking
                // Picasso to load it.
                if (picture.trim().isEmpty()) {
                    resume_icon.setImageResource(R.mipmap.app_icon);
                } else {
                    // Picasso shows the loading drawable while fetching and falls back to the app
                    // icon on error; fit() scales to the view and RGB_565 decodes with 16 bits per
                    // pixel.
                    Picasso.with(this).load(picture).error(R.mipmap.app_icon).placeholder(R.drawable.common_loading4_bg).
                            fit().config(Bitmap.Config.RGB_565).into(resume_icon);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //work
        try {

            // experience_list is an object keyed "0", "1" and so on rather than an array, and each
            // value is parsed into a map with GsonUtil.
            JSONObject tem = obj.getJSONObject("experience_list");
            worknum = tem.length();
            judgeworknum();
            // The loop stops at the smaller of the entry count and the five work slots, so extra
            // entries are dropped.
            for (int i = 0; i < tem.length() && i < ll_works.size(); i++) {
                Map<String, Object> map = GsonUtil.toMap(tem.getString("" + i));
                // Map values are turned into text with toString, every double quote is stripped,
                // and the two-character sequence backslash-n becomes a real newline.
                pre_descs.get(i).setText(map.get("introduce").toString().replace("\"", "").replace("\\n", "\n"));
                // An end date of "0" shows as 至今; a start of "2015-03" with end "0" gives "2015-03
                // ~ 至今".
                worktimes.get(i).setText(map.get("_startdate").toString().replace("\"", "")
                        + " ~ " + (map.get("_enddate").toString().replace("\"", "").equals("0") ? "至今" : map.get("_enddate").toString().replace("\"", "")));
                workcoms.get(i).setText(map.get("company").toString().replace("\"", ""));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //edu
        try {
            JSONObject tem = obj.getJSONObject("education_list");
            edunum = tem.length();
            judgeedunum();
            // The loop runs a fixed three times; with fewer entries, getString on the first
            // missing key throws JSONException, which ends this section after the existing entries
            // are filled.
            for (int i = 0; i < 3; i++) {
                Map<String, Object> map = GsonUtil.toMap(tem.getString("" + i));
                pre_edutimes.get(i).setText(map.get("_graduatedate").toString().replace("\"", ""));
                pre_edunames.get(i).setText(map.get("_school").toString().replace("\"", ""));
                tv_educations.get(i).setText(map.get("_education").toString().replace("\"", ""));
                tv_majors.get(i).setText(map.get("_major").toString().replace("\"", ""));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //hope
        try {
            // Expected salary and job type; the salary code goes through choosesalary, so "3"
            // shows 4000-6000元.
            JSONObject tem = obj.getJSONObject("expectation");
            String salary = tem.getString("salary");

            if (salary != null) {
                tv_hope_money.setText(choosesalary(salary));
            }
            String job = tem.getString("_jobtype");
            // The section is made visible when either the job type or the salary label is
            // non-empty; nothing here hides it.
            if (!job.equals("") || !choosesalary(salary).equals("")) {
                ll_resume_hope.setVisibility(View.VISIBLE);
            }
            tv_hope_work.setText(job);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //skill
        try {
            // Credentials text keeps escaped newlines converted, and an empty string hides the
            // card block.
            String str = obj.getString("credentials");
            if (str != null) {
                ed_skill_card.setText(str.replace("\\n", "\n"));
                if (str.equals("")) {
                    ll_cards.setVisibility(View.GONE);
                }
            }
            // Skills use the same keyed-object form as work experience, capped at the five skill
            // slots.
            JSONObject tem = obj.getJSONObject("skills");
            skillnum = tem.length();
            judgeskillnum();
            for (int i = 0; i < tem.length() && i < ll_skill_skills.size(); i++) {
                Map<String, Object> map = GsonUtil.toMap(tem.getString("" + i));
                ed_skills.get(i).setText(map.get("skill").toString().replace("\"", ""));
                tv_choose_skilleds.get(i).setText(map.get("level_name").toString().replace("\"", ""));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //self
        try {
            // Self introduction; an empty value hides its block, otherwise the escaped newlines
            // are converted.
            String str = obj.getString("intro");
            if (str != null) {
                ed_self.setText(str.replace("\\n", "\n"));
                if (str.equals("")) {
                    ll_resume_self.setVisibility(View.GONE);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Shows the first skillnum skill rows for counts 1 to 5; for 0 or any other value no row is
     * changed.
     */
    private void judgeskillnum() {
        if (skillnum == 1) {
            ll_skill_skills.get(0).setVisibility(View.VISIBLE);
        } else if (skillnum == 2) {
            ll_skill_skills.get(0).setVisibility(View.VISIBLE);
            ll_skill_skills.get(1).setVisibility(View.VISIBLE);
        } else if (skillnum == 3) {
            ll_skill_skills.get(0).setVisibility(View.VISIBLE);
            ll_skill_skills.get(1).setVisibility(View.VISIBLE);
            ll_skill_skills.get(2).setVisibility(View.VISIBLE);
        } else if (skillnum == 4) {
            ll_skill_skills.get(0).setVisibility(View.VISIBLE);
            ll_skill_skills.get(1).setVisibility(View.VISIBLE);
            ll_skill_skills.get(2).setVisibility(View.VISIBLE);
            ll_skill_skills.get(3).setVisibility(View.VISIBLE);
        } else if (skillnum == 5) {
            ll_skill_skills.get(0).setVisibility(View.VISIBLE);
            ll_skill_skills.get(1).setVisibility(View.VISIBLE);
            ll_skill_skills.get(2).setVisibility(View.VISIBLE);
            ll_skill_skills.get(3).setVisibility(View.VISIBLE);
            ll_skill_skills.get(4).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the first edunum education rows; any count of 3 or more shows all three.
     */
    private void judgeedunum() {
        if (edunum == 1) {
            ll_edus.get(0).setVisibility(View.VISIBLE);
        } else if (edunum == 2) {
            ll_edus.get(0).setVisibility(View.VISIBLE);
            ll_edus.get(1).setVisibility(View.VISIBLE);
        } else if (edunum >= 3) {
            ll_edus.get(0).setVisibility(View.VISIBLE);
            ll_edus.get(1).setVisibility(View.VISIBLE);
            ll_edus.get(2).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the first worknum work rows; any count of 5 or more shows all five.
     */
    private void judgeworknum() {
        if (worknum == 1) {
            ll_works.get(0).setVisibility(View.VISIBLE);
        } else if (worknum == 2) {
            ll_works.get(0).setVisibility(View.VISIBLE);
            ll_works.get(1).setVisibility(View.VISIBLE);
        } else if (worknum == 3) {
            ll_works.get(0).setVisibility(View.VISIBLE);
            ll_works.get(1).setVisibility(View.VISIBLE);
            ll_works.get(2).setVisibility(View.VISIBLE);
        } else if (worknum == 4) {
            ll_works.get(0).setVisibility(View.VISIBLE);
            ll_works.get(1).setVisibility(View.VISIBLE);
            ll_works.get(2).setVisibility(View.VISIBLE);
            ll_works.get(3).setVisibility(View.VISIBLE);
        } else if (worknum >= 5) {
            ll_works.get(0).setVisibility(View.VISIBLE);
            ll_works.get(1).setVisibility(View.VISIBLE);
            ll_works.get(2).setVisibility(View.VISIBLE);
            ll_works.get(3).setVisibility(View.VISIBLE);
            ll_works.get(4).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Maps job-status codes "1" to "4" to labels; any other code returns "", and a null argument
     * throws NullPointerException from the string switch.
     */
    public String choosejobstatus(String str) {
        String s = "";
        switch (str) {
            case "1":
                s = "离职-随时到岗";
                break;
            case "2":
                s = "在职-月内到岗";
                break;
            case "3":
                s = "在职-考虑机会";
                break;
            case "4":
                s = "在职-暂不考虑";
                break;

        }
        return s;
    }

    /**
     * Maps skill-level codes "1" to "3" to 入门, 熟练 and 精通; chooseskillint does the reverse.
     */
    public String chooseskill(String str) {
        String s = "";
        switch (str) {
            case "1":
                s = "入门";
                break;
            case "2":
                s = "熟练";
                break;
            case "3":
                s = "精通";
                break;

        }
        return s;
    }

    /**
     * Maps resume visibility codes "0" to "2" to labels; note that this mapping starts at "0"
     * while the others start at "1".
     */
    public String choosestatus(String str) {
        String s = "";
        switch (str) {
            case "0":
                s = "完全公开";
                break;
            case "1":
                s = "仅对申请职位的公司公开";
                break;
            case "2":
                s = "关闭简历，暂不找工作";
                break;

        }
        return s;
    }

    /**
     * Maps experience codes "1" to "6" to labels, for example "4" to 3-5年; prasebase uses it for
     * base-info field 4.
     */
    public String chooseexperience(String str) {
        String s = "";
        switch (str) {
            case "1":
                s = "在校学生";
                break;
            case "2":
                s = "应届毕业";
                break;
            case "3":
                s = "3年以内";
                break;
            case "4":
                s = "3-5年";
                break;
            case "5":
                s = "5-10年";
                break;
            case "6":
                s = "10年以上";
                break;

        }
        return s;
    }

    /**
     * Maps salary codes "1" to "6" to salary ranges; unknown codes give "", which the expectation
     * section reads as no salary.
     */
    public String choosesalary(String str) {
        String s = "";
        switch (str) {
            case "1":
                s = "2000元以下";
                break;
            case "2":
                s = "2000-4000元";
                break;
            case "3":
                s = "4000-6000元";
                break;
            case "4":
                s = "6000-8000元";
                break;
            case "5":
                s = "8000-10000元";
                break;
            case "6":
                s = "10000元以上";
                break;

        }
        return s;
    }


    /**
     * Inverse of choosesalary: it takes the exact range label, including the 元 suffix, and returns
     * its code, or "" for anything else.
     */
    public String choosesalaryint(String str) {
        String s = "";
        switch (str) {
            case "2000元以下":
                s = "1";
                break;
            case "2000-4000元":
                s = "2";
                break;
            case "4000-6000元":
                s = "3";
                break;
            case "6000-8000元":
                s = "4";
                break;
            case "8000-10000元":
                s = "5";
                break;
            case "10000元以上":
                s = "6";
                break;

        }
        return s;
    }


    /**
     * Maps education codes "1" to "9" to degree labels, for example "6" to 本科.
     */
    public String chooseeducation(String str) {
        String s = "";
        switch (str) {
            case "1":
                s = "初中";
                break;
            case "2":
                s = "高中";
                break;
            case "3":
                s = "中技";
                break;
            case "4":
                s = "中专";
                break;
            case "5":
                s = "大专";
                break;
            case "6":
                s = "本科";
                break;
            case "7":
                s = "硕士";
                break;
            case "8":
                s = "博士";
                break;
            case "9":
                s = "其他";
                break;

        }
        return s;
    }

    /**
     * Inverse of chooseeducation; the 请选择 placeholder returns "" explicitly, the same result as an
     * unknown label.
     */
    public String chooseeducationint(String str) {
        String s = "";
        switch (str) {
            case "初中":
                s = "1";
                break;
            case "高中":
                s = "2";
                break;
            case "中技":
                s = "3";
                break;
            case "中专":
                s = "4";
                break;
            case "大专":
                s = "5";
                break;
            case "本科":
                s = "6";
                break;
            case "硕士":
                s = "7";
                break;
            case "博士":
                s = "8";
                break;
            case "其他":
                s = "9";
                break;
            case "请选择":
                s = "";
                break;

        }
        return s;
    }

    /**
     * Maps area codes "1" to "14" to district names, for example "7" to 沙家浜镇; prasebase uses it
     * for base-info field 5.
     */
    public String choosearea(String str) {
        String s = "";
        switch (str) {
            case "1":
                s = "琴川街道";
                break;
            case "2":
                s = "虞山街道";
                break;
            case "3":
                s = "梅李镇";
                break;
            case "4":
                s = "海虞镇";
                break;
            case "5":
                s = "碧溪新区（街道）";
                break;
            case "6":
                s = "古里镇";
                break;
            case "7":
                s = "沙家浜镇";
                break;
            case "8":
                s = "支塘镇";
                break;
            case "9":
                s = "辛庄镇";
                break;
            case "10":
                s = "尚湖镇";
                break;
            case "11":
                s = "莫城街道";
                break;
            case "12":
                s = "东南街道";
                break;
            case "13":
                s = "董浜镇";
                break;
            case "14":
                s = "常福街道";
                break;

        }
        return s;
    }

    /**
     * Returns the code for an area name only when it exactly matches one of these case strings;
     * any other input gives "".
     */
    public String chooseareaint(String str) {
        String s = "";
        switch (str) {
            case "琴川街道":
                s = "1";
                break;
            case "虞山街道":
                s = "2";
                break;
            case "梅李镇":
                s = "3";
                break;
            case "海虞镇":
                s = "4";
                break;
            case "碧溪新区":
                s = "5";
                break;
            case "古里镇":
                s = "6";
                break;
            case "沙家浜镇":
                s = "7";
                break;
            case "支塘镇":
                s = "8";
                break;
            case "辛庄镇":
                s = "9";
                break;
            case "尚湖镇":
                s = "10";
                break;
            case "莫城街道":
                s = "11";
                break;
            case "东南街道":
                s = "12";
                break;
            case "董浜镇":
                s = "13";
                break;
            case "常福街道":
                s = "14";
                break;

        }
        return s;
    }

    /**
     * Inverse of chooseskill, mapping 入门, 熟练 and 精通 to "1", "2" and "3" and anything else to "".
     */
    public String chooseskillint(String str) {
        String s = "";
        switch (str) {
            case "入门":
                s = "1";
                break;
            case "熟练":
                s = "2";
                break;
            case "精通":
                s = "3";
                break;

        }
        return s;
    }


}
