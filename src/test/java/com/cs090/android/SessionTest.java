/*
 * Simulates a process restart by constructing a new Cs090Application on the same Robolectric base
 * context and calling onCreate. It checks that a user saved to the database, together with the
 * login flag, is restored, and that updateUser replaces the token. It then empties the user table,
 * clears the flag, and restarts again to check that no user remains.
 */
package com.cs090.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cs090.android.entity.User;
import com.cs090.android.util.SharedprefUtil;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The signed-in user outlives the application object, as it must across a restart. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    private Cs090Application restart() {
        Cs090Application app = new Cs090Application();
        // attachBaseContext is protected, hence the reflective call. Sharing the running
        // application's base context means the new instance sees the same preferences and
        // database.
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(app, "attachBaseContext",
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(android.content.Context.class,
                        RuntimeEnvironment.getApplication().getBaseContext()));
        app.onCreate();
        return app;
    }

    @Test
    public void loginSurvivesRestartUntilLogout() throws Exception {
        Cs090Application app = Cs090Application.getInstance();
        assertNull(app.getUser_2());
        assertFalse(app.isLogin());
        User user = new Gson().fromJson("{\"uid\":\"7\",\"token\":\"tok\",\"username\":\"li\"}", User.class);
        app.setUser(user);
        app.getDbUtils().save(user);
        Cs090Application.saveLogin(true);
        // Clearing SharedprefUtil's cache means the restarted instance has to read the login flag
        // from storage.
        SharedprefUtil.clearCache(app);

        Cs090Application again = restart();
        assertTrue(again.isLogin());
        assertEquals("tok", again.getUser_2().getToken());
        again.updateUser("tok2");
        assertEquals("tok2", again.getUser_2().getToken());

        // Dropping and recreating the table empties the stored users; setUser(null) alone would
        // leave the saved row to be restored.
        again.getDbUtils().dropTable(User.class);
        again.getDbUtils().createTableIfNotExist(User.class);
        again.setUser(null);
        Cs090Application.saveLogin(false);
        Cs090Application third = restart();
        assertFalse(third.isLogin());
        assertNull(third.getUser_2());
    }
}
