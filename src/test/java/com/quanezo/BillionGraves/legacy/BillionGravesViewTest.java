package com.quanezo.BillionGraves.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quanezo.BillionGraves.ActivityMethods;
import com.quanezo.BillionGraves.AppTestRunner;
import com.quanezo.BillionGraves.BillionGravesView;
import com.quanezo.BillionGraves.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class BillionGravesViewTest {

    @Test
    public void oldMainScreenShowsItsDashboard() {
        ActivityMethods.setValue("first open", false, RuntimeEnvironment.getApplication());
        BillionGravesView activity = Robolectric.buildActivity(BillionGravesView.class).setup().get();
        assertEquals("Dashboard", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_content).getVisibility());

        // logged in, the Dashboard tab shows the user's dashboard; the records stay behind the purchase overlay
        ((EditText) activity.findViewById(R.id.login_email)).setText("demo@example.com");
        ((EditText) activity.findViewById(R.id.login_password)).setText("demo1234");
        activity.findViewById(R.id.Login).performClick();
        activity.findViewById(R.id.dashboard_button).performClick();
        assertTrue(activity.findViewById(R.id.user_stats).isShown());
        assertFalse(activity.findViewById(R.id.main_content).isShown());
        activity.findViewById(R.id.records_button).performClick();
        assertTrue(activity.findViewById(R.id.recordNotPurchasedFrame).isShown());
    }
}
