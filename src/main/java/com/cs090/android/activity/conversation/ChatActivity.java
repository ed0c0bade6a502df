/*
 * Requires a logged-in user and sends anyone else to the login screen. It then settles on a
 * conversation Uri and refuses to open without a target id. The header shows the Uri's title. The
 * conversation fragment is added only on the first creation.
 */
package com.cs090.android.activity.conversation;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.cs090.android.Cs090Application;
import com.cs090.android.R;
import com.cs090.android.activity.conversation.fragment.ConversationFragmentEx;
import com.cs090.android.activity.login.LoginActivity;
import com.cs090.android.baseactivities.BaseActivity;
import com.cs090.android.util.MoudleHelper;
import com.cs090.android.util.StrUtils;
import com.cs090.android.util.Utils;

import java.util.Map;

/********************************************
 * 模块介绍：聊天
 * Hosts the RongCloud conversation (ConversationFragmentEx). It is opened either by RongIM
 * with a conversation URI (rong://<package>/conversation/private?targetId=…&title=…) or by the
 * module "chat_chat", whose params give "targetId" and "title"; the URI is then built here, so
 * the fragment finds its target in the activity's intent data either way.
 ********************************************/
public class ChatActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The check runs before any layout is set, so a logged-out user never sees an empty chat
        // screen.
        if (Cs090Application.getInstance().getUser_2() == null) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }
        Uri uri = getIntent().getData();
        // Module params are read only when no Uri came with the intent; a Uri from RongIM takes
        // precedence.
        if (uri == null && getIntent().hasCategory(MoudleHelper.REQUESTPARAMS)) {
            Map<String, String> map = Utils.transStringToMap(getIntent().getStringExtra(MoudleHelper.REQUESTPARAMS));
            String targetId = map.get("targetId");
            if (!TextUtils.isEmpty(targetId)) {
                // A missing title becomes an empty query value, so the header is blank rather than
                // failing.
                String title = map.containsKey("title") ? map.get("title") : "";
                uri = Uri.parse("rong://" + getPackageName()).buildUpon()
                        .appendPath("conversation").appendPath("private")
                        .appendQueryParameter("targetId", targetId)
                        .appendQueryParameter("title", title).build();
                // Without this, a module launch would show the title here but leave the intent
                // with no data.
                getIntent().setData(uri);
            }
        }
        // This catches both a module launch with an empty or absent targetId (no Uri is built) and
        // a Uri lacking that parameter; both show a toast and close.
        if (uri == null || TextUtils.isEmpty(uri.getQueryParameter("targetId"))) {
            Toast.makeText(this, "无法打开该会话", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        setContentView(R.layout.activity_chat);
        Typeface tf = StrUtils.getIconTypeface(this);
        TextView back = (TextView) findViewById(R.id.back);
        TextView title = (TextView) findViewById(R.id.title);
        View menu = findViewById(R.id.menu);
        back.setTypeface(tf);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        menu.setVisibility(View.INVISIBLE);
        // getQueryParameter returns null when there is no title, which the TextView shows as empty
        // text.
        title.setText(uri.getQueryParameter("title"));
        // On recreation the fragment manager restores the existing fragment, so adding it again
        // would stack a second conversation.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.chat_conversation, new ConversationFragmentEx())
                    .commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onPageStart(this, "聊天");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "聊天");
    }
}
