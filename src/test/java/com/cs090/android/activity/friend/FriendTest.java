/*
 * Robolectric tests that drive the friend, inbox and chat screens against a server supplied by
 * ServerRule; the tests seed its FriendApi state (friendships, requests, private messages,
 * blacklists, relayed chat), build an activity, and then inspect that state again. Each test logs
 * in or signs in through the rule and builds a screen. It waits with ServerRule.await for
 * asynchronous loads, then clicks views and checks started intents, result intents, toasts and
 * server data. The helpers rows, askFriend, settle, openChat and button handle wrapped adapters,
 * the request dialog, HTTP calls still in flight and the chat input's view tree. Order matters: a
 * request is sent while the asker is logged in, and the receiver must be signed in again before
 * its screens open.
 */
package com.cs090.android.activity.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cs090.android.Cs090Application;
import com.cs090.android.R;
import com.cs090.android.ServerRule;
import com.cs090.android.StartWalk;
import com.cs090.android.activity.MainActivity;
import com.cs090.android.activity.conversation.CameraActivity;
import com.cs090.android.activity.conversation.ChatActivity;
import com.cs090.android.activity.login.LoginActivity;
import com.cs090.android.activity.user.MessageDetailActivity;
import com.cs090.android.activity.user.MyMessageActivity;
import com.cs090.android.activity.user.OtherPersonActivity;
import com.cs090.android.dialog.DialogAddFriend;
import com.cs090.android.entity.Friend;
import com.cs090.android.util.MoudleHelper;
import com.cs090.android.util.SharedprefUtil;
import com.cs090.server.FriendApi;
import com.cs090.server.ForumApi;
import com.cs090.server.Users;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zhy.http.okhttp.OkHttpUtils;

import io.rong.imkit.RongExtension;
import io.rong.imlib.RongIMClient;
import io.rong.message.TextMessage;

import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** F1–F5: another user's profile, friend requests, my friends, incoming requests, choosing friends. */
@RunWith(RobolectricTestRunner.class)
public class FriendTest {
    /**
     * JUnit builds a new instance of the test class for each test method, and so a new ServerRule
     * for each test.
     */
    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * Creates an account with the fixed password "pw" on the rule's server. Tests use the returned
     * Account as live server state: f2 reads friend_requests on it after a request has been sent.
     */
    static Users.Account user(ServerRule rule, String name) {
        return rule.server().users().add(name, "pw");
    }

    /**
     * Fetched anew from the rule's server on every call. Tests read and change its public
     * collections directly (requests, friends, pms, blacklists, chat) and lock on the object where
     * they iterate.
     */
    FriendApi friends() {
        return rule.server().api(FriendApi.class);
    }

