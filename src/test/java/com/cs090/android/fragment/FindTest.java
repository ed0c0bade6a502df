/*
 * Drives MainActivity's discover tab under Robolectric: findTab opens it and drains earlier
 * intents, cell finds a grid cell by its visible title, and each test clicks a cell and checks
 * which activity was recorded as started. The server is reached through rule.server(), either read
 * for MainApi tap counts and FindApi's chosen ids per uid, or seeded before the tab opens. Calling
 * rule.login before findTab decides whether 更多服务 asks for a login or opens the manage screen for a
 * result.
 */
package com.cs090.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.cs090.android.R;
import com.cs090.android.ServerRule;
import com.cs090.android.activity.MainActivity;
import com.cs090.android.activity.find.ManageFindActivity;
import com.cs090.android.activity.huodong.EventsActivity;
import com.cs090.android.activity.local_new.HomeFurnishActivity;
import com.cs090.android.activity.login.LoginActivity;
import com.cs090.server.FindApi;
import com.cs090.server.MainApi;
import com.cs090.server.Users;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** N1–N2: the discover tab and choosing my services. */
@RunWith(RobolectricTestRunner.class)
public class FindTest {
    @Rule
    public ServerRule rule = new ServerRule();

    /** MainActivity on its discover tab, once the "my services" grid shows. */
    private MainActivity findTab() throws InterruptedException {
        // Runs the lifecycle by hand up to resume, with no intent and no saved state, then
        // switches tabs by clicking the find button.
        MainActivity main = rule.build(MainActivity.class, null).create().start().postCreate(null).resume().get();
        main.findViewById(R.id.find).performClick();
        // The grid fills asynchronously, and cell stays null until the fragment's view holds the
        // 更多服务 cell.
        ServerRule.await(() -> cell(main, "更多服务") != null);
        // Each call pops one recorded intent, so the empty loop discards every start made while
        // the activity came up; started() then sees only what the test's own click starts.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // what the other tabs started
        }
        return main;
    }

    /** The grid cell of the discover tab showing this title, or null. */
    private static View cell(MainActivity main, String title) {
        Fragment f = main.getSupportFragmentManager().findFragmentByTag(main.getString(R.string.find));
        // Null while the fragment is not yet added or has no view, which await reads as not ready.
        return f == null || f.getView() == null ? null : cell((ViewGroup) f.getView().findViewById(R.id.modelmiddle), title);
    }

    /**
     * Searches depth-first over children in order. The first TextView, or subclass, whose text
     * equals title returns its parent, which is the clickable cell: a layout holding an icon and a
     * TextView reading 家居 yields that layout. No match gives null.
     */
    private static View cell(ViewGroup group, String title) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            if (v instanceof TextView && title.equals(((TextView) v).getText().toString())) {
                return (View) v.getParent();
            }
            View found = v instanceof ViewGroup ? cell((ViewGroup) v, title) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String started(Activity a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        // Null when nothing was started; each call consumes one intent, so a second call after one
        // click returns null.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void n1_discoverShowsServicesAndOpensThem() throws Exception {
        MainActivity main = findTab();
        View fourAds = main.findViewById(R.id.ll_fourad);
        // A listener on img3 shows the four-ad strip has been bound to its data.
        ServerRule.await(() -> fourAds.findViewById(R.id.img3).hasOnClickListeners());
        assertTrue(fourAds.findViewById(R.id.img3).hasOnClickListeners());
        assertEquals(View.VISIBLE, fourAds.getVisibility());
        cell(main, "家居").performClick();
        assertEquals(HomeFurnishActivity.class.getName(), started(main));

        MainApi ads = rule.server().api(MainApi.class);
        // Taken as a baseline, so the check asks for exactly one more tap on 612 whatever the map
        // held; a missing key counts as 0.
        int before = ads.clicks.getOrDefault("612", 0);
        cell(main, "活动").performClick();
        assertEquals(EventsActivity.class.getName(), started(main));
        ServerRule.await(() -> ads.clicks.getOrDefault("612", 0) == before + 1);
        assertEquals(before + 1, (int) ads.clicks.getOrDefault("612", 0));

        cell(main, "更多服务").performClick();
        // Without a login the cell toasts and opens LoginActivity instead of the manage screen.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), started(main));
    }

    @Test
    public void n2_chosenServicesAreSavedAndTheGridReloads() throws Exception {
        Users.Account a = rule.login("n2user");
        MainActivity main = findTab();
        cell(main, "更多服务").performClick();
        // The manage screen is started for a result and carries the currently chosen ids in grid
        // order.
        ShadowActivity.IntentForResult more = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Arrays.asList("611", "612"), more.intent.getStringArrayListExtra("findIds"));

        ManageFindActivity manage = rule.open(ManageFindActivity.class, more.intent);
        ListView list = manage.findViewById(R.id.listView1);
        ServerRule.await(() -> list.getAdapter().getCount() == 4);
        CheckBox events = list.getAdapter().getView(1, null, list).findViewById(R.id.checkbox);
        CheckBox trade = list.getAdapter().getView(2, null, list).findViewById(R.id.checkbox);
        assertTrue(events.isChecked());
        // Unchecking events and checking trade, then saving from the menu, must leave 611 and 613
        // stored for this uid.
        events.performClick();
        trade.performClick();
        manage.findViewById(R.id.menu).performClick();
        ServerRule.await(manage::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(manage).getResultCode());
        assertEquals(Arrays.asList("611", "613"), rule.server().api(FindApi.class).chosen.get(a.uid));

        // Robolectric does not carry a result back between activities on its own, so it is
        // delivered to main by hand with the request intent.
        shadowOf(main).receiveResult(more.intent, Activity.RESULT_OK, null);
        // The reloaded grid shows 供求 in place of 活动.
        ServerRule.await(() -> cell(main, "供求") != null);
        assertNull(cell(main, "活动"));
    }

    @Test
    public void n1_aServiceNoLongerOfferedShowsAsRemovedAndOpensNothing() throws Exception {
        Users.Account a = rule.login("n1gone");
        // 699 is not an offered service, so the grid shows it as a 模块已移除 cell, and 612 is absent
        // because it is not chosen.
        rule.server().api(FindApi.class).chosen.put(a.uid, Arrays.asList("611", "699"));
        MainActivity main = findTab();
        View gone = cell(main, "模块已移除");
        assertTrue(gone != null && cell(main, "活动") == null);
        gone.performClick();
        // A removed cell starts no activity.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
