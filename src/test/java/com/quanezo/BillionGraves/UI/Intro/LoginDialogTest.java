/*
 * Logs in and registers through the dialog opened from HomeActivity's drawer. Each test calls
 * submit, which launches the app, opens the drawer, fills and sends the dialog, then waits for its
 * loading view to hide. The home field, set by submit, lets the tests read the drawer header
 * afterwards. The tests cover a good login, a register followed by a refused second register with
 * the same email, and a wrong password.
 */
package com.quanezo.BillionGraves.UI.Intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.quanezo.BillionGraves.ActivityMethods;
import com.quanezo.BillionGraves.App;
import com.quanezo.BillionGraves.AppTestRunner;
import com.quanezo.BillionGraves.LaunchAppTest;
import com.quanezo.BillionGraves.R;
import com.quanezo.BillionGraves.UI.Home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.time.Duration;

/** Logs in through the dialog that the drawer header's login button opens. */
@RunWith(AppTestRunner.class)
public class LoginDialogTest {
    private HomeActivity home;

    /** From the app's start: opens the drawer, taps its login button and submits the dialog. */
    private View submit(String email, String password) throws Exception {
        // A null name leaves the dialog in login mode.
        return submit(email, password, null);
    }

    /** With a name, switches the dialog to register first, as its title does, and fills the name and the terms box. */
    private View submit(String email, String password, String name) throws Exception {
        // The cast expects the launch walk to end on HomeActivity.
        home = (HomeActivity) LaunchAppTest.launch();
        home.findViewById(R.id.dashboard).performClick();
        // the drawer slides open frame by frame (a frame's draw runs its computeScroll)
        DrawerLayout drawer = home.findViewById(R.id.drawerWrapper);
        // Sixty 16 ms steps advance the looper by 960 ms. computeScroll after each step moves the
        // slide, since nothing draws.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
        View login = home.findViewById(R.id.login);
        // isShown is true only if the button and all its ancestors are visible, so it confirms the
        // drawer opened.
        assertTrue(login.isShown());
        login.performClick();
        // The dialog fragment, tagged "dialog", appears once posted work has run.
        LaunchAppTest.until(() -> home.getSupportFragmentManager().findFragmentByTag("dialog") != null);
        View dialog = home.getSupportFragmentManager().findFragmentByTag("dialog").requireView();
        if (name != null) {
            // Tapping the title switches the dialog to register mode.
            dialog.findViewById(R.id.title).performClick();
            ((EditText) dialog.findViewById(R.id.username)).setText(name);
            ((CheckBox) dialog.findViewById(R.id.termsAgree)).setChecked(true);
        }
        ((EditText) dialog.findViewById(R.id.email)).setText(email);
        ((EditText) dialog.findViewById(R.id.password)).setText(password);
        dialog.findViewById(R.id.login).performClick();
        View loading = dialog.findViewById(R.id.loading);
        // The same wait serves successful and refused submits, since all tests pass through it.
        LaunchAppTest.until(() -> loading.getVisibility() == View.GONE);
        return dialog;
    }

    @Test
    public void logsInAndTheDrawerShowsTheUser() throws Exception {
        submit("demo@example.com", "demo1234");
        assertTrue(App.app().isLoggedIn());
        assertEquals("Demo Volunteer", ((TextView) home.findViewById(R.id.userName)).getText().toString());
        assertEquals("demo@example.com", ((TextView) home.findViewById(R.id.userEmail)).getText().toString());
        assertEquals(View.GONE, home.findViewById(R.id.login).getVisibility());
    }

    @Test
    public void registersAndATakenEmailIsRefused() throws Exception {
        // nanoTime keeps the email unused, so the first register can succeed against data that
        // earlier runs changed.
        String email = "new" + System.nanoTime() + "@example.com";
        submit(email, "secret123", "New Volunteer");
        assertTrue(App.app().isLoggedIn());
        assertEquals("New Volunteer", ((TextView) home.findViewById(R.id.userName)).getText().toString());
        assertEquals(email, ((TextView) home.findViewById(R.id.userEmail)).getText().toString());
        // After logging out, the second register with the same email must leave the user logged
        // out and the dialog still shown.
        ActivityMethods.logout(home);
        View dialog = submit(email, "other123", "Someone Else");
        assertFalse(App.app().isLoggedIn());
        assertTrue(dialog.isShown());
    }

    @Test
    public void aWrongPasswordStaysLoggedOut() throws Exception {
        View dialog = submit("demo@example.com", "wrong");
        assertFalse(App.app().isLoggedIn());
        assertTrue(dialog.isShown());
        // A refused login leaves the drawer's login button visible.
        assertEquals(View.VISIBLE, home.findViewById(R.id.login).getVisibility());
    }
}
