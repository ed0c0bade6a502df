package com.cs090.android.baseactivities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cs090.android.ServerRule;
import com.cs090.android.activity.login.LoginActivity;
import com.cs090.android.entity.JsonResponse;
import com.cs090.server.Users;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A screen's postRequest goes to the server and back through ParseBaseResponse; state 300 asks for a login. */
@RunWith(RobolectricTestRunner.class)
public class S14ReLoginTest {
    @Rule
    public ServerRule rule = new ServerRule();

    public static class Screen extends BaseActivity {
        JsonResponse reply;

        @Override
        protected void onSuccess(JsonResponse response, int id) {
            reply = response;
        }
    }

    private Screen askUserinfo(String token) throws Exception {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        screen.postRequest("user", "userinfo", new JSONObject().put("token", token));
        return screen;
    }

    @Test
    public void postRequestReachesTheServerAndComesBackParsed() throws Exception {
        Users.Account a = rule.server().users().add("s14user", "pw");
        a.new_comment = 2;
        Screen screen = askUserinfo(rule.server().users().login("s14user", "pw"));
        ServerRule.await(() -> screen.reply != null);
        assertEquals(200, screen.reply.getState());
        assertEquals(2, new JSONObject(screen.reply.getData()).getInt("new_comment"));
    }

    @Test
    public void unknownTokenOpensLogin() throws Exception {
        Screen screen = askUserinfo("no-such-token");
        ServerRule.await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
