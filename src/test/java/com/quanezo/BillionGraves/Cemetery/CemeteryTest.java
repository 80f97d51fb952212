/*
 * Runs the cemetery screens end to end under Robolectric against the local backend that
 * AppTestRunner starts, reading that backend's JSON data back to build each expected result. Each
 * test drives activities through ActivityController or Robolectric shadows and then polls with
 * await, which advances the main looper 100 ms at a time, sleeps 20 ms between checks and fails
 * after 15 s. Private helpers read map markers by reflection on GoogleMap's shapes field,
 * deep-copy the backend's JSON arrays under its lock, and sign a user in by storing credentials
 * and configuring BaseService. Tests that set a family-name search on CemeteryRecordsCollection
 * clear it again at the end.
 */
package com.quanezo.BillionGraves.Cemetery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.load.model.LazyHeaders;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quanezo.BillionGraves.ActivityMethods;
import com.quanezo.BillionGraves.App;
import com.quanezo.BillionGraves.AppTestRunner;
import com.quanezo.BillionGraves.LaunchAppTest;
import com.quanezo.BillionGraves.R;
import com.quanezo.BillionGraves.UI.Cemetery.CemeteryActivity;
import com.quanezo.BillionGraves.UI.Cemetery.CemeteryDetails.CemeteryDetailsActivity;
import com.quanezo.BillionGraves.UI.Cemetery.CemeteryDetails.CemeteryDetailsFragment;
import com.quanezo.BillionGraves.UI.Cemetery.CemeteryMap.CemeteryMapActivity;
import com.quanezo.BillionGraves.UI.Cemetery.CemeteryMap.CemeteryMapRecordSearchActivity;
import com.quanezo.BillionGraves.UI.Cemetery.CemeteryMapSearchActivity;
import com.quanezo.BillionGraves.collections.CemeteryRecordsCollection;
import com.quanezo.BillionGraves.collections.FavoriteCemeteriesCollection;
import com.quanezo.BillionGraves.models.AbsRecord;
import com.quanezo.BillionGraves.models.Cemetery;
import com.quanezo.BillionGraves.services.BGServerException;
import com.quanezo.BillionGraves.services.BaseService;
import com.quanezo.BillionGraves.services.CemeteryService;
import com.quanezo.BillionGraves.services.ImageService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.BooleanSupplier;

@RunWith(AppTestRunner.class)
public class CemeteryTest {

    @Test
    public void theMapShowsTheCemeteriesInViewOfTheGpsPosition() {
        Context context = RuntimeEnvironment.getApplication();
        // Fine location and an enabled GPS provider must be in place before the screen starts; the
        // location is simulated only after setup and idle, once the screen is running.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        FragmentActivity activity = Robolectric.buildActivity(CemeteryActivity.class).setup().get();
        idle();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(40.7765);
        fix.setLongitude(-111.858);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);

