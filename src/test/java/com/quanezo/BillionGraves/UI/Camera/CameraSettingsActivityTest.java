/*
 * Opens the camera settings screen, switches on preview-after-capture and picks a flash mode from
 * its list dialog, checking both the saved Settings values and the flash row's text.
 */
package com.quanezo.BillionGraves.UI.Camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import android.view.ViewGroup;

import com.afollestad.materialdialogs.MaterialDialog;
import com.quanezo.BillionGraves.AppTestRunner;
import com.quanezo.BillionGraves.R;
import com.quanezo.BillionGraves.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(AppTestRunner.class)
public class CameraSettingsActivityTest {

    @Test
    public void togglesPreviewAndPicksFlash() {
        Context c = RuntimeEnvironment.getApplication();
        CameraSettingsActivity activity = Robolectric.buildActivity(CameraSettingsActivity.class, CameraSettingsActivity.Companion.getStartIntent(c)).setup().get();
        TextView flash = activity.findViewById(R.id.flash).findViewById(R.id.value);
        // On fresh settings, the flash row reads auto.
        assertEquals(activity.getString(R.string.auto), flash.getText().toString());

        // The toggle sits inside the preview row. Its click stores the setting at once, without
        // idling.
        activity.findViewById(R.id.preview).findViewById(R.id.toggle).performClick();
        assertTrue(Settings.getPreviewAfterCapture(activity));

        activity.findViewById(R.id.flash).performClick();
        // Idling lets the dialog show before ShadowDialog is asked for it.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup items = ((MaterialDialog) ShadowDialog.getLatestDialog()).getRecyclerView();
        // The dialog's RecyclerView has no child rows until it is measured and laid out. A
        // 1000×1000 box leaves room for the third item.
        items.measure(0, 0);
        items.layout(0, 0, 1000, 1000);
        // Index 2 is the third item. The test expects it to store flash mode 2 and label the row
        // on.
        items.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, Settings.getFlashMode(activity));
        assertEquals(activity.getString(R.string.on), flash.getText().toString());
    }
}
