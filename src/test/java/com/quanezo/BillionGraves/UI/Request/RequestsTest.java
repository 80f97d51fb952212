/*
 * Walks one request through its whole life across two signed-in users. The first user's location
 * is set to a cemetery, and the requests screen toggles between map and list. A tap on the
 * cemetery's pin leads through its info window and list to the add form, which files a request
 * found afterwards in the backend data by its notes. A second user opens the request from a view
 * link, accepts it for a date and posts a chat message. The first user then reopens it and sees
 * the volunteer and the message. Two helpers support this: a depth-first search for a visible view
 * of a given type, and a tap made of a down and an up touch event.
 */
package com.quanezo.BillionGraves.UI.Request;

import static com.quanezo.BillionGraves.LaunchAppTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quanezo.BillionGraves.ActivityMethods;
import com.quanezo.BillionGraves.AppTestRunner;
import com.quanezo.BillionGraves.R;
import com.quanezo.BillionGraves.UI.DatePickerFragment;
import com.quanezo.BillionGraves.UI.Request.AddRequest.AddRequestActivity;
import com.quanezo.BillionGraves.collections.CemeteryCollection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(AppTestRunner.class)
public class RequestsTest {

    @Test
    public void aNewRequestIsAcceptedAndCommentedByAnotherUser() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // User 1 is signed in as the requester, and the user is switched twice later through the
        // same saved-login call.
        ActivityMethods.saveUserData(1, "Demo Volunteer", "demo@example.com", "demo1234", "1", app);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        String[] providers = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
        // Both providers are enabled, and the cemetery collection's GPS is turned on, before
        // readings are pushed, so the readings at 342 reach it.
        for (String provider : providers) shadowOf(locationManager).setProviderEnabled(provider, true);
        CemeteryCollection.collection().turnOnGPS();
        for (String provider : providers) {
            Location here = new Location(provider);
            here.setLatitude(40.689);
            here.setLongitude(-111.86);
            here.setTime(System.currentTimeMillis());
            shadowOf(locationManager).simulateLocation(here);
        }
        // Waits until the cemetery collection reports that it has a location.
        until(() -> CemeteryCollection.collection().getLocation());

        // the map's pin of the cemetery with a request opens its list, whose add button opens the form
        RequestsActivity requests = Robolectric.buildActivity(RequestsActivity.class).setup().get();

