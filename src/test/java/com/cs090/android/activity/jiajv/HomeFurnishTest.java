/*
 * Robolectric tests drive the home-furnishing portal and the cases/articles screen against the
 * server that ServerRule provides. Each test opens an activity through the rule, waits with
 * ServerRule.await until views or lists hold the expected state, then checks shown text and
 * started intents. Helpers read the screen's tab fragments by field name with ReflectionHelpers,
 * find each tab's pull-to-refresh list, and unwrap header adapters so counts and positions cover
 * only data rows. Two tests point Cs090Application.API_ROOT_PROPERTY at an unreachable or failing
 * root and then check that pull-up and pull-down leave the list out of its refreshing state.
 */
package com.cs090.android.activity.jiajv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cs090.android.Cs090Application;
import com.cs090.android.R;
import com.cs090.android.ServerRule;
import com.cs090.android.activity.commom.AppWebView;
import com.cs090.android.activity.local_new.HomeFurnishActivity;
import com.cs090.android.util.MoudleHelper;
import com.cs090.android.util.SharedprefUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** H1–H2: the home-furnishing portal, and its cases and articles with their filters. */
@RunWith(RobolectricTestRunner.class)
public class HomeFurnishTest {
    /**
     * JUnit builds a fresh test instance per test method, so each test gets its own rule and
     * server state.
     */
    @Rule
    public ServerRule rule = new ServerRule();

