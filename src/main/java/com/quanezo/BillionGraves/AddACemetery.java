/*
 * Collects a new cemetery's name, address and description from a form and submits them through
 * ActivityMethods.addACemetery, either with the typed address or, when the in-cemetery toggle is
 * on, with the device's current coordinates. The save handler validates the form and then takes
 * one of two paths. The address path sends zero coordinates at once. The location path shows a
 * progress spinner, starts a GpsConnection and location updates, and polls every two seconds on
 * the main thread for a fresh, accurate fix before submitting. The request flag, timer, location
 * manager, connection and spinner are shared by that poll, the spinner's cancel listener and
 * onDestroy, which tears them down.
 */
package com.quanezo.BillionGraves;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.quanezo.BillionGraves.gps.GpsConnection;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class AddACemetery extends Activity implements LocationListener {

    private Activity activity;
    private LocationManager locationManager;
    private Handler mHandler = new Handler();
    public GpsConnection connection;
    private String bestProvider;
    private ProgressDialog spinner;
    public static float accuracy;
    private Timer timer;
    public Location bLocation;
    public boolean haveLocation = false;
    public boolean haveAccuracy = false;
    /**
     * Raised when a location search starts and lowered when a fix is submitted or the activity is
     * destroyed; a poll that finds it false stops the timer, the updates and the connection.
     */
    public boolean request = false;
    public String username, password, cemetery_name, street_address, city, state, country, zip, description;
    public boolean inCemetery;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_cemetery);
        activity = this;
        setClickFunctions();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissed here so the dialog does not outlive the activity's window.
        if (spinner != null) {
            if (spinner.isShowing())
                spinner.dismiss();
            spinner = null;
        }
        request = false;
        // The timer, location manager and connection exist only after an in-cemetery save has
        // started a location search, hence the null checks.
        if (timer != null) {
            timer.cancel();
        }
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
        if (connection != null) {
            connection.stop();
        }
    }

    public void setClickFunctions() {
        findViewById(R.id.cancel_button).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                activity.finish();
                activity.overridePendingTransition(R.anim.none, R.anim.slide_out_bottom);

            }
        });
        findViewById(R.id.save_button).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // These locals shadow the fields of the same names, so the fields are not filled
                // here.
                boolean inCemetery = ((ToggleButton) findViewById(R.id.inCemeteryButton)).isChecked();

                String password = ActivityMethods.getPassword(activity);

                String cemetery_name = ((EditText) findViewById(R.id.cemetery_name)).getText().toString();
                String street_address = ((EditText) findViewById(R.id.cemetery_address)).getText().toString();
                String city = ((EditText) findViewById(R.id.city_name)).getText().toString();
                String state = ((EditText) findViewById(R.id.state)).getText().toString();
                String country = ((EditText) findViewById(R.id.country)).getText().toString();
                String zip = ((EditText) findViewById(R.id.zip_code)).getText().toString();
                String description = ((EditText) findViewById(R.id.description)).getText().toString();
                // A name is required in both modes; address fields are checked only when the
                // toggle is off, and zip and description are never required.
                if (cemetery_name.equals("")) {
                    ActivityMethods.Alert("Incomplete Form", "Cemetery Name Required", activity);
                } else if (!inCemetery && (street_address.equals("") || city.equals("") || state.equals("") || country.equals(""))) {

                    // Builds a comma-separated list of the missing fields: empty street and state
                    // give "Street Address, State", empty city and country give "City, and
                    // Country", and a single missing field appears alone, as in "Country".
                    String alertMessage = "";
                    if (street_address.equals("")) {
                        alertMessage = "Street Address";
                    }
                    if (city.equals("")) {
                        if (street_address.equals("")) {
                            alertMessage += ", City";
                        } else alertMessage += "City";
                    }
                    if (state.equals("")) {
                        if (street_address.equals("") || city.equals("")) {
                            alertMessage += ", State";
                        } else alertMessage += "State";
                    }
                    if (country.equals("")) {
                        if (street_address.equals("") || city.equals("") || state.equals("")) {
                            alertMessage += ", and Country";
                        } else alertMessage += "Country";
                    }
                    if (alertMessage.equals("")) {
                        ActivityMethods.Alert("Incomplete Form", "Address Information Required", activity);
                    } else {
                        ActivityMethods.Alert("Incomplete Form", alertMessage + " Information Required", activity);
                    }

                } else {
                    // The stored e-mail is sent in the username parameter, or an empty string if
                    // none is stored.
                    String username = ActivityMethods.getValue("user_email", "", activity);
                    if (inCemetery) {
                        findLocationAndAddCemetery(username, password, cemetery_name, street_address, city, state, country, zip, description, inCemetery, activity);
                    } else {
                        addCemeteryWithAddress(username, password, cemetery_name, street_address, city, state, country, zip, description, inCemetery, activity);
                    }
                }
            }
        });


        ((ToggleButton) findViewById(R.id.inCemeteryButton)).setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                // The address block is hidden while the toggle is on, since that mode submits
                // coordinates instead of an address.
                if (!arg1)
                    findViewById(R.id.addressLayout).setVisibility(View.VISIBLE);
                else
                    findViewById(R.id.addressLayout).setVisibility(View.GONE);
            }

        });
    }


    public void onResume() {
        super.onResume();
        // Runs on every resume, including after returning from another screen, so the GPS check
        // repeats for as long as GPS stays off.
        if (!ActivityMethods.isGPSOn(activity)) {
            ActivityMethods.checkForGPSOn(activity);
        }
    }

    public void startLocationManager() {
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Both providers are registered with a 1000 ms minimum interval and a 1 m minimum
        // distance; the listener callbacks are empty, and fixes are read back by polling
        // getLastKnownLocation.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 1, this);
        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 1, this);

    }

    /**
     * True when now minus the fix time is under 300000 ms (5 minutes). Null gives false.
     */
    public boolean isWithinLast10Mins(Location location) {
        boolean outcome = false;
        if (location != null) {
            long timeGPS = location.getTime();
            Calendar c1 = Calendar.getInstance();
            long timeNOW = ActivityMethods.convertToGMT(c1).getTimeInMillis();
            long difference = timeNOW - timeGPS;
            // A fix taken 4 minutes ago gives 240000 and passes; a fix stamped later than now
            // gives a negative difference and also passes.
            if (difference < 300000) {
                outcome = true;
            }
        }
        return outcome;
    }

    /**
     * True when now minus the fix time is under 60000 ms (1 minute). Null gives false.
     */
    public boolean isWithinLast1Mins(Location location) {
        boolean outcome = false;
        if (location != null) {
            long timeGPS = location.getTime();
            Calendar c1 = Calendar.getInstance();
            long timeNOW = ActivityMethods.convertToGMT(c1).getTimeInMillis();
            long difference = timeNOW - timeGPS;
            // A fix 45 s old gives 45000 and passes, while one 75 s old gives 75000 and fails.
            if (difference < 60000) {
                outcome = true;
            }
        }
        return outcome;
    }

    public void addCemeteryWithAddress(String username, String password, String cemetery_name, String street_address, String city, String state, String country, String zip, String description, boolean in_cemetery, Activity activity) {
        // The three zeros fill latitude, longitude and accuracy, since no fix is taken on this
        // path.
        ActivityMethods.addACemetery(username, password, cemetery_name, street_address, city, state, country, zip, description, in_cemetery, 0, 0, 0, activity);
    }

    public void findLocationAndAddCemetery(final String username, final String password, final String cemetery_name, final String street_address, final String city, final String state, final String country, final String zip, final String description, final boolean in_cemetery, final Activity activity) {
        // Must be set before the timer starts, because the first tick runs immediately and would
        // otherwise take the teardown branch.
        request = true;
        spinner = ActivityMethods.showLoadProgress(null, activity, "Aquiring Location..");
        spinner.show();
        ActivityMethods.checkForGPSOn(activity);
        // Started alongside the location manager; the poll's teardown branch, the spinner's cancel
        // listener and onDestroy each stop it.
        connection = new GpsConnection(activity, 1);
        connection.start();
        startLocationManager();
        TimerTask timerLocation = new TimerTask() {

            @Override
            public void run() {
                // A TimerTask runs on the timer's own thread, so each tick is posted to mHandler,
                // created with the activity on the main thread; the location manager, spinner and
                // upload are then touched only from that thread.
                mHandler.post(new Runnable() {
                    public void run() {
                        if (!request) {
                            timer.cancel();
                            locationManager.removeUpdates(AddACemetery.this);
                            connection.stop();
                        } else {


                            Criteria criteria = new Criteria();
                            criteria.setAccuracy(Criteria.ACCURACY_FINE);
                            criteria.setAltitudeRequired(false);
                            criteria.setBearingRequired(false);
                            criteria.setCostAllowed(true);
                            // With enabledOnly true this is null when no matching provider is
                            // enabled; location then stays null and the next tick retries.
                            bestProvider = locationManager.getBestProvider(criteria, true);

                            Location location = null;
                            if (bestProvider != null) {
                                location = locationManager.getLastKnownLocation(bestProvider);
                            }
                            // If there's a last position of the bestProvider.
                            if (location != null) {

                                boolean time = isWithinLast1Mins(location);
                                // Accepts only a fix under 150 m accuracy that is under one minute
                                // old: 80 m taken 30 s ago is submitted, while 200 m, or 90 s old,
                                // waits for the next tick two seconds later.
                                if (location.getAccuracy() < 150 && time) {
                                    // Cancelling the timer and lowering request before the upload
                                    // stops a later tick from submitting the same cemetery twice;
                                    // a tick already posted takes the teardown branch instead.
                                    timer.cancel();
                                    request = false;
                                    ActivityMethods.addACemetery(username, password, cemetery_name, street_address, city, state, country, zip, description, true, location.getLatitude(), location.getLongitude(), location.getAccuracy(), activity);
                                    if (spinner != null) {
                                        spinner.cancel();
                                        spinner = null;
                                    }
                                }
                            }
                        }
                    }
                });
            }
        };
        timer = new Timer();
        // The first tick runs at once and then every 2000 ms with no time limit, so the search
        // lasts until a fix qualifies, the spinner is cancelled or the activity is destroyed.
        timer.schedule(timerLocation, 0, 2000);
        // Backing out of the spinner stops polling, updates and the connection, and leaves the
        // form open for another try.
        spinner.setOnCancelListener(new OnCancelListener() {

            @Override
            public void onCancel(DialogInterface arg0) {
                timer.cancel();
                locationManager.removeUpdates(AddACemetery.this);
                connection.stop();

            }
        });

    }

    /**
     * Copies the form values into the public fields.
     */
    public void setStats(String username, String password, String cemetery_name, String street_address, String city, String state, String country, String zip, String description, boolean in_cemetery) {
        this.username = username;
        this.password = password;
        this.cemetery_name = cemetery_name;
        this.street_address = street_address;
        this.city = city;
        this.state = state;
        this.country = country;
        this.zip = zip;
        this.description = description;
        this.inCemetery = in_cemetery;

    }

    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }
}