        GoogleMap map = map(activity.getSupportFragmentManager().findFragmentById(R.id.fragmentLayout));
        // Waits until the camera is centred exactly on the simulated latitude and at least one
        // marker is drawn, so the visible region is read from the final camera position.
        await(() -> map.getCameraPosition().target.latitude == 40.7765 && !titles(map).isEmpty());
        // The expected names are the backend cemeteries whose coordinates fall inside the visible
        // bounds, so this check follows whatever zoom the screen chose.
        LatLngBounds bounds = map.getProjection().getVisibleRegion().latLngBounds;
        Set<String> expected = new TreeSet<>();
        for (JsonObject c : store("cemeteries")) {
            if (bounds.contains(new LatLng(c.get("lat").getAsDouble(), c.get("lon").getAsDouble()))) expected.add(c.get("cemetery_name").getAsString());
        }
        // Keeps the test from passing vacuously when no cemetery is in view.
        assertFalse(expected.isEmpty());
        // Markers can still be arriving, so poll until the titles match the set exactly, with no
        // extras.
        await(() -> titles(map).equals(expected));
    }

    @Test
    public void aNameSearchListsTheMatchingCemeteries() {
        Intent intent = CemeteryMapSearchActivity.getIntent(new LatLng(40.7765, -111.858), RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(CemeteryMapSearchActivity.class, intent).setup().get();
        EditText search = activity.findViewById(R.id.fragmentLayout).findViewById(R.id.search);
        search.requestFocus();
        search.setText("pioneer");
        Set<String> expected = new TreeSet<>();
        for (JsonObject c : store("cemeteries")) {
            // A case-insensitive substring match, which the screen's results must reproduce
            // exactly.
            if (c.get("cemetery_name").getAsString().toLowerCase().contains("pioneer")) expected.add(c.get("cemetery_name").getAsString());
        }
        ListView list = activity.findViewById(R.id.list);
        await(() -> {
            Set<String> shown = new TreeSet<>();
            // A TreeSet ignores row order and duplicates, so only the set of names is compared.
            for (int i = 0; i < list.getAdapter().getCount(); i++) shown.add(((Cemetery) list.getAdapter().getItem(i)).getCemeteryName());
            return shown.equals(expected);
        });
        // Clicking the first row hands that cemetery back to the caller and closes the screen.
        shadowOf(list).performItemClick(0);
        assertTrue(activity.isFinishing());
        // Row 0 should hold the alphabetically first name, which is the first element of the
        // TreeSet.
        assertEquals(expected.iterator().next(), ((Cemetery) shadowOf(activity).getResultIntent().getSerializableExtra("cemetery")).getCemeteryName());
    }

    /** The search waits for a pause in typing; text typed just before the screen closes is dropped. */
    @Test
    public void aSearchTypedAsTheScreenClosesIsDropped() {
        Intent intent = CemeteryMapSearchActivity.getIntent(new LatLng(40.7765, -111.858), RuntimeEnvironment.getApplication());
        ActivityController<CemeteryMapSearchActivity> screen = Robolectric.buildActivity(CemeteryMapSearchActivity.class, intent).setup();
        EditText search = screen.get().findViewById(R.id.fragmentLayout).findViewById(R.id.search);
        search.requestFocus();
        search.setText("pioneer");
        // Destroying the screen right after typing and then advancing the clock a second lets any
        // delayed search run after destroy; the test passes as long as nothing throws.
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void aStarredCemeteryIsAmongTheFavourites() throws Exception {
        // Signs in first so the favourite is saved for user 1.
        logIn();
        // Records how many CemeteryDetailsController listeners the favourites collection holds
        // now, so the last assertion can show that destroying the screen leaves that count
        // unchanged.
        int controllers = LaunchAppTest.listeners(FavoriteCemeteriesCollection.getInstance(), CemeteryDetailsFragment.CemeteryDetailsController.class);
        ActivityController<CemeteryDetailsActivity> screen = Robolectric.buildActivity(CemeteryDetailsActivity.class,
                CemeteryDetailsActivity.getIntent("2", RuntimeEnvironment.getApplication())).setup();
        Activity activity = screen.get();
        JsonObject cemetery = find("cemeteries", "cemetery_id", "2");
        // The title switching to the cemetery's name shows the details have loaded.
        await(() -> cemetery.get("cemetery_name").getAsString().equals(String.valueOf(activity.getTitle())));
        int records = 0;
        // The image-count text must equal the number of backend records at cemetery 2, formatted
        // through the same string resource.
        for (JsonObject r : store("records")) if ("2".equals(r.get("cemetery_id").getAsString())) records++;
        assertEquals(activity.getString(R.string.headstone_images_n, records), ((TextView) activity.findViewById(R.id.headstoneImageCountText)).getText().toString());

        activity.findViewById(R.id.favorite).performClick();
        // The star reaches the server asynchronously, so the server's favourites are polled rather
        // than the UI.
        await(() -> find("cemetery_favorites", "cemetery_id", "2") != null);
        assertEquals("1", find("cemetery_favorites", "cemetery_id", "2").get("user_id").getAsString());
        screen.pause().stop().destroy();
        assertEquals(controllers, LaunchAppTest.listeners(FavoriteCemeteriesCollection.getInstance(), CemeteryDetailsFragment.CemeteryDetailsController.class));
    }

    @Test
    public void theGraveMapShowsTheCemeterysPins() throws Exception {
        FragmentActivity activity = graveMap();
        GoogleMap map = map(activity.getSupportFragmentManager().findFragmentById(R.id.fragmentLayout));
        Set<String> expected = new TreeSet<>();
        // the data file's media: other tests upload more at this cemetery
        for (com.google.gson.JsonElement e : new com.google.gson.Gson().fromJson(
                new java.io.FileReader("stubs/server/data.json"), JsonObject.class).getAsJsonArray("media")) {
            // Media without coordinates have no pin, so they are left out of the expected set.
            JsonObject m = e.getAsJsonObject();
            if ("1".equals(m.get("cemetery_id").getAsString()) && m.has("lat") && !m.get("lat").isJsonNull())
                expected.add(round(m.get("lat").getAsDouble()) + "," + round(m.get("lon").getAsDouble()));
        }
        assertFalse(expected.isEmpty());
        // Extra pins are allowed; every pin from the data file must be present.
        await(() -> {
            Set<String> shown = new TreeSet<>();
            for (Marker m : markers(map)) shown.add(round(m.getPosition().latitude) + "," + round(m.getPosition().longitude));
            return shown.containsAll(expected);
        });
    }

    @Test
    public void aHeadstoneSearchOnTheGraveMapListsTheCemeterysMatchingRecords() {
        FragmentActivity activity = graveMap();
        // The menu's search starts the record-search screen for a result; Robolectric only records
        // that intent, so the screen is built from it by hand.
        shadowOf(activity).clickMenuItem(R.id.search);
        Intent next = shadowOf(activity).getNextStartedActivity();
        Activity search = Robolectric.buildActivity(CemeteryMapRecordSearchActivity.class, next).setup().get();
        ((EditText) search.findViewById(R.id.familyNames)).setText("whitford");
        search.findViewById(R.id.search).performClick();
        assertTrue(search.isFinishing());
        // The result carries no data, so the list must come from the search state left on the
        // shared collection.
        shadowOf(activity).receiveResult(next, Activity.RESULT_OK, null);

        Set<String> expected = new TreeSet<>();
        // Expected full names: records at cemetery 1 whose family name is the capitalised form of
        // the lowercase query, with given names first.
        for (JsonObject r : store("records"))
            if ("1".equals(r.get("cemetery_id").getAsString()) && "Whitford".equals(r.get("family_names").getAsString()))
                expected.add(r.get("given_names").getAsString() + " Whitford");
        assertFalse(expected.isEmpty());
        ListView list = activity.findViewById(R.id.listFragmentLayout).findViewById(R.id.list);
        await(() -> {
            Set<String> shown = new TreeSet<>();
            // Null items are skipped, since the adapter can hold rows without a record.
            for (int i = 0; i < list.getAdapter().getCount(); i++)
                if (list.getAdapter().getItem(i) != null) shown.add(((AbsRecord) list.getAdapter().getItem(i)).getFullname());
            return shown.equals(expected);
        });
        assertEquals(View.VISIBLE, activity.findViewById(R.id.listFragmentLayout).getVisibility());
        CemeteryRecordsCollection.collection("1").setFamilyNames(null); // the search outlives the screen
    }

    /** A headstone search with more matches than its first page of 100 loads the rest at the list's end. */
    @Test
    public void aHeadstoneSearchLoadsItsNextPageAtTheListsEnd() {
        JsonObject data = AppTestRunner.backend().data();
        // Writes to the backend's live data happen under its lock, the same lock store() reads
        // under.
        synchronized (data) {
            // 120 matches fill one 100-record page and leave 20 for a second page.
            for (int i = 0; i < 120; i++) {
                JsonObject r = new JsonObject();
                r.addProperty("record_id", String.valueOf(50000 + i));
                r.addProperty("grave_id", String.valueOf(60000 + i));
                r.addProperty("given_names", "Person " + i);
                r.addProperty("family_names", "Pagewood");
                r.addProperty("cemetery_id", "1");
                data.getAsJsonArray("records").add(r);
            }
        }
        FragmentActivity activity = graveMap();
        // The search is set and started directly on the collection, bypassing the search screen.
        CemeteryRecordsCollection.collection("1").setFamilyNames("Pagewood");
        CemeteryRecordsCollection.collection("1").searchRecords();
        ListView list = activity.findViewById(R.id.listFragmentLayout).findViewById(R.id.list);
        // After the first page the collection holds 100 records while the adapter reports 101
        // rows, one more than it has records.
        await(() -> CemeteryRecordsCollection.collection("1").size() == 100 && list.getAdapter().getCount() == 101);
        // Building the view for that extra row at position 100 is what requests the next page, as
        // scrolling to the list's end would.
        list.getAdapter().getView(100, null, list);
        Set<String> shown = new TreeSet<>();
        await(() -> {
            shown.clear();
            for (int i = 0; i < list.getAdapter().getCount(); i++)
                if (list.getAdapter().getItem(i) != null) shown.add(((AbsRecord) list.getAdapter().getItem(i)).getFullname());
            // With all 120 loaded the extra row is gone: 120 names and 120 rows.
            return shown.size() == 120 && list.getAdapter().getCount() == 120;
        });
        CemeteryRecordsCollection.collection("1").setFamilyNames(null);
    }

    /** A media pin's window names the first of that media's records and counts the rest; a tap lists them all. */
    @Test
    public void aMediaPinsInfoWindowShowsItsThumbnailAndRecords() {
        FragmentActivity activity = graveMap();
        GoogleMap map = map(activity.getSupportFragmentManager().findFragmentById(R.id.fragmentLayout));
        View mapView = activity.findViewById(R.id.fragmentLayout).findViewById(R.id.map);
        // This media item's pin is found by its exact stored coordinates.
        JsonObject media = find("media", "media_id", "1000001");
        LatLng at = new LatLng(media.get("lat").getAsDouble(), media.get("lon").getAsDouble());
        await(() -> marker(map, at) != null);
        Point p = map.getProjection().toScreenLocation(at);
        long now = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart, 5 px above the pin's projected screen point, tap the
        // marker.
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, p.x, p.y - 5, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, p.x, p.y - 5, 0));

        List<String> names = new ArrayList<>();
        // Records link to the media by its id appearing as a quoted string in their media_ids
        // JSON; the quotes keep 1000001 from matching inside a longer id such as 10000012.
        for (JsonObject r : store("records"))
            if (r.has("media_ids") && r.get("media_ids").toString().contains("\"1000001\"")) names.add(r.get("given_names").getAsString() + " " + r.get("family_names").getAsString());
        // Two linked records mean the window names one and counts one more.
        assertEquals(2, names.size());
        // The window is ready only when its name text, its thumbnail drawable and its shown state
        // are all in place.
        await(() -> mapView.findViewById(R.id.names) != null && names.get(0).equals(((TextView) mapView.findViewById(R.id.names)).getText().toString())
                && ((ImageView) mapView.findViewById(R.id.image)).getDrawable() != null && marker(map, at).isInfoWindowShown());
        assertEquals(activity.getString(R.string.and_n_more, 1), ((TextView) mapView.findViewById(R.id.lifespan)).getText().toString());

        ((View) mapView.findViewById(R.id.names).getParent().getParent()).performClick();
        // The click on the window's container lists the media's records; idle runs the work it
        // posted on the main looper.
        idle();
        ListView list = activity.findViewById(R.id.fragmentLayout).findViewById(R.id.list);
        Set<String> shown = new TreeSet<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (list.getAdapter().getItem(i) != null) shown.add(((AbsRecord) list.getAdapter().getItem(i)).getFullname());
        // Every record of the media is listed, in any order.
        assertEquals(new TreeSet<>(names), shown);
    }

    /** Images from the API's own host carry the sign-in token; those from any other host don't. */
    @Test
    public void onlyTheApisOwnImagesCarryTheToken() throws Exception {
        logIn();
        // getHeaders is private, so it is reached by reflection; it is static, hence the null
        // receiver below.
        Method headers = ImageService.class.getDeclaredMethod("getHeaders", String.class);
        headers.setAccessible(true);
        assertTrue(((LazyHeaders) headers.invoke(null, App.BASE_URL + "/api/1.3/cemetery/1/thumbnail")).getHeaders().containsKey("authorization"));
        assertFalse(((LazyHeaders) headers.invoke(null, "https://cdn.example/img/headstone.jpg")).getHeaders().containsKey("authorization"));
    }

    private static Marker marker(GoogleMap map, LatLng at) {
        // LatLng.equals compares exact coordinates, so a marker is found only at precisely the
        // given position.
        for (Marker m : markers(map)) if (m.getPosition().equals(at)) return m;
        return null;
    }

    /** Opens cemetery 1's grave map from its details, as the user does. */
    private static FragmentActivity graveMap() {
        Activity details = Robolectric.buildActivity(CemeteryDetailsActivity.class,
                CemeteryDetailsActivity.getIntent("1", RuntimeEnvironment.getApplication())).setup().get();
        // Cemetery 1's details must have loaded, as its title shows, before the map button is
        // pressed.
        await(() -> "Cedar Hollow Cemetery".equals(String.valueOf(details.getTitle())));
        details.findViewById(R.id.map).performClick();
        Intent next = shadowOf(details).getNextStartedActivity();
        // Robolectric records the next activity without starting it, so its class is checked and
        // it is built from the captured intent.
        assertEquals(CemeteryMapActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(CemeteryMapActivity.class, next).setup().get();
    }

    /** The add form compares the refusal's reason phrase with "Duplicate cemetery." to show its own message. */
    @Test
    public void aDuplicateCemeteryIsRefused() {
        logIn();
        JsonObject c = find("cemeteries", "cemetery_id", "1");
        Exception[] error = new Exception[1];
        // The name, city, state and country are copied from stored cemetery 1; the callback keeps
        // only the error, which await then polls for.
        CemeteryService.addCemetery(null, c.get("cemetery_name").getAsString(), "1 Main St", c.get("cemetery_city").getAsString(),
                c.get("cemetery_state").getAsString(), c.get("cemetery_country").getAsString(), (e, cemetery) -> error[0] = e, App.app(), this);
        await(() -> error[0] != null);
        // The refusal arrives as a BGServerException carrying the server's reason phrase.
        assertEquals("Duplicate cemetery.", ((BGServerException) error[0]).getResponseMessage());
    }

    /** A nearby-cemeteries refresh saves the server's copy of a stored cemetery; the row's visited flag and photo count stay. */
    @Test
    public void theServersCopyKeepsTheStoredVisitedFlag() {
        Context context = RuntimeEnvironment.getApplication();
        // These are database rows, a different class from the models.Cemetery imported above.
        com.quanezo.BillionGraves.database.Cemetery mine = new com.quanezo.BillionGraves.database.Cemetery();
        mine.setCemetery_id(77);
        mine.setVisited(1);
        mine.setNum_images(2);
        mine.save(context);
        com.quanezo.BillionGraves.database.Cemetery server = new com.quanezo.BillionGraves.database.Cemetery();
        server.setCemetery_id(77);
        server.setCemetery_name("Hill");
        // A second save with the same id 77 merges into the row: the name comes from this save,
        // while visited and num_images, never set here, keep the earlier 1 and 2.
        server.save(context);
        com.quanezo.BillionGraves.database.Cemetery stored = new com.quanezo.BillionGraves.database.Cemetery(context, 77);
        assertEquals("Hill", stored.getCemetery_name());
        assertEquals(1, stored.getVisited());
        assertEquals(2, stored.getNum_images());
    }

    private static void logIn() {
        App app = App.app();
        // Stores the user id and credentials the services sign in with, then points BaseService at
        // the app's base URL as user 1.
        ActivityMethods.setValue("user_id", 1, app);
        ActivityMethods.setValue("user_email", "demo@example.com", app);
        ActivityMethods.setPassword("demo1234", app);
        BaseService.setupServices(App.BASE_URL, "1");
    }

    private static String round(double v) {
        // Five decimals, about a metre of latitude, so pins and data coordinates match despite
        // float round-off; 40.776512 and 40.7765118 both give 40.77651.
        return String.format("%.5f", v);
    }

    private static GoogleMap map(Fragment host) {
        // The map is a child fragment of the screen's own fragment, found by the map id.
        return ((SupportMapFragment) host.getChildFragmentManager().findFragmentById(R.id.map)).getMap();
    }

    @SuppressWarnings("unchecked")
    private static List<Marker> markers(GoogleMap map) {
        List<Marker> markers = new ArrayList<>();
        try {
            // GoogleMap keeps its markers in a private shapes list read by reflection; the list is
            // copied first so the loop is not disturbed if the map adds shapes meanwhile.
            Field shapes = GoogleMap.class.getDeclaredField("shapes");
            shapes.setAccessible(true);
            for (Object shape : new ArrayList<>((List<Object>) shapes.get(map))) if (shape instanceof Marker) markers.add((Marker) shape);
        } catch (ReflectiveOperationException e) {
            // A missing field fails the test instead of silently yielding no markers.
            throw new AssertionError(e);
        }
        return markers;
    }

    private static Set<String> titles(GoogleMap map) {
        Set<String> titles = new TreeSet<>();
        // Markers with the same title collapse, so this is the set of distinct names.
        for (Marker m : markers(map)) titles.add(m.getTitle());
        return titles;
    }

    private static List<JsonObject> store(String name) {
        JsonObject data = AppTestRunner.backend().data();
        List<JsonObject> list = new ArrayList<>();
        synchronized (data) {
            // Deep copies taken under the data lock let callers read without racing the server's
            // own changes.
            for (JsonElement e : data.getAsJsonArray(name)) list.add(e.getAsJsonObject().deepCopy());
        }
        return list;
    }

    private static JsonObject find(String name, String key, String value) {
        // Values compare as strings, so a numeric JSON id matches its string form; the first match
        // wins and no match gives null.
        for (JsonObject o : store(name)) if (o.has(key) && value.equals(o.get(key).getAsString())) return o;
        return null;
    }

    private static void idle() {
        // Runs only the tasks already due on the main looper, without advancing its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void await(BooleanSupplier condition) {
        // A 15 s wall-clock limit; each pass advances the looper clock 100 ms and sleeps 20 ms so
        // work on other threads can progress.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
