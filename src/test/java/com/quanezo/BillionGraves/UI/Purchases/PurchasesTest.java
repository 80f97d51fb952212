/*
 * Checks that a signed-in user whose location falls inside a cemetery with a waiting order sees a
 * pop-up on Home, and that accepting it opens the purchases screen listing that order. Location
 * permissions and providers are set up, then the home screen is launched. Readings are pushed
 * through Robolectric's LocationManager, and the test waits for the dialog before following the
 * started activity.
 */
package com.quanezo.BillionGraves.UI.Purchases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.quanezo.BillionGraves.ActivityMethods;
import com.quanezo.BillionGraves.AppTestRunner;
import com.quanezo.BillionGraves.LaunchAppTest;
import com.quanezo.BillionGraves.R;
import com.quanezo.BillionGraves.UI.Home.HomeActivity;
import com.quanezo.BillionGraves.models.PortalPurchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A user with an order at the cemetery of the GPS fix gets Home's pop-up; the purchases screen lists the order. */
@RunWith(AppTestRunner.class)
public class PurchasesTest {

    @Test
    public void anOrderAtTheCemeteryOfTheFixPopsUpAndIsListed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both location permissions are granted, and both providers are enabled at 166–167, before
        // Home is launched.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = app.getSystemService(LocationManager.class);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // Signs in user 1, the account whose orders the pop-up counts.
        ActivityMethods.saveUserData(1, "Demo Volunteer", "demo@example.com", "demo1234", "1", app);

        HomeActivity home = (HomeActivity) LaunchAppTest.launch();
        // The same point, 5 m accuracy and current time go out on both the GPS and network
        // providers, so a listener on either one gets the reading.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location fix = new Location(provider);
            fix.setLatitude(40.7766);
            fix.setLongitude(-111.8581);
            fix.setAccuracy(5);
            fix.setTime(System.currentTimeMillis());
            shadowOf(locationManager).simulateLocation(fix);
        }
        // The pop-up shows after the reading is processed, so the test waits until a latest dialog
        // exists and is showing.
        LaunchAppTest.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog popup = ShadowDialog.getLatestDialog();
        // The dialog's text must report one waiting order.
        assertTrue(((MaterialDialog) popup).getContentView().getText().toString().contains("1 orders waiting"));

        ((MaterialDialog) popup).getActionButton(DialogAction.POSITIVE).performClick();
        // The positive button started the purchases screen from Home, and follow brings that
        // captured intent up as a running activity.
        PurchasesActivity purchases = (PurchasesActivity) LaunchAppTest.follow(shadowOf(home).getNextStartedActivity());
        ListView list = purchases.findViewById(R.id.list);
        // The order is read from adapter position 1, and it must carry the expected product title.
        PortalPurchase order = (PortalPurchase) list.getAdapter().getItem(1);
        assertEquals("Headstone photo", order.getProductTitle());
        // The screen's title is the name of the cemetery where the reading fell.
        assertEquals("Cedar Hollow Cemetery", purchases.getTitle().toString());
    }
}
