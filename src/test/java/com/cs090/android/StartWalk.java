/*
 * Walks the app from a launcher intent to MainActivity, one started activity at a time, on a clock
 * that follows real time. For each screen, answer repeatedly settles the main looper, prints what
 * is shown, and performs one action: grant an outstanding permission request, tap the dialog's ok
 * button, swipe the guide pager, tap its last page, or advance the clock. It stops when the screen
 * starts another activity. settle records permission-request intents in a static field, and answer
 * reads that field to deliver the grant, so settle must run before each answer.
 */
package com.cs090.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.cs090.android.activity.IntentParseActivity;
import com.cs090.android.activity.MainActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command (README "Start"): runs the app from its launcher against the server stand-in, as a
 * first-time user who agrees to the privacy terms and grants each permission, follows every activity
 * started and prints each screen reached until MainActivity's four tabs show. Its name is not one that
 * surefire runs by default; run it with -Dtest=StartWalk.
 */
@RunWith(RobolectricTestRunner.class)
public class StartWalk {
    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void walk() throws Exception {
        // Started before the first screen, so countdowns and self-reposting runnables move forward
        // while the walk waits.
        clockRunsInRealTime();
        Intent next = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), IntentParseActivity.class);
        // At most 20 screens. If answer returns null before MainActivity is reached, the loop ends
        // and the walk fails below.
        for (int step = 0; step < 20 && next != null; step++) {
            Activity screen = Robolectric.buildActivity(activityClass(next), next).setup().get();
            next = answer(screen);
            if (screen instanceof MainActivity) {
                for (int id : new int[] {R.id.tv_indexc, R.id.tv_social, R.id.tv_local, R.id.tv_find}) {
                    if (!screen.findViewById(id).isShown()) {
                        throw new AssertionError("a tab of MainActivity does not show");
                    }
                }
                System.out.println("MainActivity: the four tabs show; the walk ends.");
                return;
            }
        }
        throw new AssertionError("MainActivity was not reached");
    }

    /** Lets the screen settle, prints it, answers its dialog or permission requests, returns what it starts. */
    public static Intent answer(Activity screen) throws Exception {
        // getLastRequestedPermission keeps returning the same request after it has been answered.
        // Remembering the one last granted stops it from being granted again in every round.
        ShadowActivity.PermissionsRequest answered = null;
        String shown = null;
        // Each of the up to 100 rounds takes at most one action, in priority order. A started
        // activity ends this screen, MainActivity or a finishing screen returns null, and
        // otherwise the first applicable of: grant, tap ok, swipe, tap the last page, or advance
        // the clock by 1 s.
        for (int i = 0; i < 100; i++) {
            Intent started = settle(screen);
            shown = print(screen, shown);
            ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
            String[] asked = request == null || request == answered ? null : request.requestedPermissions;
            Dialog dialog = ShadowDialog.getLatestDialog();
            ViewPager pager = find(screen.getWindow().getDecorView(), ViewPager.class);
            if (started != null) {
                return started;
            } else if (screen instanceof MainActivity || screen.isFinishing()) {
                return null;
            } else if (asked != null) {
                System.out.println("  (grants " + Arrays.toString(asked) + ")");
                // Granting at the application level makes later permission checks pass.
                // receiveResult then delivers the grant as the result of the request intent that
                // settle recorded, with names and results in the extras the platform's permission
                // result carries.
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
                answered = request;
                // One PERMISSION_GRANTED for each name asked, in the same order.
                int[] granted = new int[asked.length];
                Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
                shadowOf(screen).receiveResult(permissionRequest, Activity.RESULT_OK, new Intent()
                        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", granted));
            } else if (shownOn(dialog, screen)
                    && dialog.findViewById(R.id.ok) != null) {
                System.out.println("  (taps " + ((TextView) dialog.findViewById(R.id.ok)).getText() + ")");
                dialog.findViewById(R.id.ok).performClick();
            } else if (pager != null && pager.getCurrentItem() < pager.getAdapter().getCount() - 1) {
                // The printed page number is 1-based and is the page being moved to: current item
                // 0 prints "page 2".
                System.out.println("  (swipes to page " + (pager.getCurrentItem() + 2) + ")");
                pager.setCurrentItem(pager.getCurrentItem() + 1);
            } else if (pager != null) {
                System.out.println("  (taps the last page)");
                // On the last page, every child with a click listener is clicked, since which
                // child holds the current page is not looked up.
                for (int c = 0; c < pager.getChildCount(); c++) {
                    if (pager.getChildAt(c).hasOnClickListeners()) {
                        pager.getChildAt(c).performClick();
                    }
                }
            } else {
                // Nothing to act on: advancing the clock by 1 s lets timed posts, such as a
                // countdown, fire.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            }
        }
        // Reached after 100 rounds without a start or finish; the walk then fails as not having
        // reached MainActivity.
        return null;
    }

    /**
     * Written by settle and read by answer: the last started intent without a component.
     */
    private static Intent permissionRequest;
    private static Thread clock;

    /**
     * Robolectric's clock stands still unless told; a screen that scrolls by re-posting itself until its
     * time is up (the index tab's pull-to-refresh) would loop for ever. So, as on a device, it runs.
     */
    public static synchronized void clockRunsInRealTime() {
        // Later calls do nothing, so there is at most one clock thread per JVM.
        if (clock != null) {
            return;
        }
        // Every 10 ms or so, advances Robolectric's clock by the real nanoseconds elapsed since
        // the previous round. Only an interrupt ends it. None is sent here, so the daemon flag is
        // what lets the JVM exit.
        clock = new Thread(() -> {
            long last = System.nanoTime();
            while (true) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    return;
                }
                long now = System.nanoTime();
                ShadowSystemClock.advanceBy(Duration.ofNanos(now - last));
                last = now;
            }
        });
        clock.setDaemon(true);
        clock.start();
    }

    /** Runs the main looper while server replies arrive; returns the next activity started, if any. */
    public static Intent settle(Activity screen) throws InterruptedException {
        // 30 rounds of 20 ms give about 600 ms of real time for replies to arrive from OkHttp's
        // threads, with each arrival handled on the next idle.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Intent started;
        // Intents without a component are taken as permission requests and recorded, the last one
        // winning. The first intent with a component is returned, or null if the queue runs dry.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && started.getComponent() == null) {
            permissionRequest = started;
        }
        return started;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        // Requires an intent with an explicit component; an implicit one has no component to load.
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }

    /** The dialog is showing on this screen. */
    private static boolean shownOn(Dialog dialog, Activity screen) {
        // A null or hidden dialog yields a null context, which never equals a non-null screen.
        // Otherwise, wrappers such as a themed context are unwrapped until the screen or a plain
        // context is reached.
        Context context = dialog == null || !dialog.isShowing() ? null : dialog.getContext();
        while (context instanceof ContextWrapper && context != screen) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context == screen;
    }

    /**
     * Depth-first, children in order, the view itself first; the first match wins.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Prints the screen's name and the texts it shows, unless they are those printed last; returns them. */
    private static String print(Activity screen, String last) {
        List<String> texts = new ArrayList<String>();
        collect(screen.getWindow().getDecorView(), texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (shownOn(dialog, screen)) {
            collect(dialog.getWindow().getDecorView(), texts);
        }
        if (ShadowToast.getLatestToast() != null) {
            // The latest toast stays the latest until another is shown, so it is added in every
            // round after it appears.
            texts.add("toast: " + ShadowToast.getTextOfLatestToast());
        }
        // The screen's name is part of the compared string, so the same texts on a different
        // screen still print.
        String now = screen.getClass().getSimpleName() + ": " + texts;
        if (!now.equals(last)) {
            System.out.println(now);
        }
        return now;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not VISIBLE is skipped together with all its children, which is how
        // hidden parents hide their texts.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof WebView && shadowOf((WebView) view).getLastLoadDataWithBaseURL() != null) {
            // Removes the head section and every tag, then collapses whitespace. For example,
            // "<head><title>x</title></head><p>Hi  there</p>" becomes "Hi there". Since . does not
            // match line breaks, a head spanning several lines loses only its tags.
            texts.add(shadowOf((WebView) view).getLastLoadDataWithBaseURL().data.replaceAll("<head>.*</head>|<[^>]*>", " ")
                    .replaceAll("\\s+", " ").trim());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
