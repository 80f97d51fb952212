/*
 * Logs the demo user in through LoginActivity, then checks that the activity finished with
 * RESULT_OK and that the saved values hold user id 1, the email and the logged-in flag.
 */
package com.quanezo.BillionGraves.UI.Intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.quanezo.BillionGraves.ActivityMethods;
import com.quanezo.BillionGraves.AppTestRunner;
import com.quanezo.BillionGraves.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class LoginActivityTest {

    @Test
    public void standInUserLogsIn() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, new Intent(c, LoginActivity.class)).setup().get();
        ((EditText) activity.findViewById(R.id.email)).setText("demo@example.com");
        ((EditText) activity.findViewById(R.id.password)).setText("demo1234");
        // The login is submitted by clicking the view with id cancel.
        activity.findViewById(R.id.cancel).performClick();
        // The loop idles every 20 ms for at most 10 seconds and stops early once the activity
        // finishes. It does not throw on timeout, so the assertion below reports the failure.
        for (long end = System.currentTimeMillis() + 10000; !activity.isFinishing() && System.currentTimeMillis() < end; Thread.sleep(20))
            shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The default of -1 keeps a missing id from passing as 1.
        assertEquals(1, ActivityMethods.getValue("user_id", -1, c));
        assertEquals("demo@example.com", ActivityMethods.getEmail(c));
        assertTrue(ActivityMethods.getValue("logged_in", false, c));
    }
}
