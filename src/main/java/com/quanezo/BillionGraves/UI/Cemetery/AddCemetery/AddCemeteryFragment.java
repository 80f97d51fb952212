/*
 * Lets the user enter a cemetery's name and address, standardize that address with Android's
 * Geocoder, and submit it through CemeteryService. The address can be filled from the typed fields
 * by forward geocoding in sanitizeAddress, or from a network location fix: useMyLocation starts a
 * GpsConnection whose first fix arrives in gpsLocationChanged and is reverse geocoded. Both paths
 * set hasSanitizedAddress, which changes the button label from standardize to add, turns on the
 * empty-field checks and lets the next addCemetery call submit. A successful submit replaces this
 * form with the new cemetery's details, and pausing the fragment stops any running location
 * request.
 */
package com.quanezo.BillionGraves.UI.Cemetery.AddCemetery;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.koushikdutta.async.future.FutureCallback;
import com.quanezo.BillionGraves.ActivityMethods;
import com.quanezo.BillionGraves.App;
import com.quanezo.BillionGraves.R;
import com.quanezo.BillionGraves.UI.Cemetery.CemeteryDetails.CemeteryDetailsFragment;
import com.quanezo.BillionGraves.gps.GpsConnection;
import com.quanezo.BillionGraves.models.Cemetery;
import com.quanezo.BillionGraves.services.BGServerException;
import com.quanezo.BillionGraves.services.CemeteryService;
import com.quanezo.BillionGraves.util.MaterialEditTextWatcher;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.io.IOException;
import java.util.List;

public class AddCemeteryFragment extends Fragment implements GpsConnection.GpsConnectionListener {

    // Views are bound by AddCemeteryFragment$$ViewInjector
    View spinner;

    MaterialEditText cemeteryName;
    MaterialEditText address;

    MaterialEditText city;

    MaterialEditText state;

    MaterialEditText country;


    MaterialEditText notes;

    Button addCemetery;

    private View mainView;

    public static AddCemeteryFragment getInstance() {
        return new AddCemeteryFragment();
    }

    public AddCemeteryFragment() {
    }

