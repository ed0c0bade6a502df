package com.cs090.android.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.cs090.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The aapt-built resources reach Robolectric: a first-commit dialog inflates its layout and style. */
@RunWith(RobolectricTestRunner.class)
public class ResourcePipelineTest {

    @Test
    public void endLiveDialogInflatesItsLayoutAndClosesOnTap() {
        DialogEndLive dialog = new DialogEndLive(RuntimeEnvironment.getApplication());
        final boolean[] closed = {false};
        dialog.setmIDialogCloseListenner(() -> closed[0] = true);
        dialog.showDialog("直播标题", "共 12 人观看");
        assertTrue(dialog.isShowing());
        assertEquals("直播标题", ((TextView) dialog.findViewById(R.id.tv_live_title)).getText().toString());
        dialog.findViewById(R.id.tv_close).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(closed[0]);
    }
}
