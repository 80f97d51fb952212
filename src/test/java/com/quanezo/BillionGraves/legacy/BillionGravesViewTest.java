/*
 * Drives two sign-in screens under Robolectric with the app's test runner: it types an email and
 * password, clicks Login and checks what the screen shows afterwards. The first test tries a wrong
 * password and then the right one. It then follows the activity that the login starts and checks
 * the user's name, email, stats list and the records button's frame there. The second test builds
 * DashboardPage directly and checks the result on the same page. Both wait for the user name with
 * until instead of asserting it at once.
 */
package com.quanezo.BillionGraves.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.quanezo.BillionGraves.LaunchAppTest.until;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quanezo.BillionGraves.ActivityMethods;
import com.quanezo.BillionGraves.AppTestRunner;
import com.quanezo.BillionGraves.BillionGravesView;
import com.quanezo.BillionGraves.DashboardPage;
import com.quanezo.BillionGraves.LaunchAppTest;
import com.quanezo.BillionGraves.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(AppTestRunner.class)
public class BillionGravesViewTest {

    @Test
    public void oldMainScreenShowsItsDashboard() throws Exception {
        // Stored before the activity is built, so the value is already set when the activity is
        // created; the checks below expect the dashboard title and visible main content straight
        // away.
        ActivityMethods.setValue("first open", false, RuntimeEnvironment.getApplication());
        BillionGravesView activity = Robolectric.buildActivity(BillionGravesView.class).setup().get();
        assertEquals("Dashboard", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_content).getVisibility());

        // a wrong password leaves the form; the right one rebuilds the screen as the user's dashboard, its stats list a header and three counts
        ((EditText) activity.findViewById(R.id.login_email)).setText("mara@example.com");
        ((EditText) activity.findViewById(R.id.login_password)).setText("wrong");
        activity.findViewById(R.id.Login).performClick();
        // The failure is read from the latest alert dialog through the platform's standard message
        // text view, android.R.id.message.
        assertEquals("Login Failed", ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText().toString());
        assertTrue(activity.findViewById(R.id.login_email).isShown());
        ((EditText) activity.findViewById(R.id.login_password)).setText("walk5678");
        activity.findViewById(R.id.Login).performClick();
        // A successful login here starts another activity instead of changing this one, so every
        // later check uses the BillionGravesView that follow returns for the started intent.
        BillionGravesView dashboard = (BillionGravesView) LaunchAppTest.follow(shadowOf(activity).getNextStartedActivity());
        until(() -> ((TextView) dashboard.findViewById(R.id.user_name)).getText().toString().equals("Mara Ellison"));
        assertEquals("mara@example.com", ((TextView) dashboard.findViewById(R.id.user_email)).getText().toString());
        assertEquals(1 + 3, ((ListView) dashboard.findViewById(R.id.user_stats)).getAdapter().getCount());
        assertTrue(dashboard.findViewById(R.id.user_stats).isShown());
        // The main content was visible before login; after it, the stats list is shown and the
        // main content is hidden.
        assertFalse(dashboard.findViewById(R.id.main_content).isShown());
        dashboard.findViewById(R.id.records_button).performClick();
        // For this account the records button must lead to the not-purchased frame.
        assertTrue(dashboard.findViewById(R.id.recordNotPurchasedFrame).isShown());
    }

    @Test
    public void dashboardPageLogInShowsTheUser() throws Exception {
        // Unlike the first test, nothing is stored in advance and no started activity is followed:
        // the result is checked on this same page.
        DashboardPage page = Robolectric.buildActivity(DashboardPage.class).setup().get();
        ((EditText) page.findViewById(R.id.login_email)).setText("mara@example.com");
        ((EditText) page.findViewById(R.id.login_password)).setText("walk5678");
        page.findViewById(R.id.Login).performClick();
        until(() -> ((TextView) page.findViewById(R.id.user_name)).getText().toString().equals("Mara Ellison"));
        // The verified status is shown as the raw text "1".
        assertEquals("1", ((TextView) page.findViewById(R.id.verified_status)).getText().toString());
        // One header and four counts, one row more than the legacy view shows for the same
        // account.
        assertEquals(1 + 4, ((ListView) page.findViewById(R.id.user_stats)).getAdapter().getCount());
        // The login form is hidden once the user is shown.
        assertFalse(page.findViewById(R.id.login_dashboard).isShown());
    }
}