    /**
     * Stays false until the first geocoding attempt and is never reset here; it becomes true even
     * when the geocoder throws an IOException or finds nothing, so a failed lookup still unlocks
     * submitting.
     */
    private boolean hasSanitizedAddress = false;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu below to be called at all.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.add_cemetery_fragment, container, false);
        // Binding has to happen before setupEditTextListeners, which attaches watchers to the
        // bound fields.
        ButterKnife.inject(this, mainView);
        setupEditTextListeners();

        return mainView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (menu != null) {
           // Walks from the last item down so removing an item doesn't shift the indices still to
           // be visited, leaving the menu empty while this form shows.
           for (int i = menu.size() - 1; i >= 0; i--) {
               menu.removeItem(menu.getItem(i).getItemId());
           }
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops location updates so a fix can't reach gpsLocationChanged after the fragment is
        // paused.
        turnOffGPS();
    }

    /**
     * Works in two taps: the first only standardizes the address and relabels the button, the
     * second submits. For example, typing the fields and tapping fills city, state and country
     * from the geocoder; a second tap sends them.
     */
    public void addCemetery() {
        if (!hasSanitizedAddress) {
            sanitizeAddress();
            return;
        }
        spinner.setVisibility(View.VISIBLE);

        // Geocodes again just before reading the fields; because the flag is already true the
        // street line is kept as typed, while city, state and country are replaced whenever a
        // match comes back.
        sanitizeAddress();
        // location is set only by a location fix that got an address match, so a purely typed
        // address is sent with whatever that field holds, null if no fix ever matched.
        CemeteryService.addCemetery(location,
                cemeteryName.getText().toString(),
                address.getText().toString(),
                city.getText().toString(),
                state.getText().toString(),
                country.getText().toString(),
                new FutureCallback<Cemetery>() {
                    @Override
                    public void onCompleted(Exception e, final Cemetery cemetery) {
                        spinner.setVisibility(View.GONE);
                        // A reply that arrives after the fragment has left its activity is dropped.
                        if (getActivity() == null) return;
                        // Only BGServerException produces a toast; any other error just ends the
                        // callback with the spinner hidden.
                        if (e != null) {
                            if (e instanceof BGServerException) {
                                BGServerException be = (BGServerException) e;
                                // The server's exact duplicate message is swapped for a localized
                                // string; any other server message is shown as-is.
                                if (be.getResponseMessage().equals("Duplicate cemetery.")) {
                                    Toast.makeText(getActivity(), getString(R.string.duplicate_cemetery), Toast.LENGTH_SHORT).show();
                                }else {
                                    Toast.makeText(getActivity(), be.getResponseMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
                            return;
                        }

                        // Removes this form from the back stack first, so the details screen takes
                        // its place rather than stacking above it.
                        getFragmentManager().popBackStack();

                        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                        transaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_from_right, R.anim.slide_in_from_left, R.anim.slide_out_from_left);
                        transaction.addToBackStack(cemetery.getCemeteryName());
                        transaction.replace(R.id.fragmentLayout, CemeteryDetailsFragment.getInstance(cemetery), "Cemetery");
                        transaction.commit();

                    }
                },
                getActivity(),
                this);
    }

    private GpsConnection connection;

    /**
     * Shows the spinner until gpsLocationChanged hides it, and closes any earlier connection
     * before opening a new one so repeated taps leave only one listener registered.
     */
    public void useMyLocation() {
        spinner.setVisibility(View.VISIBLE);

        ActivityMethods.checkForGPSOn(App.app());
        turnOffGPS();
        connection = new GpsConnection(App.app());
        connection.addListener(this);
        connection.startNetworkLocation();
    }

    /**
     * With no open connection this only clears the field, so it can be called from onPause and
     * from gpsLocationChanged without checks.
     */
    public void turnOffGPS() {
        if (connection != null) {
            connection.stopNetworkLocation();
            connection.removeListener(this);
        }
        connection = null;
    }

    /**
     * Joins the four fields with ", " into one query, e.g. "1 Main St, Springfield, IL, US", and
     * uses only the first match. A blank name takes the match's street line; the address line is
     * replaced only on the first run, so later runs keep the user's edits. An IOException is
     * printed and ignored, and the flag is set either way.
     */
    public void sanitizeAddress() {
        String addressText = address.getText().toString();
        String cityText = city.getText().toString();
        String stateText = state.getText().toString();
        String countryText = country.getText().toString();

        Geocoder geocoder = new Geocoder(getActivity());
        try {
            List<Address> addresses = geocoder.getFromLocationName(addressText + ", " + cityText + ", " + stateText + ", " + countryText, 1);
            if (addresses != null && addresses.size() > 0) {
                Address a = addresses.get(0);
                if (cemeteryName.getText().length() == 0) {
                    cemeteryName.setText(streetLine(a));
                }
                if (!hasSanitizedAddress)
                    address.setText(streetLine(a));
                city.setText(a.getLocality());
                state.setText(a.getAdminArea());
                country.setText(a.getCountryName());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        hasSanitizedAddress = true;
        updateAddButton();
    }

    private Location location;

    /**
     * Stops the connection right away, so only the first fix is used. On a match it overwrites the
     * address line unconditionally, unlike sanitizeAddress, and keeps the fix for submitting; the
     * flag, button label and spinner are updated even on no match or an IOException.
     */
    @Override
    public void gpsLocationChanged(Location location) {
        turnOffGPS();
        Geocoder geocoder = new Geocoder(getActivity());
        try {
            List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && addresses.size() > 0) {
                Address a = addresses.get(0);
                if (cemeteryName.getText().length() == 0) {
                    cemeteryName.setText(streetLine(a));
                }
                address.setText(streetLine(a));
                city.setText(a.getLocality());
                state.setText(a.getAdminArea());
                country.setText(a.getCountryName());
                this.location = location;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        hasSanitizedAddress = true;
        updateAddButton();
        spinner.setVisibility(View.GONE);

    }

    /**
     * Builds "number street" from the address parts, dropping whichever is null: number "12" and
     * street "Oak Ave" give "12 Oak Ave", a null number gives "Oak Ave", and both null give an
     * empty string.
     */
    private static String streetLine(Address a) {
        String number = a.getSubThoroughfare();
        String street = a.getThoroughfare();
        if (number == null) {
            return street == null ? "" : street;
        }
        return street == null ? number : number + " " + street;
    }

    /**
     * Relabels the button to match the two-step flow in addCemetery: standardize before the first
     * geocoding attempt, add after it.
     */
    private void updateAddButton() {
        if (hasSanitizedAddress) {
            addCemetery.setText(getString(R.string.add_cemetery));
        }
        else {
            addCemetery.setText(getString(R.string.standardize_address));
        }
    }

    /**
     * Attaches one watcher per required field; each check returns an error message or null, and
     * only reports empty text after the address has been standardized, so a fresh form shows no
     * errors.
     */
    private void setupEditTextListeners() {

        int lighterGrey = getResources().getColor(R.color.lighterGrey);
        int red = getResources().getColor(R.color.red);

        cemeteryName.addTextChangedListener(new MaterialEditTextWatcher(cemeteryName, new MaterialEditTextWatcher.MaterialEditTextWatcherInterface() {
            @Override
            public String isValidText(String text) {
                if (hasSanitizedAddress) {
                    if (text == null || text.length() == 0) {
                        return getString(R.string.please_enter_a_cemetery_name);
                    }
                }
                return null;
            }
        }, red, lighterGrey));
        address.addTextChangedListener(new MaterialEditTextWatcher(address, new MaterialEditTextWatcher.MaterialEditTextWatcherInterface() {
            @Override
            public String isValidText(String text) {
                if (hasSanitizedAddress) {
                    if (text == null || text.length() == 0) {
                        return getString(R.string.please_enter_an_address);
                    }
                }
                return null;
            }
        }, red, lighterGrey));
        city.addTextChangedListener(new MaterialEditTextWatcher(city, new MaterialEditTextWatcher.MaterialEditTextWatcherInterface() {
            @Override
            public String isValidText(String text) {
                if (hasSanitizedAddress) {
                    if (text == null || text.length() == 0) {
                        return getString(R.string.please_enter_a_city);
                    }
                }
                return null;
            }
        }, red, lighterGrey));
        state.addTextChangedListener(new MaterialEditTextWatcher(state, new MaterialEditTextWatcher.MaterialEditTextWatcherInterface() {
            @Override
            public String isValidText(String text) {
                if (hasSanitizedAddress) {
                    if (text == null || text.length() == 0) {
                        return getString(R.string.please_enter_a_state);
                    }
                }
                return null;
            }
        }, red, lighterGrey));
        country.addTextChangedListener(new MaterialEditTextWatcher(country, new MaterialEditTextWatcher.MaterialEditTextWatcherInterface() {
            @Override
            public String isValidText(String text) {
                if (hasSanitizedAddress) {
                    if (text == null || text.length() == 0) {
                        return getString(R.string.please_enter_a_country);
                    }
                }
                return null;
            }
        }, red, lighterGrey));
    }
}
