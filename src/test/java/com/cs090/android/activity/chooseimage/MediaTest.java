package com.cs090.android.activity.chooseimage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.GridView;

import com.cs090.android.R;
import com.cs090.android.ServerRule;
import com.cs090.android.activity.entity.ImageItem;
import com.cs090.android.activity.local.PubWeiboActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MediaTest {
    @Rule
    public ServerRule rule = new ServerRule();

    /** The device's media store: pictures the camera would have taken, by album. */
    public static class DeviceMedia extends ContentProvider {
        static final List<Object[]> rows = new ArrayList<Object[]>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(projection);
            if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
                for (Object[] row : rows) {
                    c.addRow(row);
                }
            }
            return c;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    private static void picture(String id, String bucket, String path) {
        DeviceMedia.rows.add(new Object[] {id, bucket, bucket, path});
    }

    @Test
    public void m1_picksPicturesUpToTheRemainLimit() {
        DeviceMedia.rows.clear();
        picture("1", "Camera", "/sdcard/DCIM/a.jpg");
        picture("2", "Camera", "/sdcard/DCIM/b.jpg");
        picture("3", "Camera", "/sdcard/DCIM/c.jpg");
        Robolectric.setupContentProvider(DeviceMedia.class, MediaStore.AUTHORITY);
        Intent start = new Intent().putExtra("remain", 2).addCategory("request_to").putExtra("request_to", "local");
        SelectImageActivity screen = Robolectric.buildActivity(SelectImageActivity.class, start).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = screen.findViewById(R.id.gridview);
        assertEquals(4, grid.getAdapter().getCount());
        for (int i = 1; i <= 3; i++) {
            grid.getAdapter().getView(i, null, grid).findViewById(R.id.checkbox).performClick();
        }
        assertEquals("最多只能选择 2 张图", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.menu).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(PubWeiboActivity.class.getName(), next.getComponent().getClassName());
        ArrayList<ImageItem> picked = next.getParcelableArrayListExtra("selectItemMap");
        assertEquals(2, picked.size());
        assertEquals("/sdcard/DCIM/b.jpg", picked.get(1).getImagePath());
    }
}
