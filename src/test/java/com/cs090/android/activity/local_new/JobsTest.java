/*
 * Drives the job screens end to end under Robolectric against the fake server that ServerRule
 * supplies. Each test enters through the job_job module jump and clicks through the home tabs, the
 * three-level position picker, the preview and the recruiter list. It then checks both the views
 * and the records that the server's JobApi holds. The helpers form a chain: find resolves an id
 * against the visible fragment first, click idles the main looper around each click, and next
 * builds whichever activity the previous screen last started, so tests follow screens in the order
 * a user would.
 */
package com.cs090.android.activity.local_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.cs090.android.R;
import com.cs090.android.ServerRule;
import com.cs090.android.activity.commom.AppWebView;
import com.cs090.android.activity.local_new.entiy.WorkerCInfo;
import com.cs090.android.activity.local_new.fragment.PersonneFragment;
import com.cs090.android.activity.local_new.fragment.WapFragment;
import com.cs090.android.util.MoudleHelper;
import com.cs090.android.util.SharedprefUtil;
import com.cs090.server.JobApi;
import com.cs090.server.Users;

import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** R1–R6: the talent network's job-seeker home, résumé, position picker, preview, centre and recruiter home. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {
    /**
     * Supplies the fake server, logins and activity builders; tests read saved records back
     * through rule.server().api(JobApi.class) once a toast confirms a save.
     */
    @Rule
    public ServerRule rule = new ServerRule();

    /** A plain screen of the app, to start module jumps from. */
    public static class Host extends com.cs090.android.baseactivities.BaseActivity {
    }

    /** The job_job module jump, built afresh since the jump table reads wap_spaceurl once. */
    static <T extends Activity> T jobHome(Class<T> expected) {
        // Clearing the static map makes MoudleHelper rebuild its jump table, so a wap_spaceurl
        // saved just before decides where job_job goes; without it, a table built by an earlier
        // test would keep its old target.
        MoudleHelper.map = null;
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        Intent intent = new MoudleHelper(host).packingIntent("job_job", null);
        // Fails early, with both class names, when the stored setting sent the jump to the other
        // screen.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** A view of the shown tab's fragment (layouts repeat ids), else of the activity. */
    static View find(Activity a, int id) {
        // The home's tab fragments reuse ids, so the first visible fragment holding the id wins
        // over the activity's lookup, which could return a hidden tab's view.
        if (a instanceof PersonneActivity) {
            for (Fragment f : ((PersonneActivity) a).getSupportFragmentManager().getFragments()) {
                if (f.isVisible() && f.getView() != null && f.getView().findViewById(id) != null) {
                    return f.getView().findViewById(id);
                }
            }
        }
        // Used for other activities and for ids no visible fragment holds; may return null.
        return a.findViewById(id);
    }

    static String text(Activity a, int id) {
        TextView view = (TextView) find(a, id);
        // A missing view reads as empty text, so wait conditions such as endsWith("%") stay false
        // instead of throwing.
        return view == null ? "" : view.getText().toString();
    }

    /** Clicks a view with the main looper idle before and after (fragment commits, click debouncing). */
    static void click(Activity a, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        // performClick returns false when the view has no click listener, so a view that ignores
        // clicks fails here; a null from find throws instead.
        assertTrue(find(a, id).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void awaitToast(String text) throws InterruptedException {
        // Only the latest toast is compared, so an identical toast left from an earlier step would
        // satisfy the wait at once; r2 resets the shadow before its second save for that reason.
        ServerRule.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /** Opens the résumé tab of the job-seeker home and waits for the profile. */
    static PersonneActivity resumeTab() throws InterruptedException {
        PersonneActivity home = jobHome(PersonneActivity.class);
        click(home, R.id.pne_resume);
        // The weight label gains its percent sign only once the profile has loaded, which marks
        // the résumé tab as ready for edits.
        ServerRule.await(() -> text(home, R.id.tv_num_weight).endsWith("%"));
        assertTrue(text(home, R.id.tv_num_weight).endsWith("%"));
        return home;
    }

    static Activity next(Activity from) {
        // Each call takes the next recorded start, so chained calls walk the screens in order; if
        // nothing was started the intent is null and the next line throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            // The same intent is passed to the built activity so the extras reach it.
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void r1_homeShowsPositionsCompaniesAndSearches() throws Exception {
        // An empty wap_spaceurl sends job_job to the job-seeker home; r6 stores a non-empty one to
        // reach the recruiter screen instead.
        SharedprefUtil.saveString(RuntimeEnvironment.application, "wap_spaceurl", "");
        PersonneActivity home = jobHome(PersonneActivity.class);
        ServerRule.await(() -> text(home, R.id.tv_pne_workname1).equals("Java工程师"));
        assertEquals("Java工程师", text(home, R.id.tv_pne_workname1));
        assertEquals("恒通软件", text(home, R.id.tv_pne_companyname1));
        assertEquals("零距离人才网", text(home, R.id.title_pne));
        ((TextView) find(home, R.id.edit_search)).setText("工程师");
        click(home, R.id.search);
        // The search opens AppWebView with the typed words in a words= parameter and no word_type
        // parameter.
        Intent search = shadowOf(home).getNextStartedActivity();
        assertEquals(AppWebView.class.getName(), search.getComponent().getClassName());
        assertTrue(search.getStringExtra("url").contains("words="));
        assertFalse(search.getStringExtra("url").contains("word_type"));
    }

    /** Recreated (a rotation), the home keeps the restored home fragment and adds no second one over it. */
    @Test
    public void r1_recreatedHomeHoldsOneHomeFragment() {
        // recreate destroys the activity and rebuilds it from saved state; idling lets the
        // restored fragment transactions finish before counting.
        ActivityController<PersonneActivity> home = rule.build(PersonneActivity.class, null).setup();
        home.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // A count of two would mean the rebuilt activity added a fresh PersonneFragment on top of
        // the restored one.
        assertEquals(1, home.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof PersonneFragment).count());
    }

    @Test
    public void r2_resumeBasicInfoAndWorkAreSaved() throws Exception {
        // The account's uid keys the résumé that the server stores for this user.
        Users.Account a = rule.login("r2user");
        PersonneActivity home = resumeTab();
        click(home, R.id.resume_edit);
        BasePersonActivity base = (BasePersonActivity) next(home);
        ((TextView) find(base, R.id.bp_name)).setText("张三");
        ((TextView) find(base, R.id.bp_tel)).setText("13800000000");
        click(base, R.id.ll_bp_boy_base);
        click(base, R.id.basep_save);
        awaitToast("保存成功");
        // The same Resume object is checked after the second save too, so that check needs the
        // server to update it in place.
        JobApi.Resume r = rule.server().api(JobApi.class).resumes.get(a.uid);
        assertEquals("张三", r.info.get("realname"));

        // The work form lives in the home's résumé fragment, so find resolves its ids there rather
        // than in BasePersonActivity.
        click(home, R.id.ll_work_addmore);
        ((TextView) find(home, R.id.ed_work_position)).setText("会计");
        ((TextView) find(home, R.id.ed_work_company)).setText("虞山商贸");
        ((TextView) find(home, R.id.tv_work_start)).setText("2015-01");
        ((TextView) find(home, R.id.tv_work_over)).setText("2018-06");
        // Without the reset, the first save's toast would already match and the wait would end
        // before the work save is answered.
        ShadowToast.reset();
        click(home, R.id.bt_work_save);
        awaitToast("保存成功");
        assertEquals(1, r.work.size());
        // Index 2 of a work record holds the position, matching the layout r4 stores.
        assertEquals("会计", r.work.get(0)[2]);
    }

    @Test
    public void r2_refreshShowsItsResult() throws Exception {
        Users.Account a = rule.login("r2refresh");
        PersonneActivity home = resumeTab();
        click(home, R.id.resume_ll_refresh);
        awaitToast("刷新成功");
        // A positive refreshtime shows that the server stamped the refresh.
        assertTrue(rule.server().api(JobApi.class).resumes.get(a.uid).refreshtime > 0);
    }

    @Test
    public void r3_pickerKeepsAtMostFivePositions() throws Exception {
        Users.Account a = rule.login("r3user");
        PersonneActivity home = resumeTab();
        // The hope-work label opens the top category list; its first item opens the second level,
        // whose first item opens ChooseWork3.
        click(home, R.id.tv_hope_work);
        Activity top = next(home);
        click(top, R.id.tv_item1);
        Activity second = next(top);
        click(second, R.id.tv2_item1);
        ChooseWork3 third = (ChooseWork3) next(second);
        for (int id : new int[]{R.id.tv3_item1, R.id.tv3_item2, R.id.tv3_item3, R.id.tv3_item4, R.id.tv3_item5}) {
            click(third, id);
        }
        // A sixth pick is refused with a toast and leaves the five picks as they were.
        click(third, R.id.tv3_item6);
        assertEquals("最多选择5个职位！", ShadowToast.getTextOfLatestToast());
        click(third, R.id.sure);
        // The default of five nulls would join as "null null null null null" if sure had stored
        // nothing.
        String[] sels = SharedprefUtil.getStringArray(third, "sels", new String[5]);
        assertEquals("101 102 103 104 105", String.join(" ", sels));

        click(home, R.id.bt_hope_save);
        awaitToast("保存成功");
        // All five codes reach the server when the home's hope section is saved.
        assertEquals(5, rule.server().api(JobApi.class).resumes.get(a.uid).jobtype.size());
    }

    @Test
    public void r3_deselectingFreesASlotForAnotherPick() throws Exception {
        rule.login("r3free");
        PersonneActivity home = resumeTab();
        click(home, R.id.tv_hope_work);
        Activity top = next(home);
        click(top, R.id.tv_item1);
        Activity second = next(top);
        click(second, R.id.tv2_item1);
        ChooseWork3 third = (ChooseWork3) next(second);
        // Picks items 1–5, clicks item 2 again to deselect it, then picks item 6 into the freed
        // slot.
        for (int id : new int[]{R.id.tv3_item1, R.id.tv3_item2, R.id.tv3_item3, R.id.tv3_item4, R.id.tv3_item5,
                R.id.tv3_item2, R.id.tv3_item6}) {
            click(third, id);
        }
        assertTrue(third.findViewById(R.id.tv3_item6).isSelected());
        // The chosen-list label shows the new pick's name.
        assertTrue(text(third, R.id.choosed).contains("架构师"));
        click(third, R.id.sure);
        // Item 6's code takes item 2's slot instead of being appended: 101 106 103 104 105.
        assertEquals("101 106 103 104 105", String.join(" ", SharedprefUtil.getStringArray(third, "sels", new String[5])));
    }

    @Test
    public void r4_previewShowsTheSavedResume() throws Exception {
        Users.Account a = rule.login("r4user");
        PersonneActivity home = resumeTab();
        // The server's résumé is edited after the tab has loaded, so the preview must fetch its
        // own copy to show these values.
        JobApi.Resume r = rule.server().api(JobApi.class).resumes.get(a.uid);
        r.info.put("realname", "李四");
        r.intro = "踏实肯干";
        // as the résumé saves them: a work to 至今 with an empty end date, an education with the level's code
        r.work.add(new String[]{"1", "记账", "会计", "2015-01", "", "虞山商贸"});
        // The third field is the education level's code, which the preview turns into a label; the
        // fourth and fifth are the major and the school.
        r.education.add(new String[]{"2", "2014-06", "6", "会计学", "常熟理工学院"});
        click(home, R.id.resume_ll_see);
        PreviewActivity preview = (PreviewActivity) next(home);
        // The school name is filled after the preview's request returns, so it marks the data as
        // shown.
        ServerRule.await(() -> text(preview, R.id.pre_eduname1).length() > 0);
        assertEquals("简历id : " + a.uid, text(preview, R.id.tv_resumeid));
        ArrayList<View> found = new ArrayList<View>();
        // The name is looked up anywhere in the window, since no single view id is assumed for it.
        preview.getWindow().getDecorView().findViewsWithText(found, "李四", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(!found.isEmpty());
        // An empty end date renders as "至今" after the start.
        assertEquals("2015-01 ~ 至今", text(preview, R.id.pre_time1));
        assertEquals("常熟理工学院", text(preview, R.id.pre_eduname1));
        assertEquals("本科", text(preview, R.id.tv_education1));
        assertEquals("会计学", text(preview, R.id.tv_major1));
    }

    @Test
    public void r5_centreLoadsTheJobSitePageAndOpensTheEditor() throws Exception {
        rule.login("r5user");
        PersonneActivity home = jobHome(PersonneActivity.class);
        // The centre tab loads the job site's user page into the home's web view.
        click(home, R.id.pne_pcenter);
        WebView web = (WebView) find(home, R.id.webview_pne);
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("mod=job&action=user"));
        // the token goes only over https
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://"));
        // The loop keeps the last WapFragment it meets in the fragment manager.
        WapFragment centre = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof WapFragment) {
                centre = (WapFragment) f;
            }
        }
        // Calls the module bridge as the page would, with a job_edit key, which should start
        // ResumeActivity.
        centre.callModule("{\"modulekey\":\"job_edit\"}");
        assertEquals(ResumeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void r6_recruiterSeesCandidatesAndOpensTheirResume() throws Exception {
        // The seeker is added straight to the server without logging in; the company account logs
        // in afterwards.
        Users.Account seeker = rule.server().users().add("r6seeker", "pw");
        JobApi.Resume r = new JobApi.Resume();
        r.info.put("realname", "王五");
        r.info.put("area", "2");
        r.jobtype.add("108");
        rule.server().api(JobApi.class).resumes.put(seeker.uid, r);
        rule.login("r6company");
        // A non-empty wap_spaceurl routes job_job to the recruiter screen.
        SharedprefUtil.saveString(RuntimeEnvironment.application, "wap_spaceurl", "http://m.jobsite.example/company");
        CompanyResumeActivity company = jobHome(CompanyResumeActivity.class);
        // Clearing the setting and the static map stops the recruiter target from lingering in the
        // jump table.
        SharedprefUtil.saveString(company, "wap_spaceurl", "");
        MoudleHelper.map = null;
        ListView list = (ListView) find(company, R.id.company_listview);
        // Candidates arrive asynchronously; an adapter with rows marks the list as loaded.
        ServerRule.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        int row = -1;
        // The scan keeps the last row whose name matches.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((WorkerCInfo) list.getAdapter().getItem(i)).getName().equals("王五")) {
                row = i;
            }
        }
        assertTrue(row >= 0);
        // Clicking the candidate starts a page whose url ends with that seeker's uid.
        shadowOf(list).performItemClick(row);
        Intent page = shadowOf(company).getNextStartedActivity();
        assertTrue(page.getStringExtra("url").endsWith("uid=" + seeker.uid));
        // the company's own pages, opened with the token, go over https
        click(company, R.id.ll_company4);
        // The saved setting uses plain http, yet the opened page starts with https.
        assertTrue(shadowOf(company).getNextStartedActivity().getStringExtra("url").startsWith("https://m.jobsite.example/"));
    }
}