        // it opens on the map alone with one toggle, and flips to the list and back
        View mapSide = requests.findViewById(R.id.fragmentLayout), listSide = requests.findViewById(R.id.listFragmentLayout);
        // The toolbar is found by searching the window's views, because its menu is needed to flip
        // between map and list.
        Menu menu = until(() -> find(requests.getWindow().getDecorView(), Toolbar.class)).getMenu();
        assertTrue(mapSide.isShown() && !listSide.isShown());
        // At first the map pane shows with only the map item visible.
        assertTrue(menu.findItem(R.id.map).isVisible() && !menu.findItem(R.id.list).isVisible());
        // Running the map item shows the list pane, and running the list item brings the map back.
        menu.performIdentifierAction(R.id.map, 0);
        // Lets main-looper work posted up to one second ahead run, so the panes have switched
        // before their visibility is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(listSide.isShown() && !mapSide.isShown());
        menu.performIdentifierAction(R.id.list, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(mapSide.isShown() && !listSide.isShown());

        // The MapView inside the map fragment is the view that receives the tap.
        MapView map = until(() -> find(requests.findViewById(R.id.fragmentLayout), MapView.class));
        RequestMapFragment mapFragment = (RequestMapFragment) requests.getSupportFragmentManager().findFragmentById(R.id.fragmentLayout);
        // The pins come from loaded data, so the tap waits until at least one exists.
        until(() -> mapFragment.getPins().size() > 0);
        // A one-element array lets the asynchronous map callback hand the GoogleMap out of its
        // lambda.
        GoogleMap[] googleMap = new GoogleMap[1];
        ((SupportMapFragment) mapFragment.getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> googleMap[0] = m);
        // The map's projection turns the cemetery's coordinates into a screen point, and the tap
        // lands 5 pixels above it.
        Point pin = until(() -> googleMap[0]).getProjection().toScreenLocation(new LatLng(40.689, -111.86));
        tap(map, pin.x, pin.y - 5);
        // The first visible TextView in the map is taken as the info window, and clicking it swaps
        // in the fragment holding the add button.
        TextView window = until(() -> find(map, TextView.class));
        window.performClick();
        View add = until(() -> requests.getSupportFragmentManager().findFragmentById(R.id.fragmentLayout).getView().findViewById(R.id.addRequest));
        add.performClick();
        // The add click only records an intent, so the form is built from it by hand.
        AddRequestActivity form = Robolectric.buildActivity(AddRequestActivity.class, shadowOf(requests).getNextStartedActivity()).setup().get();
        ((EditText) form.findViewById(R.id.givenNames)).setText("William Henry");
        ((EditText) form.findViewById(R.id.familyNames)).setText("Harper");
        ((EditText) form.findViewById(R.id.notes)).setText("Near the creek");
        form.findViewById(R.id.addRequest).performClick();
        // The form finishes once the request is submitted.
        until(form::isFinishing);
        // The new request's id is found in the backend data by its notes, which are stored under
        // "comments". The lambda returns null until the request appears.
        String id = until(() -> {
            synchronized (AppTestRunner.backend().data()) {
                for (JsonElement e : AppTestRunner.backend().data().getAsJsonArray("requests")) {
                    JsonObject q = e.getAsJsonObject();
                    if ("Near the creek".equals(q.get("comments").getAsString())) return q.get("id").getAsString();
                }
            }
            return null;
        });

        // another user opens it from a link, accepts it for a date and comments
        ActivityMethods.saveUserData(2, "Mara Ellison", "mara@example.com", "walk5678", "1", app);
        // The view intent carries a link whose path ends in the new request's id, so the request
        // screen opens that request.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://memorial-app.example/requests/" + id));
        RequestActivity page = Robolectric.buildActivity(RequestActivity.class, link).setup().get();
        // The accept button is awaited until it is visible, then clicked.
        View accept = until(() -> page.findViewById(R.id.acceptButton).getVisibility() == View.VISIBLE ? page.findViewById(R.id.acceptButton) : null);
        accept.performClick();
        DatePickerFragment picker = until(() -> (DatePickerFragment) page.getSupportFragmentManager().findFragmentByTag("datePicker"));
        // Confirming the date picker with its positive button accepts the request. The volunteers
        // list must then hold two children.
        until(() -> ((DatePickerDialog) picker.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE)).performClick();
        until(() -> ((ViewGroup) page.findViewById(R.id.volunteers)).getChildCount() == 2);
        page.findViewById(R.id.chat).performClick();
        EditText message = until(() -> (EditText) page.findViewById(R.id.chatMessage));
        message.setText("I'll go on Saturday");
        page.findViewById(R.id.send).performClick();
        // The message has been stored once the backend data's text contains it.
        until(() -> {
            synchronized (AppTestRunner.backend().data()) {
                return AppTestRunner.backend().data().toString().contains("I'll go on Saturday");
            }
        });

        // the requester sees the volunteer and the comment on the request's page
        ActivityMethods.saveUserData(1, "Demo Volunteer", "demo@example.com", "demo1234", "1", app);
        RequestActivity mine = Robolectric.buildActivity(RequestActivity.class, link).setup().get();
        // With the requester signed in again, the second child of the volunteers list must show
        // the volunteer's name.
        TextView volunteer = until(() -> (TextView) ((ViewGroup) mine.findViewById(R.id.volunteers)).getChildAt(1).findViewById(R.id.name));
        assertEquals("Mara Ellison", volunteer.getText().toString());
        mine.findViewById(R.id.chat).performClick();
        ListView comments = until(() -> (ListView) mine.findViewById(R.id.list));
        boolean found = false;
        // Every comment row is built and checked, and the test passes if any one of them holds the
        // message.
        for (int i = 0; i < comments.getAdapter().getCount(); i++) {
            found |= ((TextView) comments.getAdapter().getView(i, null, comments).findViewById(R.id.text)).getText().toString().equals("I'll go on Saturday");
        }
        assertTrue(found);
    }

    /**
     * Searches depth first, the view itself before its children in order, and returns the first
     * view of the given type whose own visibility is VISIBLE. Ancestors' visibility is not
     * checked. It returns null when nothing matches, so callers can use it inside until.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view) && view.getVisibility() == View.VISIBLE) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Sends a down and an up event at the same point with one shared down time, the up stamped 50
     * ms later. The events go straight to the view, not through the window.
     */
    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
