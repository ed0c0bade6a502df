/*
 * Robolectric tests cover food-tasting events: the module list, an event's detail, applying with
 * photos, posting a review with photos and a video, and viewing and liking a review. Each test
 * seeds the TastingApi applications and reviews, builds the activity with Robolectric's setup
 * (create through resume), calls its handlers or clicks its views, and then checks both views and
 * server records. Writes to the api are synchronized on the api object.
 */
package com.cs090.android.activity.local_new.EatTuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.cs090.android.Cs090Application;
import com.cs090.android.R;
import com.cs090.android.ServerRule;
import com.cs090.android.activity.commom.AppWebView;
import com.cs090.android.activity.entity.ImageItem;
import com.cs090.android.activity.local_new.EatTuan.info.GridViewData;
import com.cs090.android.activity.local_new.EatTuan.info.PinlunInfo;
import com.cs090.android.activity.login.LoginActivity;
import com.cs090.android.util.MoudleHelper;
import com.cs090.server.TastingApi;
import com.cs090.server.Users;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

/** E1–E5: food-tasting events, their details, applying, reviewing with photos and a video, and likes. */
@RunWith(RobolectricTestRunner.class)
public class TastingTest {
    @Rule
    public ServerRule rule = new ServerRule();

    /** A plain screen of the app, to start module jumps from. */
    public static class Host extends com.cs090.android.baseactivities.BaseActivity {
    }

    private TastingApi api() {
        return rule.server().api(TastingApi.class);
    }

    private void applied(Users.Account a, String tasteid) {
        synchronized (api()) {
            // Applications map an event id to uid to form. An empty form counts as applied, and
            // applying again replaces the earlier form.
            api().applications.computeIfAbsent(tasteid, k -> new HashMap<String, JsonObject>()).put(a.uid, new JsonObject());
        }
    }

    private TastingApi.Review review(Users.Account a, String tasteid, String content) {
        TastingApi.Review r = new TastingApi.Review();
        r.tasteid = tasteid;
        r.uid = a.uid;
        r.content = content;
        r.pics = new JsonArray();
        // One picture address under the server's base URL.
        r.pics.add(rule.server().baseUrl() + "files/ad-1.png");
        r.video = "";
        r.videoCover = "";
        // Seeded reviews use 1, while the review posted in e4 is stored with 0 and a toast about
        // approval.
        r.status = 1;
        synchronized (api()) {
            // Computed and added under the same lock, so ids follow list size: the first review
            // gets "1".
            r.id = String.valueOf(api().reviews.size() + 1);
            api().reviews.add(r);
        }
        return r;
    }

    private static ImageItem picture(String name) throws Exception {
        File pic = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(pic);
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        ImageItem item = new ImageItem();
        item.setImagePath(pic.getPath());
        return item;
    }

    private static Intent picked(ImageItem... items) {
        ArrayList<ImageItem> list = new ArrayList<ImageItem>();
        for (ImageItem i : items) {
            list.add(i);
        }
        // The shape a picture picker result takes here: the "list" category and the selectItemMap
        // list.
        return new Intent().addCategory("list").putParcelableArrayListExtra("selectItemMap", list);
    }

