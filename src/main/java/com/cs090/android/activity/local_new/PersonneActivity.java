/*
 * Hosts three fragments in one container and switches among them when one of three tab views is
 * tapped, updating a title view to match. onCreate binds the views. initData then finds any
 * fragments already registered under their tags, shows the first tab and reads the current user,
 * and initEvent attaches the tab listeners. setClick and hideFragment share the three fragment
 * fields: each switch hides every existing fragment and then shows or adds the chosen one. With no
 * user loaded, the second and third tabs open the login screen, and a RESULT_OK from any started
 * activity closes this screen.
 */
package com.cs090.android.activity.local_new;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cs090.android.Cs090Application;
import com.cs090.android.R;
import com.cs090.android.activity.local_new.fragment.PersonneFragment;
import com.cs090.android.activity.local_new.fragment.ResumeFragment;
import com.cs090.android.activity.local_new.fragment.WapFragment;
import com.cs090.android.activity.login.LoginActivity;
import com.cs090.android.baseactivities.BaseActivity;
import com.cs090.android.entity.User;

import java.util.List;

public class PersonneActivity extends BaseActivity {
    @BindView(R.id.title_pne)
    TextView title;
    /**
     * items keeps the order of these ids, so indexes 0, 1 and 2 match the cases in initEvent and
     * setClick.
     */
    @BindViews({R.id.pne_main, R.id.pne_resume, R.id.pne_pcenter})
    List<TextView> items;

    /**
     * Each field stays null until its tab is first shown or its tag is found in initData; null
     * means the fragment has not been added yet.
     */
    private PersonneFragment fragment1;
    private ResumeFragment fragment2;
    private WapFragment fragment3;
    private FragmentManager fragmentManager;
    /**
     * Holds the latest transaction; each setClick call begins and commits a new one.
     */
    private FragmentTransaction transaction;
    /**
     * Read once in initData; nothing in this class reloads it.
     */
    private User user;

    @OnClick(R.id.back)
    public void clickbck() {
     finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personne);
        ButterKnife.bind(this);
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        initData();
        // initEvent needs the bound items list, so it must follow ButterKnife.bind.
        initEvent();
    }

    private void initEvent() {
        // The bound of 3 matches the three ids in items; a shorter list would throw
        // IndexOutOfBoundsException here.
        for (int i = 0; i < 3; i++) {
            // The anonymous listener can capture only a final local, so the loop index is copied.
            final int finalI = i;
            items.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (finalI) {
                        case 0:
                            setClick(0);
                            title.setText("零距离人才网");
                            break;
                        case 1:
                            // With no user, tab 1 starts login with request code 2 and the current
                            // tab stays shown.
                            if (user == null) {
                                Intent loginintent = new Intent(PersonneActivity.this, LoginActivity.class);
                                startActivityForResult(loginintent, 2);
                            } else {
                                setClick(1);
                                title.setText("我的简历");
                            }
                            break;
                        case 2:
                            if (user == null) {
                                Intent loginintent = new Intent(PersonneActivity.this, LoginActivity.class);
                                // Same as tab 1, but with request code 3.
                                startActivityForResult(loginintent, 3);
                            } else {
                                setClick(2);
                                title.setText("个人中心");
                            }
                            break;
                    }

                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on resultCode, not requestCode, so any started activity that returns RESULT_OK
        // finishes this one; other results leave it open.
        switch (resultCode) {
            case RESULT_OK:
                finish();
                break;
        }
    }

    private void initData() {
        fragmentManager = getSupportFragmentManager();
        // Fragments already held by the manager under these tags are reused here, so setClick
        // shows them instead of adding a second copy. Each cast assumes its tag holds the matching
        // fragment type.
        fragment1 = (PersonneFragment) fragmentManager.findFragmentByTag("fragment1");
        fragment2 = (ResumeFragment) fragmentManager.findFragmentByTag("fragment2");
        fragment3 = (WapFragment) fragmentManager.findFragmentByTag("fragment3");
        // Shows tab 0 before the user is read, since tab 0 needs no user.
        setClick(0);
        user = Cs090Application.getInstance().getUser_2();

    }


    private void setClick(int postion) {
        transaction = fragmentManager.beginTransaction();
        // Hiding every existing fragment first leaves only the chosen one visible. For example,
        // opening tab 1 for the first time from tab 0 hides fragment1 and adds fragment2.
        hideFragment(transaction);
        switch (postion) {
            case 0:
                if (fragment1 == null) {
                    fragment1 = new PersonneFragment();
                    transaction.add(R.id.fl_container, fragment1, "fragment1");
                } else {
                    transaction.show(fragment1);
                }
                break;
            case 1:
                if (fragment2 == null) {
                    fragment2 = new ResumeFragment();
                    transaction.add(R.id.fl_container, fragment2, "fragment2");
                } else {
                    transaction.show(fragment2);
                }
                break;
            case 2:
                if (fragment3 == null) {
                    fragment3 = new WapFragment();
                    transaction.add(R.id.fl_container, fragment3, "fragment3");
                } else {
                    transaction.show(fragment3);
                }
                break;
        }
        // commit applies the change asynchronously, and commit after the activity's state is saved
        // throws.
        transaction.commit();
    }

    private void hideFragment(FragmentTransaction transaction) {
        // Only non-null fragments have been added, so only they are hidden.
        if (fragment1 != null)
            transaction.hide(fragment1);
        if (fragment2 != null) {
            transaction.hide(fragment2);
        }
        if (fragment3 != null) {
            transaction.hide(fragment3);
        }
    }
}
