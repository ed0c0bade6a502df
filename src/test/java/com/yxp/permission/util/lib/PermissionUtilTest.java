package com.yxp.permission.util.lib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Scanning a code and recording video ask for the camera through PermissionUtil and act on the lists. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PermissionUtilTest {
    private final List<String> results = new ArrayList<>();

    private void request(Activity activity, String... permissions) {
        PermissionUtil.getInstance().request(activity, permissions,
                (accept, rational, denied) -> results.add(accept.size() + "/" + rational.size() + "/" + denied.size()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void grantedPermissionAnswersAtOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        request(activity, Manifest.permission.CAMERA);
        assertEquals("[1/0/0]", results.toString());
    }

    @Test
    public void askedPermissionsPassTheUsersAnswerBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        request(activity, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION);
        assertEquals("[]", results.toString());
        PermissionUtil.RequestFragment fragment = (PermissionUtil.RequestFragment)
                activity.getFragmentManager().findFragmentByTag(PermissionUtil.FRAGMENT_TAG);
        fragment.onRequestPermissionsResult(1,
                new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals("[2/0/1]", results.toString());
    }
}
