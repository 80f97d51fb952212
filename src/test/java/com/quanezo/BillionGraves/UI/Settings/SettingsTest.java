/*
 * Drives the settings screen from Home. It turns on the low-power toggle, renames the user and
 * checks the new name in the backend's user record. It then signs out, hands the result back to
 * Home and checks that Home shows its login view while the low-power setting stays on. A helper
 * adds a user to the backend data with the next free id, so the test signs in as a fresh account.
 */
package com.quanezo.BillionGraves.UI.Settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quanezo.BillionGraves.ActivityMethods;
import com.quanezo.BillionGraves.App;
import com.quanezo.BillionGraves.AppTestRunner;
import com.quanezo.BillionGraves.LaunchAppTest;
import com.quanezo.BillionGraves.R;
import com.quanezo.BillionGraves.UI.Home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** From Home: open settings, change a toggle and the name, sign out. */
@RunWith(AppTestRunner.class)
public class SettingsTest {

    /** A user of the stand-in's data, unique to this run. */
    static JsonObject addUser(String name, String email, String password) {
        // The users array is shared with the backend, so finding the top id and adding the user
        // happen under one lock.
        JsonObject data = AppTestRunner.backend().data();
        synchronized (data) {
            long id = 0;
            // The new id is the largest existing user_id plus one, stored as a string; with ids 1
            // and 3 present the new user gets "4", and with none it gets "1".
            for (JsonElement u : data.getAsJsonArray("users")) id = Math.max(id, u.getAsJsonObject().get("user_id").getAsLong());
            JsonObject user = new JsonObject();
            user.addProperty("user_id", String.valueOf(id + 1));
            user.addProperty("user_name", name);
            user.addProperty("users_email", email);
            user.addProperty("password", password);
            data.getAsJsonArray("users").add(user);
            // Returns the same object that was added to the data, so later backend changes to it
            // are visible to the caller.
            return user;
        }
    }

    @Test
    public void opensFromHomeChangesSettingsAndSignsOut() throws Exception {
        // The email carries the current nano time, so each run adds an account whose email differs
        // from earlier ones.
        JsonObject user = addUser("Settings Tester", "settings-" + System.nanoTime() + "@example.com", "pw1234");
        ActivityMethods.saveUserData(user.get("user_id").getAsInt(), "Settings Tester", user.get("users_email").getAsString(), "pw1234", "1", App.app());
        HomeActivity home = (HomeActivity) LaunchAppTest.launch();

        home.findViewById(R.id.settings).performClick();
        // Home starts settings for a result. The captured intent is kept both to build the
        // settings screen and to return its result later.
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, started.intent).setup().get();

        settings.findViewById(R.id.lowPower).findViewById(R.id.toggle).performClick();
        // One click on the low-power toggle stores lowPowerMode as true.
        assertTrue(ActivityMethods.getValue("lowPowerMode", false, settings));

        ((TextView) settings.findViewById(R.id.username)).setText("Renamed Tester");
        settings.findViewById(R.id.changeUsername).performClick();
        View spinner = settings.findViewById(R.id.spinner);
        // The spinner is hidden once the rename request has finished, which is when the backend
        // record can be checked.
        LaunchAppTest.until(() -> spinner.getVisibility() == View.GONE);
        synchronized (AppTestRunner.backend().data()) {
            // The rename must reach the same user object created by addUser.
            assertEquals("Renamed Tester", user.get("user_name").getAsString());
        }

        shadowOf(settings).clickMenuItem(R.id.sign_out);
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        // Robolectric does not return results by itself, so the settings result is handed to Home
        // by hand with the original intent.
        shadowOf(home).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(settings).getResultIntent());
        assertFalse(App.app().isLoggedIn());
        // After sign-out Home starts a new home screen, which must show the login view.
        home = (HomeActivity) LaunchAppTest.follow(shadowOf(home).getNextStartedActivity());
        assertEquals(View.VISIBLE, home.findViewById(R.id.login).getVisibility());
        // The low-power setting must still be true after signing out.
        assertTrue(ActivityMethods.getValue("lowPowerMode", false, home));
    }
}
