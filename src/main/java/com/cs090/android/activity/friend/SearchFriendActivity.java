/*
 * Sets up a header and a name box; the submit button and the keyboard search action both lead to
 * search(). search() trims the input and stops with a toast when nothing is left. It sends a
 * logged-out user to the login screen, and otherwise opens AddFriendActivity with the current
 * user's token and the name. The screen stays open after either jump, so going back lands on the
 * filled-in box.
 */
package com.cs090.android.activity.friend;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.cs090.android.Cs090Application;
import com.cs090.android.R;
import com.cs090.android.activity.login.LoginActivity;
import com.cs090.android.baseactivities.BaseActivity;
import com.cs090.android.entity.User;
import com.cs090.android.util.StrUtils;

/********************************************
 * 模块介绍：添加好友
 * Find a user by user name and send a friend request: the name goes on to AddFriendActivity
 * (extras "token" and "name"), where a note is added and bbs/add_friend is sent.
 ********************************************/
public class SearchFriendActivity extends BaseActivity {

    private EditText edName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_friend);
        Typeface tf = StrUtils.getIconTypeface(this);
        TextView back = (TextView) findViewById(R.id.back);
        TextView title = (TextView) findViewById(R.id.title);
        View menu = findViewById(R.id.menu);
        edName = (EditText) findViewById(R.id.search_friend_name);
        View submit = findViewById(R.id.search_friend_submit);
        back.setTypeface(tf);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setText("添加好友");
        menu.setVisibility(View.INVISIBLE);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        edName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed; returning false for other actions leaves
                // them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
    }

    private void search() {
        // Because of the trim, input of only spaces counts as empty.
        String name = edName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, "请输入对方的用户名", Toast.LENGTH_SHORT).show();
            return;
        }
        User user = Cs090Application.getInstance().getUser_2();
        // Login is checked at search time, not on entry, so a name can be typed first. It is still
        // there after login because this screen is not finished.
        if (user == null) {
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        Intent i = new Intent(this, AddFriendActivity.class);
        i.putExtra("token", user.getToken());
        i.putExtra("name", name);
        startActivity(i);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Statistics start on resume and end on pause under the same title, so each visible
        // stretch of the page is timed.
        StatService.onPageStart(this, "添加好友");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "添加好友");
    }
}
