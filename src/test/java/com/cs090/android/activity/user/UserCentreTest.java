package com.cs090.android.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cs090.android.Cs090Application;
import com.cs090.android.R;
import com.cs090.android.ServerRule;
import com.cs090.android.activity.MainActivity;
import com.cs090.android.activity.SettingActivity;
import com.cs090.android.activity.friend.FriendListNotForChooseActivity;
import com.cs090.android.activity.gq.newgq.MyGqActivity;
import com.cs090.android.activity.myforums.MyFavouriteActivity;
import com.cs090.android.activity.myforums.MyThreadsActivity;
import com.cs090.android.activity.mylocal.MyLocalTwo;
import com.cs090.android.entity.User;
import com.cs090.server.Users;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** U1: the user centre, reached from a tab header's avatar, and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class UserCentreTest {
    @Rule
    public ServerRule rule = new ServerRule();

    /** A server account, logged in on the app as LoginActivity leaves it. */
    static Users.Account login(ServerRule rule, String name) throws Exception {
        Users.Account a = rule.server().users().add(name, "pw");
        JsonObject json = new JsonObject();
        json.addProperty("uid", a.uid);
        json.addProperty("userid", a.userid);
        json.addProperty("username", a.username);
        json.addProperty("token", rule.server().users().login(name, "pw"));
        User user = new Gson().fromJson(json, User.class);
        Cs090Application app = Cs090Application.getInstance();
        app.setUser(user);
        app.getDbUtils().save(user);
        Cs090Application.saveLogin(true);
        return a;
    }

    static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void u1_avatarOpensUserCentreWithCountsAndEveryEntry() throws Exception {
        Users.Account a = login(rule, "u1user");
        a.thread_replies = 2;
        a.friend_requests = 1;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.index_avator).performClick();
        Intent centre = next(main);
        assertEquals(PersonalActivity.class.getName(), centre.getComponent().getClassName());

        PersonalActivity p = Robolectric.buildActivity(PersonalActivity.class, centre).setup().get();
        TextView threads = (TextView) p.findViewById(R.id.per_thread_count);
        ServerRule.await(() -> threads.getVisibility() == View.VISIBLE);
        assertEquals("2", threads.getText().toString());
        assertEquals("1", ((TextView) p.findViewById(R.id.per_friend_count)).getText().toString());
        assertEquals("u1user", ((TextView) p.findViewById(R.id.per_username)).getText().toString());

        int[] rows = {R.id.per_mythreads, R.id.per_myfavourite, R.id.per_mylocal, R.id.per_myfriends,
                R.id.per_mymessage, R.id.per_mygq, R.id.per_account, R.id.per_setting, R.id.per_editinfo};
        Class<?>[] screens = {MyThreadsActivity.class, MyFavouriteActivity.class, MyLocalTwo.class,
                FriendListNotForChooseActivity.class, MyMessageActivity.class, MyGqActivity.class,
                UserSettingActivity.class, SettingActivity.class, UpdateUserFileActivity.class};
        for (int i = 0; i < rows.length; i++) {
            p.findViewById(rows[i]).performClick();
            Intent opened = next(p);
            assertEquals(screens[i].getName(), opened.getComponent().getClassName());
            if (i == 0) {
                assertTrue(opened.getBooleanExtra("havenew", false));
            }
        }
    }

    @Test
    public void avatarWhileLoggedOutOpensLogin() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.index_avator).performClick();
        assertEquals(com.cs090.android.activity.login.LoginActivity.class.getName(),
                next(main).getComponent().getClassName());
    }
}
