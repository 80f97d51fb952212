/*
 * Covers the records screens. A family-name search lists matching records, and opening the first
 * one shows its details. Starring it stores a favorite for the signed-in user in the backend data.
 * Closing the screens leaves no listeners on the shared collections. A second test checks that the
 * nearby-results list registers one listener on the nearby collection and removes it when its
 * screen is destroyed. Screens are built with Robolectric controllers, and each started intent is
 * launched by hand into the next screen.
 */
package com.quanezo.BillionGraves.UI.Records;

import static com.quanezo.BillionGraves.LaunchAppTest.listeners;
import static com.quanezo.BillionGraves.LaunchAppTest.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quanezo.BillionGraves.ActivityMethods;
import com.quanezo.BillionGraves.AppTestRunner;
import com.quanezo.BillionGraves.R;
import com.quanezo.BillionGraves.UI.Cemetery.LocationsCollectionAdapter;
import com.quanezo.BillionGraves.UI.Records.RecordDetails.RecordDetailsActivity;
import com.quanezo.BillionGraves.UI.Records.RecordDetails.RecordDetailsFragment;
import com.quanezo.BillionGraves.collections.FavoriteRecordsCollection;
import com.quanezo.BillionGraves.collections.LocationsCollection;
import com.quanezo.BillionGraves.collections.NearbyRecordsCollection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(AppTestRunner.class)
public class RecordsTest {

    @Test
    public void aNameSearchListsTheMatchesWhichOpenAndStar() throws Exception {
        // Signs in as user 2, so the favorite saved later is stored with user_id "2".
        ActivityMethods.saveUserData(2, "Mara Ellison", "mara@example.com", "walk5678", "1", RuntimeEnvironment.getApplication());
        // setup() runs the activity through create, start and resume, so the search form is on
        // screen.
        ActivityController<RecordsActivity> recordsScreen = Robolectric.buildActivity(RecordsActivity.class).setup();
        RecordsActivity records = recordsScreen.get();
        ((EditText) records.findViewById(R.id.familyNames)).setText("Whitford");
        records.findViewById(R.id.search).performClick();

        // The results list lives in the fragment tagged "Record Results", which appears only after
        // the search answers.
        ListView list = until(() -> (ListView) records.getSupportFragmentManager().findFragmentByTag("Record Results").getView().findViewById(R.id.list));
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built through the adapter with no recycled view, and its name field is
            // read.
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.name)).getText().toString());
        }
        // The three matches must come back in exactly this order.
        assertEquals(Arrays.asList("Hannah Ruth Whitford", "Samuel James Whitford", "Thomas Whitford"), names);

        // Clicking position 0 opens the first match. Robolectric only records the intent, so the
        // details screen is built from it by hand.
        list.performItemClick(null, 0, 0);
        Intent intent = shadowOf(records).getNextStartedActivity();
        ActivityController<RecordDetailsActivity> detailsScreen = Robolectric.buildActivity(RecordDetailsActivity.class, intent).setup();
        RecordDetailsActivity details = detailsScreen.get();
        // The details load after the screen opens, so the test waits until the birth field holds
        // the expected year.
        until(() -> ((TextView) details.findViewById(R.id.born)).getText().toString().contains("1852"));
        assertEquals("Hannah Ruth Whitford", ((TextView) details.findViewById(R.id.fullname)).getText().toString());

        // Starring the record must add a favorite pairing user 2 with record 2. The data is
        // scanned under its lock because the backend can change it meanwhile.
        details.findViewById(R.id.favorite).performClick();
        until(() -> {
            synchronized (AppTestRunner.backend().data()) {
                for (JsonElement f : AppTestRunner.backend().data().getAsJsonArray("favorites")) {
                    JsonObject o = f.getAsJsonObject();
                    if ("2".equals(o.get("user_id").getAsString()) && "2".equals(o.get("record_id").getAsString())) return true;
                }
            }
            return false;
        });

        // closed screens leave no listener on the shared collections
        detailsScreen.pause().stop().destroy();
        recordsScreen.pause().stop().destroy();
        // Destroying both screens must leave zero details controllers on the favorites collection
        // and zero adapters on the locations collection.
        assertEquals(0, listeners(FavoriteRecordsCollection.getInstance(), RecordDetailsFragment.RecordDetailsController.class));
        assertEquals(0, listeners(LocationsCollection.collection(), LocationsCollectionAdapter.class));
    }

    /** The nearby list, once its screen is closed, leaves no result listening for fixes. */
    @Test
    public void theClosedNearbyListLetsGoOfItsResults() throws Exception {
        ActivityController<RecordsActivity> screen = Robolectric.buildActivity(RecordsActivity.class).setup();
        // The nearest button replaces the results fragment with the nearby-results one, which is
        // awaited before listeners are counted.
        screen.get().findViewById(R.id.nearest).performClick();
        until(() -> screen.get().getSupportFragmentManager().findFragmentByTag("Record Results") instanceof NearestRecordResultsFragment);
        // While the screen is open, exactly one nearby result listens on the nearby collection.
        assertEquals(1, listeners(NearbyRecordsCollection.getInstance(), NearestRecordSearchResult.class));
        screen.pause().stop().destroy();
        // After the screen is destroyed, that listener count must fall to zero.
        assertEquals(0, listeners(NearbyRecordsCollection.getInstance(), NearestRecordSearchResult.class));
    }
}