    private static void awaitToast(String text) throws InterruptedException {
        ServerRule.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    private static EattuanDetailActivity detail(String tasteid) throws InterruptedException {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), EattuanDetailActivity.class).putExtra("tasteid", tasteid);
        EattuanDetailActivity d = Robolectric.buildActivity(EattuanDetailActivity.class, i).setup().get();
        // The shop name is filled only when the detail has loaded.
        ServerRule.await(() -> d.tv_shopname.getText().length() > 0);
        return d;
    }

    @Test
    public void e1_moduleListsCurrentAndPastEvents() throws Exception {
        Users.Account a = rule.login("e1user");
        applied(a, "2");
        // Reset so the helper builds its map again in this test.
        MoudleHelper.map = null;
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        // Builds the intent for the tasting module's key from a plain app screen.
        Intent intent = new MoudleHelper(host).packingIntent("main_foretaste", null);
        EatingTuanActivity list = Robolectric.buildActivity(EatingTuanActivity.class, intent).setup().get();
        ServerRule.await(() -> list.gview.getAdapter() != null && list.listview.getAdapter() != null);
        // Two current events in the list and one past event in the grid.
        assertEquals(2, list.listview.getAdapter().getCount());
        assertEquals(1, list.gview.getAdapter().getCount());
        // The second current event shows as applied, matching the application seeded for event 2.
        assertEquals("1", ((GridViewData) list.listview.getAdapter().getItem(1)).getHavApply());
        list.gview.performItemClick(null, 0, 0);
        Intent past = shadowOf(list).getNextStartedActivity();
        assertEquals("3", past.getStringExtra("tasteid"));
        // A past event opens with the extra marking it as past.
        assertEquals("wangqi", past.getStringExtra("iswangqi"));
    }

    @Test
    public void e1_withoutUserOpensLogin() {
        Cs090Application.getInstance().setUser(null);
        // With no user, the list starts LoginActivity and finishes.
        EatingTuanActivity list = Robolectric.buildActivity(EatingTuanActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        assertTrue(list.isFinishing());
    }

    @Test
    public void e2_detailShowsEventReviewsAndMap() throws Exception {
        Users.Account a = rule.login("e2user");
        // Applied and reviewed event 1, so the review and check-in parts show.
        applied(a, "1");
        review(a, "1", "e2 好吃");
        EattuanDetailActivity d = detail("1");
        assertEquals("老长沙湘菜馆", d.tv_shopname.getText().toString());
        assertEquals(View.VISIBLE, d.eatpinlun.getVisibility());
        assertEquals(View.VISIBLE, d.ll_daka.getVisibility());
        assertTrue(d.mListView.getAdapter().getCount() >= 1);
        d.yijiandaohang.performClick();
        Intent map = shadowOf(d).getNextStartedActivity();
        assertEquals(AppWebView.class.getName(), map.getComponent().getClassName());
        // The map link carries the event's coordinates.
        assertTrue(map.getStringExtra("url").startsWith("http://api.map.baidu.com/marker?location=28.19,112.98&title="));
    }

    @Test
    public void e2_withoutApplyingNoReviewButton() throws Exception {
        rule.login("e2other");
        EattuanDetailActivity d = detail("2");
        // Without an application the review button stays hidden.
        assertEquals(View.GONE, d.eatpinlun.getVisibility());
    }

    @Test
    public void e3_applyUploadsThreePhotosAndRegisters() throws Exception {
        Users.Account a = rule.login("e3user");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), TasteApplyActivity.class).putExtra("tasteid", "2");
        TasteApplyActivity apply = Robolectric.buildActivity(TasteApplyActivity.class, i).setup().get();
        String[] values = {"张三", "25", "13800000000", "wx25", "厨师"};
        for (int k = 0; k < values.length; k++) {
            // Fills the first five form fields in order.
            apply.infos.get(k).setText(values[k]);
        }
        // Checks run in order: sex first, then pictures.
        apply.clickcommit();
        assertEquals("请填写性别", ShadowToast.getTextOfLatestToast());
        apply.sex.setText("男");
        apply.clickcommit();
        assertEquals("请完善图片", ShadowToast.getTextOfLatestToast());
        // Request codes 1, 2 and 3 each fill one of the three picture slots.
        apply.onActivityResult(1, Activity.RESULT_OK, picked(picture("e3a.jpg")));
        apply.onActivityResult(2, Activity.RESULT_OK, picked(picture("e3b.jpg")));
        apply.onActivityResult(3, Activity.RESULT_OK, picked(picture("e3c.jpg")));
        apply.clickcommit();
        awaitToast("报名成功");
        JsonObject form = api().applications.get("2").get(a.uid);
        assertEquals(3, form.getAsJsonArray("pics").size());
        // "男" is sent as "1".
        assertEquals("1", form.get("sex").getAsString());
    }

    @Test
    public void e4_reviewUploadsPhotosVideoAndCover() throws Exception {
        Users.Account a = rule.login("e4user");
        applied(a, "1");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), TasteCommentActivity.class).putExtra("tasteid", "1");
        TasteCommentActivity post = Robolectric.buildActivity(TasteCommentActivity.class, i).setup().get();
        post.onclickpost();
        assertEquals("请填写评论", ShadowToast.getTextOfLatestToast());
        post.ed_comment.setText("e4 很好吃");
        post.onclickpost();
        assertEquals("至少添加一张图片", ShadowToast.getTextOfLatestToast());
        // Request code 111 brings back two pictures.
        post.onActivityResult(111, Activity.RESULT_OK, picked(picture("e4a.jpg"), picture("e4b.jpg")));
        // the recording RecordVideoActivity hands back: a video file standing in for the camera's
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "e4.mp4");
        FileOutputStream out = new FileOutputStream(video);
        out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        out.close();
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 1, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        // Granted so the video click goes on to start the recorder.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        post.findViewById(R.id.video_eat).performClick();
        Intent record = shadowOf(post).getNextStartedActivityForResult().intent;
        assertEquals(RecordVideoActivity.class.getName(), record.getComponent().getClassName());
        // Hands the recording back as its file path.
        shadowOf(post).receiveResult(record, Activity.RESULT_OK, new Intent().putExtra("videopath", video.getPath()));
        post.onclickpost();
        awaitToast("评论成功,审核通过后可见");
        TastingApi.Review r = api().reviews.get(api().reviews.size() - 1);
        assertEquals(a.uid, r.uid);
        assertEquals(2, r.pics.size());
        assertTrue(r.video.endsWith(".mp4"));
        assertTrue(r.videoCover.endsWith(".jpg"));
        // A new review is stored with status 0.
        assertEquals(0, r.status);
    }

    @Test
    public void e5_reviewCountsViewAndTakesLike() throws Exception {
        Users.Account author = rule.login("e5author");
        // The author's review on event 2; the reader then logs in and becomes the signed-in user.
        TastingApi.Review r = review(author, "2", "e5 甜品");
        Users.Account reader = rule.login("e5reader");
        Intent more = new Intent(RuntimeEnvironment.getApplication(), MoreTextActivity.class).putExtra("tasteid", "2");
        MoreTextActivity all = Robolectric.buildActivity(MoreTextActivity.class, more).setup().get();
        ServerRule.await(() -> all.mListView.getAdapter() != null);
        PinlunInfo info = null;
        // Finds the row whose comment id matches the seeded review's id.
        for (int k = 0; k < all.mListView.getAdapter().getCount(); k++) {
            PinlunInfo p = (PinlunInfo) all.mListView.getAdapter().getItem(k);
            if (p.getCommentId().equals(r.id)) {
                info = p;
            }
        }
        Intent one = new Intent(RuntimeEnvironment.getApplication(), TextDetailActivity.class).putExtra("detail", info);
        TextDetailActivity view = Robolectric.buildActivity(TextDetailActivity.class, one).setup().get();
        assertEquals("e5 甜品", view.pltext.getText().toString());
        // Opening the detail adds one view on the server.
        ServerRule.await(() -> r.views == 1);
        assertEquals(1, r.views);
        view.ll_eatzan.performClick();
        // The like count shows 1 at once, before the server records the reader.
        assertEquals("1", view.eatzan.getText().toString());
        ServerRule.await(() -> r.likers.contains(reader.uid));
        assertTrue(r.likers.contains(reader.uid));
    }
}
