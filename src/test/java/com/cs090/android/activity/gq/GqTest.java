package com.cs090.android.activity.gq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.cs090.android.Cs090Application;
import com.cs090.android.R;
import com.cs090.android.ServerRule;
import com.cs090.android.activity.gq.newgq.GqHomeActivity;
import com.cs090.android.activity.gq.newgq.PullToRefreshRecycleView;
import com.cs090.android.entity.User;
import com.cs090.server.GqApi;
import com.cs090.server.Users;
import com.google.gson.Gson;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Jobs G1–G7 and Y1–Y3: supply and demand and paying for a promotion, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GqTest {
    @Rule
    public ServerRule rule = new ServerRule();

    private GqApi api() {
        return rule.server().api(GqApi.class);
    }

    /** A new user, signed in to the app. */
    private Users.Account login(String name) {
        Users.Account a = rule.server().users().add(name, "pw");
        String token = rule.server().users().login(name, "pw");
        User user = new Gson().fromJson("{\"uid\":\"" + a.uid + "\",\"mid\":\"" + a.uid + "\",\"token\":\"" + token
                + "\",\"username\":\"" + name + "\",\"uname\":\"" + name + "\"}", User.class);
        Cs090Application.getInstance().setUser(user);
        return a;
    }

    private static int rows(Fragment f) {
        RecyclerView.Adapter<?> a = ((PullToRefreshRecycleView) f.getView().findViewById(R.id.recycleview))
                .getRefreshableView().getAdapter();
        return a == null ? 0 : a.getItemCount();
    }

    @Test
    public void g1_homeShowsVisitsHotPicksAndBothFeeds() throws Exception {
        GqHomeActivity home = Robolectric.buildActivity(GqHomeActivity.class).setup().get();
        Fragment f = home.getSupportFragmentManager().findFragmentById(R.id.fl_main);
        TextView visits = f.getView().findViewById(R.id.gqvp);
        RecyclerView hot = f.getView().findViewById(R.id.recycrecom);
        ViewPager pager = f.getView().findViewById(R.id.viewpager);
        Fragment resell = f.getChildFragmentManager().getFragments().get(0);
        Fragment wanted = f.getChildFragmentManager().getFragments().get(1);
        ServerRule.await(() -> visits.getText().length() > 0 && hot.getAdapter() != null && rows(resell) > 0 && rows(wanted) > 0);
        assertTrue(visits.getText().toString().startsWith("今日到访\n"));
        assertEquals(1, hot.getAdapter().getItemCount());
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(2, rows(resell));
        assertEquals(1, rows(wanted));
    }
}