    /** The screen as the module home_home opens it. */
    private JiaJvHomeActivity openCases() {
        // The intent carries MoudleHelper.GOTOCATEGORY, the category a module jump adds; every h2
        // test except the module-jump one starts the screen through this.
        return rule.open(JiaJvHomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), JiaJvHomeActivity.class)
                .addCategory(MoudleHelper.GOTOCATEGORY));
    }

    /** The list of a cases or articles tab, once its answer has arrived. */
    private static Adapter list(JiaJvHomeActivity screen, String fragment, int rows) throws InterruptedException {
        // The fragment is fetched by field name, so renaming anLiFragment or haoWenFragment in the
        // activity breaks this only when the test runs.
        PullToRefreshListView list = ((android.support.v4.app.Fragment) ReflectionHelpers.getField(screen, fragment))
                .getView().findViewById(R.id.listview);
        // items(list) is null until the list gets an adapter, hence the null check before
        // getCount; the condition needs the exact count, not a minimum.
        ServerRule.await(() -> items(list) != null && items(list).getCount() == rows);
        // Repeats the condition as an assertion so that, if await returns without it holding, the
        // failure shows expected and actual counts.
        assertEquals(rows, items(list).getCount());
        return items(list);
    }

    /** The lists of the cases and articles tabs, once their first calls have been answered. */
    private static List<PullToRefreshListView> answeredLists(JiaJvHomeActivity screen) throws InterruptedException {
        List<PullToRefreshListView> lists = new ArrayList<PullToRefreshListView>();
        // Cases tab first, then articles; the returned list keeps that order.
        for (String fragment : new String[] {"anLiFragment", "haoWenFragment"}) {
            PullToRefreshListView list = ((android.support.v4.app.Fragment) ReflectionHelpers.getField(screen, fragment))
                    .getView().findViewById(R.id.listview);
            // Waits for both the server's answers and the end of the list's refresh, so a later
            // setRefreshing starts from an idle list.
            ServerRule.await(() -> ServerRule.answered() && !list.isRefreshing());
            lists.add(list);
        }
        return lists;
    }

    private static Adapter items(PullToRefreshListView list) {
        // ListView wraps its adapter in HeaderViewListAdapter once headers or footers are added.
        Adapter a = list.getRefreshableView().getAdapter();
        // Unwrapping gives the fragment's own adapter, so header rows are excluded: with one
        // header over four cases the wrapped count is 5, the returned one 4.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    private static String title(Adapter a, int row) {
        // Rows of both the cases and the articles adapters are cast to AnLiInfo here.
        return ((AnLiInfo) a.getItem(row)).getTitle();
    }

    @Test
    public void h1_portalShowsCasesAndAdsAndOpensThem() throws Exception {
        HomeFurnishActivity home = rule.open(HomeFurnishActivity.class, new Intent());
        TextView first = home.findViewById(R.id.tiele_home_item1);
        TextView banner = home.findViewById(R.id.tv_home_1);
        // Both views start empty; the test waits until the case title and the banner text have
        // both been filled in.
        ServerRule.await(() -> first.getText().length() > 0 && banner.getText().length() > 0);
        assertEquals("两居室的简约小家", first.getText().toString());
        assertEquals("现代简约", ((TextView) home.findViewById(R.id.style_home_item1)).getText().toString());
        assertEquals("两居", ((TextView) home.findViewById(R.id.type_home_item1)).getText().toString());
        assertEquals("家居横幅", banner.getText().toString());

        // Clicking the second case's image must start AppWebView with the server's base URL plus
        // the path for case 2.
        home.findViewById(R.id.image_home_item2).performClick();
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(AppWebView.class.getName(), page.getComponent().getClassName());
        assertEquals(rule.server().baseUrl() + "pages/home?case=2", page.getStringExtra("url"));
        // Opens the started intent as its own activity and checks that the served page names the
        // second case.
        assertTrue(ServerRule.shownPage(rule.open(AppWebView.class, page)).contains("北欧风一居公寓"));
        home.findViewById(R.id.image_home_1).performClick();
        // The banner image leads to the cases/articles screen instead of a web page.
        assertEquals(JiaJvHomeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void h2_casesFilterByStyleAndArticlesOpen() throws Exception {
        JiaJvHomeActivity screen = openCases();
        // Four cases are shown before any filter is chosen.
        Adapter cases = list(screen, "anLiFragment", 4);
        AnLiFragment anLi = ReflectionHelpers.getField(screen, "anLiFragment");
        assertEquals("风格", ((TextView) anLi.getView().findViewById(R.id.bt_anli1)).getText().toString());
        // The style button opens the style list held in the fragment's listView1 field.
        anLi.getView().findViewById(R.id.bt_anli1).performClick();
        ListView styles = ReflectionHelpers.getField(anLi, "listView1");
        assertEquals("北欧", styles.getAdapter().getItem(2));
        // Position 2 and id 2 are passed to the item listener, the row whose label was just
        // checked.
        styles.performItemClick(null, 2, 2);
        // After the filter the cases list shrinks from four rows to two, both of that style.
        cases = list(screen, "anLiFragment", 2);
        assertEquals("北欧风一居公寓", title(cases, 0));
        assertEquals("北欧风两居改造", title(cases, 1));

        // The articles tab loads three rows independently of the cases filter.
        Adapter arcs = list(screen, "haoWenFragment", 3);
        // getView builds the second article's row (position 1), and clicking it must open the page
        // for article 2.
        arcs.getView(1, null, null).performClick();
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(AppWebView.class.getName(), page.getComponent().getClassName());
        assertEquals(rule.server().baseUrl() + "pages/home?arc=2", page.getStringExtra("url"));
    }

    @Test
    public void h2_moduleJumpWithParamsOpensTheCasesAndArticles() throws Exception {
        // packingIntent builds the intent that module "home_home" gets when a name parameter is
        // passed; both tabs must still load their full lists.
        Intent jump = new MoudleHelper(RuntimeEnvironment.getApplication())
                .packingIntent("home_home", Collections.singletonMap("name", "家居好文"));
        JiaJvHomeActivity screen = rule.open(JiaJvHomeActivity.class, jump);
        assertEquals("两居室的简约小家", title(list(screen, "anLiFragment", 4), 0));
        assertEquals(3, list(screen, "haoWenFragment", 3).getCount());
    }

    @Test
    public void h2_articleFilterRestartsTheScreenOnThatTypeOnce() throws Exception {
        JiaJvHomeActivity screen = openCases();
        // list_value holds the article types once the server has answered; the menu is opened only
        // after both have arrived.
        ArrayList<?> types = ReflectionHelpers.getField(screen, "list_value");
        ServerRule.await(() -> types.size() == 2);
        screen.findViewById(R.id.shaixuan).performClick();
        ListView menu = ReflectionHelpers.getField(screen, "listView1");
        // Chooses the second type in the filter menu (position 1).
        menu.performItemClick(null, 1, 1);
        // Choosing a type starts a new copy of the screen and finishes this one.
        Intent again = shadowOf(screen).getNextStartedActivity();
        assertTrue(screen.isFinishing());
        // The new intent carries typeid 1, the menu position, while the shared preference holds 2
        // under "haowentype".
        assertEquals(1, again.getIntExtra("typeid", -1));
        assertEquals(2, SharedprefUtil.getInt(screen, "haowentype", -1));

        // The restarted screen is opened from the intent the filter produced.
        JiaJvHomeActivity filtered = rule.open(JiaJvHomeActivity.class, again);
        // Page 1 of the view pager is the articles tab, so the filtered screen opens on it.
        assertEquals(1, ((ViewPager) filtered.findViewById(R.id.view_pager)).getCurrentItem());
        assertEquals("客厅摆设的讲究", title(list(filtered, "haoWenFragment", 1), 0));
        // The preference is back to the default -1 after the restarted screen has read it, so the
        // filter applies to that one start only.
        assertEquals(-1, SharedprefUtil.getInt(filtered, "haowentype", -1));
    }

    @Test
    public void h2_pullUpBeforeAnyPageCountEndsItsRefresh() throws Exception {
        // the server is away: no reply gives the page count
        System.setProperty(Cs090Application.API_ROOT_PROPERTY, "http://127.0.0.1:1/");
        // The property is set before the screen opens, so even the first calls go to the
        // unreachable root and no page count is ever stored.
        for (PullToRefreshListView list : answeredLists(openCases())) {
            list.setRefreshing();
            // No touch gesture runs in the test, so the pull-up is invoked directly on the list's
            // mOnRefreshListener2.
            ReflectionHelpers.<PullToRefreshBase.OnRefreshListener2<ListView>>getField(list, "mOnRefreshListener2")
                    .onPullUpToRefresh(list);
            // The refresh must end at once, without waiting for any answer.
            assertFalse(list.isRefreshing());
        }
    }

    @Test
    public void h2_aFailedReloadEndsItsRefresh() throws Exception {
        List<PullToRefreshListView> lists = answeredLists(openCases());
        // The lists first load from the working server; only the reload below goes to the failing
        // root.
        System.setProperty(Cs090Application.API_ROOT_PROPERTY, ServerRule.failingRoot());
        for (PullToRefreshListView list : lists) {
            list.setRefreshing();
            ReflectionHelpers.<PullToRefreshBase.OnRefreshListener2<ListView>>getField(list, "mOnRefreshListener2")
                    .onPullDownToRefresh(list);
            // The failed reload is answered asynchronously, so the check waits for the answer and
            // for the refresh to stop.
            ServerRule.await(() -> ServerRule.answered() && !list.isRefreshing());
            assertFalse(list.isRefreshing());
        }
    }
}
