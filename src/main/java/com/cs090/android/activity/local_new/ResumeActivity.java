/*
 * onCreate sets the title and back button, then either asks for login or shows the résumé at once.
 * showResume reuses a fragment already in the container, as after the activity is re-created, and
 * adds a new one only when none is there. The fields below are only assigned by the view binding.
 * The click methods pass straight through to the fragment, so they depend on showResume having run
 * first.
 */
package com.cs090.android.activity.local_new;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cs090.android.Cs090Application;
import com.cs090.android.R;
import com.cs090.android.activity.local_new.fragment.ResumeFragment;
import com.cs090.android.activity.login.LoginActivity;
import com.cs090.android.baseactivities.BaseActivity;

import java.util.List;

/**
 * 我的简历（求职者编辑简历），由网页里的 job_edit 链接和 MoudleHelper 打开。
 * 简历的编辑与保存都由 ResumeFragment 完成，这里只承载它；未登录时先去登录，登录成功才显示简历。
 * ResumeActivity_ViewBinding 用到的字段与点击方法保留在此，点击方法转给所承载的 ResumeFragment。
 */
public class ResumeActivity extends BaseActivity {

    /**
     * Request code for the login screen; onActivityResult closes the activity unless this request
     * comes back with RESULT_OK and a user.
     */
    private static final int REQUEST_LOGIN = 1;

    TextView tv_hope_money;
    TextView tv_hope_work;
    EditText ed_skill_card;
    EditText ed_self;
    TextView tv_resume_secret_b;
    TextView tv_num_weight;
    TextView tv_level;
    ScrollView scrollView;
    ImageView resume_icon;
    List<TextView> bps;
    List<TextView> nows;
    List<TextView> work_over;
    List<EditText> ed_resume_works;
    List<TextView> work_start;
    List<EditText> work_position;
    List<EditText> work_company;
    List<TextView> eduover;
    List<TextView> edulevel;
    List<EditText> edumajor;
    List<EditText> eduschool;
    List<TextView> coms;
    List<TextView> skill_skilled;
    List<EditText> ed_skills;

    private ResumeFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resume_host);
        // Keeps the keyboard closed on entry even though the résumé has edit fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        ((TextView) findViewById(R.id.title)).setText("我的简历");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A null from getUser_2 means nobody is logged in, so the résumé is added only after login
        // returns.
        if (Cs090Application.getInstance().getUser_2() == null) {
            startActivityForResult(new Intent(this, LoginActivity.class), REQUEST_LOGIN);
        } else {
            showResume();
        }
    }

    private void showResume() {
        // After re-creation the fragment manager has already restored the fragment, so it is
        // looked up first; adding another would stack two résumés in the container.
        if (fragment == null) {
            fragment = (ResumeFragment) getSupportFragmentManager().findFragmentById(R.id.fl_resume_container);
        }
        if (fragment == null) {
            fragment = new ResumeFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fl_resume_container, fragment);
            transaction.commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super 把 ResumeFragment 自己发出的请求（基本信息、期望职位）的结果交回给它
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_LOGIN) {
            // Both RESULT_OK and a user are required; cancelling the login closes this screen
            // instead of leaving an empty container.
            if (resultCode == RESULT_OK && Cs090Application.getInstance().getUser_2() != null) {
                showResume();
            } else {
                finish();
            }
        }
    }

    /**
     * The click methods from here on forward to the fragment and assume showResume has set it;
     * example forwards to examplef.
     */
    public void clickhopemoney(TextView tv) {
        fragment.clickhopemoney(tv);
    }

    public void clickhopework() {
        fragment.clickhopework();
    }

    public void example() {
        fragment.examplef();
    }

    public void resume_share() {
        fragment.resume_share();
    }

    public void resume_ll_refresh() {
        fragment.resume_ll_refresh();
    }

    public void bt_work_save() {
        fragment.bt_work_save();
    }

    public void bt_edu_save() {
        fragment.bt_edu_save();
    }

    public void saveself() {
        fragment.saveself();
    }

    public void bt_hope_save() {
        fragment.bt_hope_save();
    }

    public void saveskill() {
        fragment.saveskill();
    }

    public void clickpreview() {
        fragment.clickpreview();
    }

    public void clicksecret() {
        fragment.clicksecret();
    }

    public void clickedit(ImageView imageView) {
        fragment.clickedit(imageView);
    }
}
