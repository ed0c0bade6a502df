/*
 * Exercises custom views directly on a plain Activity under the base Application. Each view is
 * sized with exact measure specs and fed synthetic MotionEvents, and its listener callbacks are
 * appended to events as strings, so one assertion checks both their order and their count.
 * Wherever a view waits on a timer, such as a long press or a countdown, the main looper is idled
 * for a set time.
 */
package com.cs090.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cs090.android.activity.adapter.DragAdapter;
import com.cs090.android.activity.gq.fragment.adapter.TextAdapter;
import com.cs090.android.data.ChannelItem;
import com.cs090.android.view.wheelview.OnWheelScrollListener;
import com.cs090.android.view.wheelview.WheelView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The shared views that the friend list, forum channels, pickers, phone binding and the GQ home rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SharedViewsTest {
    /**
     * JUnit builds a new test object for each method, so every test gets its own activity and an
     * empty events list.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> events = new ArrayList<>();

    private static void touch(View view, int action, float x, float y) {
        // Down and event times are 0 and there is no meta state; coordinates are in the view's own
        // space, since views are laid out at the origin.
        MotionEvent ev = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(ev);
        ev.recycle();
    }

    private static void layout(View view, int width, int height) {
        // Exact specs force the size whatever the layout params, and layout sets the bounds the
        // views compute their rows from.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    @Test
    public void sideBarReportsEachNewLetterUnderTheFinger() {
        SideBar sideBar = new SideBar(activity);
        sideBar.setOnTouchingLetterChangedListener(events::add);
        layout(sideBar, 20, 270); // 27 letters, 10 px each
        // Each row is 270/27 = 10 px. y 5 is row 0, A; y 135 is row 13, N; y 137 stays in row 13
        // and reports nothing; y 265 is row 26, #. Lifting the finger reports nothing either.
        touch(sideBar, MotionEvent.ACTION_DOWN, 10, 5);
        touch(sideBar, MotionEvent.ACTION_MOVE, 10, 135);
        touch(sideBar, MotionEvent.ACTION_MOVE, 10, 137);
        touch(sideBar, MotionEvent.ACTION_MOVE, 10, 265);
        touch(sideBar, MotionEvent.ACTION_UP, 10, 265);
        assertEquals("[A, N, #]", events.toString());
    }

    @Test
    public void wheelDragChoosesItemsAndTellsListeners() {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            items.add("item" + i);
        }
        WheelView wheel = new WheelView(activity);
        wheel.setVisibleItems(5);
        wheel.setViewAdapter(new TextAdapter(activity, new ArrayList<>(items), 0, 18, 14));
        wheel.addChangingListener((w, oldValue, newValue) -> events.add(oldValue + ">" + newValue));
        wheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView w) {
                events.add("start");
            }

            @Override
            public void onScrollingFinished(WheelView w) {
                events.add("end@" + w.getCurrentItem());
            }
        });
        // Five visible items in 500 px make 100 px rows. Dragging up 250 px, two and a half rows,
        // moves the choice through 1 to 2, with scroll start and end bracketing those changes.
        layout(wheel, 200, 500); // rows of 100 px
        touch(wheel, MotionEvent.ACTION_DOWN, 100, 250);
        touch(wheel, MotionEvent.ACTION_MOVE, 100, 100);
        touch(wheel, MotionEvent.ACTION_MOVE, 100, 0);
        touch(wheel, MotionEvent.ACTION_UP, 100, 0);
        assertEquals(2, wheel.getCurrentItem());
        // 99 is out of range and changes nothing, as the following 2>9 shows; setting 9 reports a
        // change but no scrolling.
        wheel.setCurrentItem(99);
        wheel.setCurrentItem(9);
        assertEquals("[start, 0>1, 1>2, end@2, 2>9]", events.toString());
    }

    @Test
    public void dragGridReordersTheUsersForums() {
        List<ChannelItem> channels = new ArrayList<>();
        for (String name : new String[]{"A", "B", "C", "D", "E", "F"}) {
            channels.add(new ChannelItem("0", name, name, 0, 1));
        }
        DragGrid grid = new DragGrid(activity);
        grid.setNumColumns(3);
        DragAdapter adapter = new DragAdapter(activity, channels);
        // The first channel is fixed on both the adapter and the grid.
        adapter.setFixedChannelLength(1);
        grid.setFixedPostionLength(1);
        grid.setAdapter(adapter);
        grid.setiDragListenner(() -> events.add("drag"));
        activity.setContentView(grid, new ViewGroup.LayoutParams(300, 300));
        // Runs the pending layout so the grid has child views to touch.
        shadowOf(Looper.getMainLooper()).idle();
        View b = grid.getChildAt(1);
        View f = grid.getChildAt(5);
        touch(grid, MotionEvent.ACTION_DOWN, b.getLeft() + 5, b.getTop() + 5);
        // Holds the finger on B past the tap and long-press timeouts plus 100 ms, so the long
        // press starts the drag before the move.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(
                ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100));
        touch(grid, MotionEvent.ACTION_MOVE, f.getLeft() + 5, f.getTop() + 5);
        touch(grid, MotionEvent.ACTION_UP, f.getLeft() + 5, f.getTop() + 5);
        assertEquals("[drag]", events.toString());
        StringBuilder order = new StringBuilder();
        for (ChannelItem item : adapter.channelList) {
            order.append(item.getName());
        }
        // B, dropped on the last cell, moves to the end, and the channels after it shift back by
        // one.
        assertEquals("ACDEFB", order.toString());
        assertTrue(adapter.isListChanged());
    }

    @Test
    public void countDownDisablesTheButtonUntilTheTimeIsUp() {
        CountDownTextView button = new CountDownTextView(activity);
        button.setText("获取验证码");
        activity.setContentView(button);
        // The button is disabled at once and shows the seconds left. Each second lowers the count,
        // and after three seconds the original text and the enabled state return.
        button.startCountDownTimer(3);
        assertFalse(button.isEnabled());
        assertEquals("3秒后重新获取", button.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("2秒后重新获取", button.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("获取验证码", button.getText().toString());
        assertTrue(button.isEnabled());
    }

    @Test
    public void scrollableLayoutHidesTheHeaderBeforeTheListAndShowsItOnlyFromTheListsTop() {
        ScrollableLayout scrollable = new ScrollableLayout(activity);
        // A 200 px header sits above a list that fills the rest of the 800 px height.
        scrollable.addView(new View(activity), new LinearLayout.LayoutParams(480, 200));
        ListView list = new ListView(activity);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 100; i++) {
            rows.add("row" + i);
        }
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, rows));
        scrollable.addView(list, new LinearLayout.LayoutParams(480, ViewGroup.LayoutParams.MATCH_PARENT));
        // Tells the helper which child to test for being at its top.
        scrollable.getHelper().setCurrentScrollableContainer(() -> list);
        scrollable.setOnScrollListener((currentY, maxY) -> events.add(currentY + "/" + maxY));
        layout(scrollable, 480, 800);
        assertTrue(scrollable.canPtr());

        // Dragging up scrolls the layout before the list, first by 100 and then capped at 200, the
        // header height, reporting currentY/maxY each time. Once the header is hidden, canPtr is
        // false.
        touch(scrollable, MotionEvent.ACTION_DOWN, 100, 500);
        touch(scrollable, MotionEvent.ACTION_MOVE, 100, 400);
        assertEquals(100, scrollable.getScrollY());
        touch(scrollable, MotionEvent.ACTION_MOVE, 100, 200);
        touch(scrollable, MotionEvent.ACTION_UP, 100, 200);
        assertEquals("[100/200, 200/200]", events.toString());
        assertFalse(scrollable.canPtr());

        list.setSelection(30);
        // Laid out again so the new selection reaches the list's child views.
        layout(scrollable, 480, 800);
        // With the list scrolled to row 30, a downward drag leaves the header hidden at 200.
        touch(scrollable, MotionEvent.ACTION_DOWN, 100, 200);
        touch(scrollable, MotionEvent.ACTION_MOVE, 100, 400);
        touch(scrollable, MotionEvent.ACTION_UP, 100, 400);
        assertEquals(200, scrollable.getScrollY());

        list.setSelection(0);
        layout(scrollable, 480, 800);
        // At the list's top the same drag brings the header back, and pull-to-refresh is allowed
        // again.
        touch(scrollable, MotionEvent.ACTION_DOWN, 100, 200);
        touch(scrollable, MotionEvent.ACTION_MOVE, 100, 400);
        touch(scrollable, MotionEvent.ACTION_UP, 100, 400);
        assertEquals(0, scrollable.getScrollY());
        assertTrue(scrollable.canPtr());
    }
}