    /**
     * Only the latest toast is returned, so each check of an asynchronous outcome compares against
     * whatever toast was shown last.
     */
    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The adapter of a list, headers and footers left out. */
    static Adapter rows(ListView list) {
        // ListView wraps its adapter in a HeaderViewListAdapter once headers or footers exist.
        // Unwrapping it makes counts and getItem skip those rows, while performItemClick positions
        // still count them, which is why the tests click position 1 for the first data row.
        Adapter a = list.getAdapter();
        return a instanceof android.widget.HeaderViewListAdapter
                ? ((android.widget.HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /**
     * Profile of another user: its details and thread list load, then the friend button first
     * opens the request screen and, once the two are friends, deletes the friendship after a
     * confirmation.
     */
    @Test
    public void f1_profileShowsThreadsAndAddsOrRemovesFriend() throws Exception {
        Users.Account me = rule.login("f1me");
        Users.Account other = user(rule, "f1other");
        other.bio = "hello";
        // The thread's timestamp is in seconds, the current time divided by 1000.
        rule.server().api(ForumApi.class).addThread("1", "f1 subject", "text", other.uid, other.username,
                System.currentTimeMillis() / 1000);
        Intent intent = new Intent().putExtra("uid", other.uid);
        OtherPersonActivity p = Robolectric.buildActivity(OtherPersonActivity.class, intent).setup().get();
        TextView name = (TextView) p.findViewById(R.id.username);
        // Profile data arrives asynchronously, so the test polls until the username is filled in
        // before it reads any other field.
        ServerRule.await(() -> name.getText().toString().equals("f1other"));
        assertEquals("hello", ((TextView) p.findViewById(R.id.bio)).getText().toString());
        TextView add = (TextView) p.findViewById(R.id.addfriend);
        assertEquals("加好友", add.getText().toString());
        // The thread list is the ListView inside the PullToRefreshListView in the pager. rows() is
        // checked for null because the adapter can still be unset while the wait is polling.
        ListView threads = ((PullToRefreshListView) p.findViewById(R.id.pager).findViewById(R.id.listView1))
                .getRefreshableView();
        ServerRule.await(() -> rows(threads) != null && rows(threads).getCount() == 1);
        assertEquals(1, rows(threads).getCount());

        // Before any friendship exists, the button starts AddFriendActivity and passes the
        // profile's username in the "name" extra.
        add.performClick();
        Intent request = shadowOf(p).getNextStartedActivity();
        assertEquals(AddFriendActivity.class.getName(), request.getComponent().getClassName());
        assertEquals("f1other", request.getStringExtra("name"));

        // The friendship is made on the server and a new activity is built, so the profile loads
        // with the relationship already in place and shows the delete label.
        friends().befriend(me.uid, other.uid);
        p = Robolectric.buildActivity(OtherPersonActivity.class, intent).setup().get();
        TextView del = (TextView) p.findViewById(R.id.addfriend);
        ServerRule.await(() -> del.getText().toString().equals("删除好友"));
        del.performClick();
        // The delete goes through the dialog's ok button. Only after the success toast does the
        // server stop reporting the two as friends and the label switch back.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        ServerRule.await(() -> "删除好友成功".equals(toast()));
        assertFalse(friends().areFriends(me.uid, other.uid));
        assertEquals("加好友", del.getText().toString());
    }

    /**
     * Opening a profile through rule.open without a login, then pressing the friend button, starts
     * LoginActivity instead of the request screen.
     */
    @Test
    public void f1_addFriendWhileLoggedOutOpensLogin() throws Exception {
        Users.Account other = user(rule, "f1guestview");
        OtherPersonActivity p = rule.open(OtherPersonActivity.class, new Intent().putExtra("uid", other.uid));
        TextView name = (TextView) p.findViewById(R.id.username);
        ServerRule.await(() -> name.getText().toString().equals("f1guestview"));
        p.findViewById(R.id.addfriend).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Friend requests can be sent from AddFriendActivity with a note, or from DialogAddFriend.
     * Either way the target's friend_requests count goes up by one, and the request alone does not
     * make the two friends.
     */
    @Test
    public void f2_requestSentFromScreenOrDialog() throws Exception {
        Users.Account me = rule.login("f2me");
        Users.Account other = user(rule, "f2other");
        // The screen takes the current user's token from the application object and the target
        // username in "name".
        Intent intent = new Intent().putExtra("token", Cs090Application.getInstance().getUser_2().getToken())
                .putExtra("name", "f2other");
        AddFriendActivity screen = Robolectric.buildActivity(AddFriendActivity.class, intent).setup().get();
        ((TextView) screen.findViewById(R.id.note)).setText("我是f2");
        // The menu view sends the request. The screen then finishes on its own with RESULT_OK,
        // which is why the test waits for isFinishing.
        screen.findViewById(R.id.menu).performClick();
        ServerRule.await(screen::isFinishing);
        assertEquals("发送请求成功", toast());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(1, other.friend_requests);
        // The note typed in the screen is stored on the newest request on the server.
        assertEquals("我是f2", friends().requests.get(friends().requests.size() - 1).note);

        Users.Account third = user(rule, "f2third");
        // The dialog is called in the order init, setFriendName, show, and askFriend uses the same
        // order. Here it is hosted by the screen that has already finished.
        DialogAddFriend dialog = new DialogAddFriend(screen);
        dialog.init();
        dialog.setFriendName("f2third");
        dialog.show();
        dialog.findViewById(R.id.ok).performClick();
        ServerRule.await(() -> !dialog.isShowing());
        assertEquals("发送请求成功", toast());
        assertEquals(1, third.friend_requests);
        assertFalse(friends().areFriends(me.uid, third.uid));
    }

    /**
     * "My friends" list: rows are grouped by sort letter, a header row carries the count of
     * pending requests, a friend row opens that friend's profile, and the header opens the request
     * list.
     */
    @Test
    public void f3_myFriendsByLetterOpenProfileAndRequests() throws Exception {
        Users.Account me = rule.login("f3me");
        // The names cover two Latin names starting with f, a Chinese name and a name starting with
        // a digit, to exercise the letter grouping.
        for (String name : new String[] {"f3zed", "张三", "f3amy", "9f3"}) {
            friends().befriend(me.uid, user(rule, name).uid);
        }
        // f3asker logs in and sends a request to f3me, then f3me is signed in again. This gives
        // the header a pending count of 1.
        rule.login("f3asker");
        askFriend(rule, "f3me");
        rule.signIn(me);

        FriendListNotForChooseActivity list = Robolectric.buildActivity(FriendListNotForChooseActivity.class)
                .setup().get();
        assertEquals("我的好友", ((TextView) list.findViewById(R.id.title)).getText().toString());
        ListView lv = (ListView) list.findViewById(R.id.listview);
        ServerRule.await(() -> lv.getAdapter() != null);
        Adapter a = rows(lv);
        String order = "";
        for (int i = 0; i < a.getCount(); i++) {
            Friend f = (Friend) a.getItem(i);
            order += f.getSortLetters() + ":" + f.getFusername() + " ";
        }
        // Expected grouping: both f names under F, amy before zed, the Chinese name under Z, and
        // the digit-led name under "#" at the end.
        assertEquals("F:f3amy F:f3zed Z:张三 #:9f3 ", order);
        // Position 0 of the full adapter, not of rows(), is the header row, and its newnum badge
        // shows the single pending request.
        assertEquals("1", ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.newnum)).getText()
                .toString());

        // Position 1 is the first data row because of the header. The profile intent carries that
        // friend's uid in "uid".
        lv.performItemClick(null, 1, 0);
        Intent profile = shadowOf(list).getNextStartedActivity();
        assertEquals(OtherPersonActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(((Friend) a.getItem(0)).getFuid(), profile.getStringExtra("uid"));
        lv.getAdapter().getView(0, null, lv).performClick();
        assertEquals(NewFriendListActivity.class.getName(),
                shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Typing "f3bob" into the filter box leaves one data row, and clicking position 1 opens bob's
     * profile rather than the first friend's.
     */
    @Test
    public void f3_filteredRowOpensThatFriend() throws Exception {
        Users.Account me = rule.login("f3filter");
        friends().befriend(me.uid, user(rule, "f3ann").uid);
        Users.Account bob = user(rule, "f3bob");
        friends().befriend(me.uid, bob.uid);
        FriendListNotForChooseActivity list = rule.open(FriendListNotForChooseActivity.class, new Intent());
        ListView lv = (ListView) list.findViewById(R.id.listview);
        ServerRule.await(() -> lv.getAdapter() != null);
        ((TextView) list.findViewById(R.id.edittext)).setText("f3bob");
        assertEquals(1, rows(lv).getCount());
        lv.performItemClick(null, 1, 0);
        assertEquals(bob.uid, shadowOf(list).getNextStartedActivity().getStringExtra("uid"));
    }

    /**
     * After the request list returns accepted friends, the list adds them under their letters and
     * sets the header badge from the returned "num".
     */
    @Test
    public void acceptedFriendsJoinTheirLetterAndTheBadgeCountsDown() throws Exception {
        Users.Account me = rule.login("accme");
        friends().befriend(me.uid, user(rule, "accbob").uid);
        rule.login("accx");
        askFriend(rule, "accme");
        rule.login("accy");
        askFriend(rule, "accme");
        rule.signIn(me);
        FriendListNotForChooseActivity list = Robolectric.buildActivity(FriendListNotForChooseActivity.class)
                .setup().get();
        ListView lv = (ListView) list.findViewById(R.id.listview);
        ServerRule.await(() -> lv.getAdapter() != null);
        // Clicking the header starts the request list. The test then answers that intent itself
        // instead of running the screen.
        lv.getAdapter().getView(0, null, lv).performClick();
        Intent requests = shadowOf(list).getNextStartedActivity();
        ArrayList<Friend> accepted = new ArrayList<Friend>();
        for (String name : new String[] {"9zz", "abe"}) {
            Friend f = new Friend();
            f.setFusername(name);
            accepted.add(f);
        }
        // The fake result carries num 1 and two accepted friends, one with a letter-led name and
        // one with a digit-led name.
        shadowOf(list).receiveResult(requests, Activity.RESULT_OK,
                new Intent().putExtra("num", 1).putParcelableArrayListExtra("list", accepted));
        String order = "";
        for (int i = 0; i < rows(lv).getCount(); i++) {
            Friend f = (Friend) rows(lv).getItem(i);
            order += f.getSortLetters() + ":" + f.getFusername() + " ";
        }
        // "abe" joins the A group after the existing accbob, and "9zz" goes to "#".
        assertEquals("A:accbob A:abe #:9zz ", order);
        // The badge now shows 1 from the result's "num", although two requests had been sent.
        assertEquals("1", ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.newnum)).getText()
                .toString());
    }

    /** Sends a friend request from the logged-in user through the dialog. */
    static void askFriend(ServerRule rule, String name) throws Exception {
        // A bare Activity is enough to host the dialog. The caller decides which user sends the
        // request by logging in first.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DialogAddFriend dialog = new DialogAddFriend(host);
        dialog.init();
        dialog.setFriendName(name);
        dialog.show();
        dialog.findViewById(R.id.ok).performClick();
        // Returning only after the dialog closes means the request is done before the caller
        // switches user. In f2 the server had counted the request once the dialog closed.
        ServerRule.await(() -> !dialog.isShowing());
    }

    /**
     * Incoming requests: the first is agreed and the second refused. The friendship exists only
     * for the agreed one, each row shows its outcome, and Back returns the count and the newly
     * added friends.
     */
    @Test
    public void f4_requestsAgreedOrRefused() throws Exception {
        // f4me is created without logging in. dan and eve each log in and send a request, then
        // f4me signs in and has exactly two pending.
        Users.Account me = user(rule, "f4me");
        Users.Account dan = rule.login("f4dan");
        askFriend(rule, "f4me");
        Users.Account eve = rule.login("f4eve");
        askFriend(rule, "f4me");
        rule.signIn(me);
        assertEquals(2, me.friend_requests);

        NewFriendListActivity screen = Robolectric.buildActivity(NewFriendListActivity.class).setup().get();
        ListView lv = ((PullToRefreshListView) screen.findViewById(R.id.listView1)).getRefreshableView();
        ServerRule.await(() -> rows(lv).getCount() == 2);
        android.widget.BaseAdapter a = (android.widget.BaseAdapter) rows(lv);
        View first = a.getView(0, null, lv);
        assertEquals("对方请求添加你为好友", ((TextView) first.findViewById(R.id.note)).getText().toString());
        // Row 0 is dan's request and row 1 is eve's. The assertions below depend on that order.
        first.findViewById(R.id.btn_agree).performClick();
        a.getView(1, null, lv).findViewById(R.id.btn_refuse).performClick();
        // Both answers are checked through server state: dan is a friend, and the pending count
        // has dropped to 0.
        ServerRule.await(() -> friends().areFriends(me.uid, dan.uid) && me.friend_requests == 0);
        // Replies can still be arriving after the server has changed, so settle lets every call
        // finish and its callbacks run before the status labels are read.
        settle();
        assertTrue(friends().areFriends(me.uid, dan.uid));
        assertFalse(friends().areFriends(me.uid, eve.uid));
        assertEquals("已同意", ((TextView) a.getView(0, null, lv).findViewById(R.id.status)).getText().toString());
        assertEquals("已拒绝", ((TextView) a.getView(1, null, lv).findViewById(R.id.status)).getText().toString());

        screen.onBackPressed();
        Intent result = shadowOf(screen).getResultIntent();
        // "num" is 2 because both requests were answered, while "list" holds only dan, the one
        // friend who was added.
        assertEquals(2, result.getIntExtra("num", 0));
        ArrayList<Friend> added = result.getParcelableArrayListExtra("list");
        assertEquals(1, added.size());
        assertEquals("f4dan", added.get(0).getFusername());
    }

    /**
     * Choose mode is set by the REQUESTCODE extra. It returns the ticked friends under
     * "chooselist" with category "limit", and it stores the list in the local database so a later
     * screen can show it without the server.
     */
    @Test
    public void f5_chosenFriendsReturnedAndCached() throws Exception {
        Users.Account me = rule.login("f5me");
        Users.Account fay = user(rule, "f5fay");
        friends().befriend(me.uid, fay.uid);
        friends().befriend(me.uid, user(rule, "f5gus").uid);
        Intent intent = new Intent().putExtra("REQUESTCODE", FriendListActivity.REQUESTCODECHOOSE);
        FriendListActivity screen = Robolectric.buildActivity(FriendListActivity.class, intent).setup().get();
        assertEquals("选择好友", ((TextView) screen.findViewById(R.id.title)).getText().toString());
        ListView lv = (ListView) screen.findViewById(R.id.listview);
        ServerRule.await(() -> lv.getAdapter() != null);
        assertEquals(2, rows(lv).getCount());
        // The first data row is f5fay, as the result below confirms.
        rows(lv).getView(0, null, lv).findViewById(R.id.checkbox).performClick();
        screen.findViewById(R.id.menu).performClick();
        Intent result = shadowOf(screen).getResultIntent();
        assertTrue(result.hasCategory("limit"));
        ArrayList<Friend> chosen = result.getParcelableArrayListExtra("chooselist");
        assertEquals("f5fay", chosen.get(0).getFusername());
        assertEquals(1, chosen.size());

        // Caching is asynchronous, so the test waits until both friends appear in the local table.
        ServerRule.await(() -> cached(me) == 2);
        // Emptying the server's friend set means the second screen, opened without REQUESTCODE,
        // can only get its two rows from the local cache.
        friends().friends.get(me.uid).clear();
        FriendListActivity again = Robolectric.buildActivity(FriendListActivity.class).setup().get();
        assertEquals(2, rows((ListView) again.findViewById(R.id.listview)).getCount());
    }

    /**
     * Counts the locally stored Friend rows whose "mid" equals the user's uid. Any database error
     * gives -1, which never matches, so await keeps polling.
     */
    static long cached(Users.Account me) {
        try {
            return Cs090Application.getInstance().getDbUtils().findAll(
                    com.lidroid.xutils.db.sqlite.Selector.from(Friend.class).where("mid", "=", me.uid)).size();
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * In the default @ mode, ticking an eleventh friend shows the limit toast. The result, with
     * category "atlist", carries 10 friends under "atlist".
     */
    @Test
    public void atListTakesAtMostTenFriends() throws Exception {
        Users.Account me = rule.login("atme");
        // Usernames "ata" through "atk", eleven friends in all.
        for (int i = 0; i < 11; i++) {
            friends().befriend(me.uid, user(rule, "at" + (char) ('a' + i)).uid);
        }
        FriendListActivity screen = Robolectric.buildActivity(FriendListActivity.class).setup().get();
        ListView lv = (ListView) screen.findViewById(R.id.listview);
        ServerRule.await(() -> lv.getAdapter() != null);
        for (int i = 0; i < 11; i++) {
            rows(lv).getView(i, null, lv).findViewById(R.id.checkbox).performClick();
        }
        assertEquals("最多只能@10个好友", toast());
        screen.findViewById(R.id.menu).performClick();
        Intent result = shadowOf(screen).getResultIntent();
        assertTrue(result.hasCategory("atlist"));
        assertEquals(10, result.getParcelableArrayListExtra("atlist").size());
    }

    /** Waits until no request is in flight and their replies have been handled. */
    static void settle() throws Exception {
        // OkHttpUtils' shared client counts the calls still running. Zero means no HTTP request is
        // outstanding.
        ServerRule.await(() -> OkHttpUtils.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        // Idling the main looper then runs the callbacks those calls posted, so views reflect the
        // replies.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static ListView list(Activity a) {
        // The inbox and chat screens both keep their list in a PullToRefreshListView with id
        // listView1. This returns the ListView inside it.
        return ((PullToRefreshListView) a.findViewById(R.id.listView1)).getRefreshableView();
    }

    /**
     * Inbox: one data row per user conversation plus a system row, with the system message, sent
     * from uid "0", shown only as a badge. Tapping opens the matching detail screen, and the menu
     * opens the friend list.
     */
    @Test
    public void f6_inboxListsConversationsAndSystemRow() throws Exception {
        Users.Account me = rule.login("f6me");
        Users.Account hal = user(rule, "f6hal");
        friends().addPm(hal.uid, me.uid, "hello");
        friends().addPm("0", me.uid, "欢迎");
        MyMessageActivity inbox = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
        ListView lv = list(inbox);
        // Only hal's conversation counts in rows(). The system row sits outside the data rows, at
        // position 1 of the full adapter.
        ServerRule.await(() -> rows(lv).getCount() == 1);
        View row = rows(lv).getView(0, null, lv);
        assertEquals("f6hal", ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals("hello", ((TextView) row.findViewById(R.id.content)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.num).getVisibility());
        TextView system = (TextView) lv.getAdapter().getView(1, null, lv).findViewById(R.id.newnum);
        assertEquals("1", system.getText().toString());

        // A user row opens MessageDetailActivity with category "user" and toUid. The system row,
        // clicked at position 1, opens it without the category.
        row.findViewById(R.id.ll_all).performClick();
        Intent chat = shadowOf(inbox).getNextStartedActivity();
        assertEquals(MessageDetailActivity.class.getName(), chat.getComponent().getClassName());
        assertTrue(chat.hasCategory("user"));
        assertEquals(hal.uid, chat.getStringExtra("toUid"));
        lv.performItemClick(null, 1, 0);
        Intent notices = shadowOf(inbox).getNextStartedActivity();
        assertFalse(notices.hasCategory("user"));
        inbox.findViewById(R.id.menu).performClick();
        assertEquals(FriendListNotForChooseActivity.class.getName(),
                shadowOf(inbox).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * A long click opens a list dialog. Item 0 removes one conversation (3 to 2), and item 1
     * clears the rest (2 to 0), both on the server and in the list.
     */
    @Test
    public void deleteOneConversationThenClearAll() throws Exception {
        Users.Account me = rule.login("delme");
        friends().addPm(user(rule, "delone").uid, me.uid, "1");
        // Here me is the sender, so a conversation me started also counts as a row.
        friends().addPm(me.uid, user(rule, "deltwo").uid, "2");
        friends().addPm(user(rule, "delthree").uid, me.uid, "3");
        MyMessageActivity inbox = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
        ListView lv = list(inbox);
        ServerRule.await(() -> rows(lv).getCount() == 3);
        rows(lv).getView(0, null, lv).findViewById(R.id.ll_all).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ServerRule.await(() -> conversations(me) == 2);
        assertEquals(2, rows(lv).getCount());
        rows(lv).getView(0, null, lv).findViewById(R.id.ll_all).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ServerRule.await(() -> conversations(me) == 0);
        assertEquals(0, rows(lv).getCount());
    }

    /**
     * Counts messages that me has not deleted, locking on FriendApi while iterating. Each seeded
     * conversation has exactly one message, so this equals the number of conversations.
     */
    int conversations(Users.Account me) {
        int n = 0;
        synchronized (friends()) {
            for (FriendApi.Pm pm : friends().pms) {
                n += pm.deletedBy.contains(me.uid) ? 0 : 1;
            }
        }
        return n;
    }

    static Intent chatWith(Users.Account other) {
        // The same intent shape the inbox starts for a user row: category "user", toUid and
        // toName.
        return new Intent().addCategory("user").putExtra("toUid", other.uid).putExtra("toName", other.username);
    }

    /**
     * Conversation screen: it records the open chat in preferences, marks incoming messages read,
     * shows a sent message at once and sends it to the server, toggles the blacklist from the
     * menu, and resets the record on pause.
     */
    @Test
    public void f7_conversationSendsAndBlocks() throws Exception {
        Users.Account me = rule.login("f7me");
        Users.Account ivy = user(rule, "f7ivy");
        friends().addPm(ivy.uid, me.uid, "hi");
        org.robolectric.android.controller.ActivityController<MessageDetailActivity> c =
                Robolectric.buildActivity(MessageDetailActivity.class, chatWith(ivy)).setup();
        MessageDetailActivity chat = c.get();
        // While the chat is open, "currentChatId" holds the other user's uid. After pause it
        // becomes "-1".
        assertEquals(ivy.uid, com.cs090.android.util.SharedprefUtil.get(chat, "currentChatId", ""));
        ListView lv = list(chat);
        ServerRule.await(() -> rows(lv).getCount() == 1);
        assertFalse(friends().pms.get(friends().pms.size() - 1).isnew);

        ((TextView) chat.findViewById(R.id.commenttext)).setText("你好");
        chat.findViewById(R.id.btn_send).performClick();
        // The row appears right after the click, before the server confirms. The next wait checks
        // that the message reached the server from me to ivy.
        assertEquals(2, rows(lv).getCount());
        ServerRule.await(() -> friends().pms.size() > 0 && "你好".equals(friends().pms.get(friends().pms.size() - 1).message));
        FriendApi.Pm sent = friends().pms.get(friends().pms.size() - 1);
        assertEquals(me.uid + ">" + ivy.uid, sent.from + ">" + sent.to);

        // The menu toggles the blacklist: the first click adds ivy and the second removes her,
        // each confirmed by its own toast.
        chat.findViewById(R.id.menu).performClick();
        ServerRule.await(() -> "加入黑名单成功".equals(toast()));
        assertTrue(friends().blacklists.get(me.uid).contains(ivy.uid));
        chat.findViewById(R.id.menu).performClick();
        ServerRule.await(() -> "解除黑名单成功".equals(toast()));
        assertFalse(friends().blacklists.get(me.uid).contains(ivy.uid));
        c.pause();
        assertEquals("-1", com.cs090.android.util.SharedprefUtil.get(chat, "currentChatId", ""));
    }

    /**
     * Opened with toName "系统消息" and no toUid, the screen shows notices read-only with the input
     * bar gone, and still marks the notice read.
     */
    @Test
    public void systemNoticesAreReadOnly() throws Exception {
        Users.Account me = rule.login("notme");
        friends().addPm("0", me.uid, "欢迎");
        MessageDetailActivity notices = Robolectric.buildActivity(MessageDetailActivity.class,
                new Intent().putExtra("toName", "系统消息")).setup().get();
        ListView lv = list(notices);
        ServerRule.await(() -> rows(lv).getCount() == 1);
        assertEquals(View.GONE, notices.findViewById(R.id.bottom_layout).getVisibility());
        assertFalse(friends().pms.get(friends().pms.size() - 1).isnew);
    }

    /**
     * If the partner account no longer exists, the chat screen shows a toast and finishes itself.
     */
    @Test
    public void unknownUserClosesTheConversation() throws Exception {
        rule.login("closeme");
        Users.Account gone = user(rule, "closegone");
        rule.server().users().remove(gone);
        MessageDetailActivity chat = Robolectric.buildActivity(MessageDetailActivity.class, chatWith(gone))
                .setup().get();
        ServerRule.await(chat::isFinishing);
        assertEquals("该用户不存在", toast());
    }

    /** The button of the chat input with this text. */
    static View button(View v, String text) {
        // A depth-first search that checks the view itself before its children, in child order. It
        // returns the first Button whose text matches exactly, or null if there is none.
        if (v instanceof android.widget.Button && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View found = button(((android.view.ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    ChatActivity openChat(Users.Account other) {
        // The chat is opened through MoudleHelper's "chat_chat" route with targetId and title. A
        // SearchFriendActivity only serves as its host.
        java.util.Map<String, String> params = new java.util.HashMap<String, String>();
        params.put("targetId", other.uid);
        params.put("title", other.username);
        Intent intent = new MoudleHelper(Robolectric.buildActivity(SearchFriendActivity.class).setup().get())
                .packingIntent("chat_chat", params);
        assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
        // a copy, as startActivity hands on: MoudleHelper keeps and reuses its intents
        return Robolectric.buildActivity(ChatActivity.class, new Intent(intent)).setup().get();
    }

    FriendApi.ChatMessage lastChat() {
        synchronized (friends()) {
            // Returns the newest relayed chat message, or null if there is none yet. It locks on
            // FriendApi like the other readers.
            return friends().chat.isEmpty() ? null : friends().chat.get(friends().chat.size() - 1);
        }
    }

    /**
     * Sending text from the module chat: the server copy gets type 1, with the emoji written as an
     * HTML numeric entity, and the IM history keeps the raw text.
     */
    @Test
    public void f8_chatFromModuleSendsThroughServerAndIm() throws Exception {
        Users.Account me = rule.login("f8me");
        Users.Account jill = user(rule, "f8jill");
        ChatActivity chat = openChat(jill);
        assertEquals("f8jill", ((TextView) chat.findViewById(R.id.title)).getText().toString());
        View input = chat.findViewById(R.id.chat_conversation);
        assertNotNull(button(input, "拍照"));
        ((RongExtension) ((android.view.ViewGroup) input).getChildAt(0)).getInputEditText()
                .setText("你好\uD83D\uDE00");
        button(input, "发送").performClick();
        ServerRule.await(() -> RongIMClient.getInstance().getHistoryMessages(jill.uid).size() == 1);
        FriendApi.ChatMessage relayed = lastChat();
        assertEquals(me.uid + ">" + jill.uid + ":1:你好&#128512;",
                relayed.frommid + ">" + relayed.tomid + ":" + relayed.type + ":" + relayed.message);
        assertEquals("你好\uD83D\uDE00",
                ((TextMessage) RongIMClient.getInstance().getHistoryMessages(jill.uid).get(0).getContent()).getContent());
    }

    /**
     * After MainActivity has stored "rongtoken" (here equal to the uid), messages sent from the
     * chat carry me as their sender.
     */
    @Test
    public void f8_afterStartChatMessagesCarryTheirSender() throws Exception {
        Users.Account me = rule.login("f8sender");
        Users.Account tom = user(rule, "f8tom");
        StartWalk.clockRunsInRealTime();
        MainActivity main = rule.open(MainActivity.class, new Intent());
        // The token is written asynchronously, so the test waits for a non-empty value before
        // opening the chat.
        ServerRule.await(() -> !SharedprefUtil.getString(main, "rongtoken", "").isEmpty());
        assertEquals(me.uid, SharedprefUtil.getString(main, "rongtoken", ""));
        View input = openChat(tom).findViewById(R.id.chat_conversation);
        ((RongExtension) ((android.view.ViewGroup) input).getChildAt(0)).getInputEditText().setText("在吗");
        button(input, "发送").performClick();
        ServerRule.await(() -> RongIMClient.getInstance().getHistoryMessages(tom.uid).size() == 1);
        assertEquals(me.uid, RongIMClient.getInstance().getHistoryMessages(tom.uid).get(0).getSenderUserId());
    }

    /**
     * A picture from the picker and a photo from CameraActivity are each relayed as type 2 with
     * the Uri string as the message. Both appear in the IM history.
     */
    @Test
    public void picturesFromPickerOrCameraAreRelayedAsImages() throws Exception {
        rule.login("picme");
        Users.Account kim = user(rule, "pickim");
        ChatActivity chat = openChat(kim);
        View input = chat.findViewById(R.id.chat_conversation);
        android.net.Uri picked = android.net.Uri.parse("file:///sdcard/picked.jpg");
        button(input, "图片").performClick();
        // The picker's request intent is answered with the chosen Uri in its data.
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(picked));
        ServerRule.await(() -> lastChat() != null && lastChat().tomid.equals(kim.uid));
        assertEquals("2:" + picked, lastChat().type + ":" + lastChat().message);

        android.net.Uri photo = android.net.Uri.parse("file:///sdcard/photo.jpg");
        button(input, "拍照").performClick();
        Intent camera = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        ArrayList<android.net.Uri> shot = new ArrayList<android.net.Uri>();
        shot.add(photo);
        // The camera returns its photos as a Uri list under Intent.EXTRA_RETURN_RESULT. The
        // relayed message is that photo's Uri.
        shadowOf(chat).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra(Intent.EXTRA_RETURN_RESULT, shot));
        ServerRule.await(() -> lastChat().message.equals(photo.toString()));
        assertEquals(photo.toString(), lastChat().message);
        assertEquals(2, RongIMClient.getInstance().getHistoryMessages(kim.uid).size());
    }

    /**
     * Text is sent, then a picture before the text's server reply is handled. Both still reach the
     * IM history, and the expected order puts the picture first.
     */
    @Test
    public void aTextWhoseReplyComesAfterAPictureIsStillSent() throws Exception {
        rule.login("f8both");
        Users.Account lee = user(rule, "f8lee");
        ChatActivity chat = openChat(lee);
        View input = chat.findViewById(R.id.chat_conversation);
        ((RongExtension) ((android.view.ViewGroup) input).getChildAt(0)).getInputEditText().setText("先发字");
        button(input, "发送").performClick();
        // a picture goes out before the server's answer to the text is handed to the screen
        button(input, "图片").performClick();
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.parse("file:///sdcard/after.jpg")));
        ServerRule.await(() -> RongIMClient.getInstance().getHistoryMessages(lee.uid).size() == 2);
        String sent = "";
        for (io.rong.imlib.model.Message m : RongIMClient.getInstance().getHistoryMessages(lee.uid)) {
            // Non-text messages are written as "图" so the sequence of content kinds can be
            // compared as one string.
            sent += m.getContent() instanceof TextMessage ? ((TextMessage) m.getContent()).getContent() + ";" : "图;";
        }
        assertEquals("图;先发字;", sent);
    }

    /**
     * When the partner has blacklisted me, the message shown at once is removed again after the
     * server refuses it. The typed text is put back in the input and a toast explains why.
     */
    @Test
    public void aRefusedMessageIsTakenBack() throws Exception {
        Users.Account me = rule.login("f7refused");
        Users.Account ivy = user(rule, "f7blocker");
        friends().addPm(ivy.uid, me.uid, "hi");
        synchronized (friends()) {
            // The blacklist entry is set on the server under ivy's uid, locking on FriendApi,
            // before the chat opens.
            friends().blacklists.computeIfAbsent(ivy.uid, k -> new java.util.LinkedHashSet<String>()).add(me.uid);
        }
        MessageDetailActivity chat = rule.open(MessageDetailActivity.class, chatWith(ivy));
        ListView lv = list(chat);
        ServerRule.await(() -> rows(lv).getCount() == 1);
        TextView input = (TextView) chat.findViewById(R.id.commenttext);
        input.setText("在吗");
        chat.findViewById(R.id.btn_send).performClick();
        // Two rows right after sending, then back to one once the refusal arrives.
        assertEquals(2, rows(lv).getCount());
        ServerRule.await(() -> rows(lv).getCount() == 1);
        assertEquals(1, rows(lv).getCount());
        assertEquals("在吗", input.getText().toString());
        assertEquals("对方已将你加入黑名单", toast());
    }
}
