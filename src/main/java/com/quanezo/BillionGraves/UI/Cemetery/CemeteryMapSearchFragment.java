/*
 * Lets the user pick a search area and search cemeteries by name, then returns the choice to the
 * host activity. One ListView swaps between two cached adapters. While the location field has
 * focus it shows location rows: any location, current location, then Places autocomplete
 * predictions. While the search field has focus it shows cemetery results. Search typing goes
 * through a debouncer, which reverse-geocodes searchLocation into country, state and city and
 * sends a cemetery search, cancelling any request still in flight. The chosen location is stored
 * both in searchLocation and in the shared CemeteriesInMapBoundsCollection, so a later instance
 * reopens with it.
 */
package com.quanezo.BillionGraves.UI.Cemetery;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.AutocompletePredictionBuffer;
import com.google.android.gms.location.places.PlaceBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLng;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Response;
import com.quanezo.BillionGraves.App;
import com.quanezo.BillionGraves.R;
import com.quanezo.BillionGraves.collections.CemeteriesInMapBoundsCollection;
import com.quanezo.BillionGraves.models.Cemetery;
import com.quanezo.BillionGraves.models.CemeterySearchResult;
import com.quanezo.BillionGraves.services.CemeteryService;
import com.quanezo.BillionGraves.util.Debouncer;

import java.io.IOException;
import java.nio.channels.CancelledKeyException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Future;

public class CemeteryMapSearchFragment extends Fragment {

    /**
     * Assigned by the view injector in onCreateView and nulled by its reset. They are
     * package-private so the injector can assign them.
     */
    ListView list;
    EditText searchText;
    EditText locationText;

    /**
     * currentLocation comes from the arguments and never changes. searchLocation narrows cemetery
     * searches, and null means any location.
     */
    private LatLng currentLocation;
    private LatLng searchLocation;
    private View mainView;
    /**
     * Backs rows 2 and up of the location adapter. Rows 0 and 1 are fixed.
     */
    private List<AutocompletePrediction> locationPredictions = new ArrayList<AutocompletePrediction>();
    private List<Cemetery> cemeteries = new ArrayList<Cemetery>();
    /**
     * The cemetery search still in flight, or null when none is. It is kept so a newer query can
     * cancel it.
     */
    private Future<Response<CemeterySearchResult>> cemeteryRequest;
    private Debouncer<String> debouncer;
    private GoogleApiClient mGoogleApiClient;
    private LayoutInflater inflater;
    /**
     * Both adapters are built lazily once and reused. That lets selectListItem tell the list's
     * mode by comparing identities.
     */
    private BaseAdapter locationAdapter;
    private BaseAdapter cemeteryAdapter;

    public CemeteryMapSearchFragment() {
    }

    /**
     * onCreate reads the location from these arguments. An instance made with the bare constructor
     * has no arguments, so getArguments() returns null there.
     */
    public static CemeteryMapSearchFragment getInstance(LatLng currentLocation) {
        CemeteryMapSearchFragment fragment = new CemeteryMapSearchFragment();
        Bundle args = new Bundle();
        args.putParcelable("currentLocation", currentLocation);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        currentLocation = getArguments().getParcelable("currentLocation");
        // A null stored search location falls back to the current location here, unless it was
        // left by choosing the any-location row.
        searchLocation = CemeteriesInMapBoundsCollection.collection().getSearchLocation();
        if(searchLocation == null && !getString(R.string.any_location).equals(CemeteriesInMapBoundsCollection.collection().getSearchLocationName())) {
            searchLocation = currentLocation;
        }

        // Built here, but connected only between onResume and onPause. Autocomplete and place
        // lookups need it connected.
        mGoogleApiClient = new GoogleApiClient.Builder(getContext())
                .addApi(Places.GEO_DATA_API)
                .addApi(Places.PLACE_DETECTION_API)
                .build();

        // Each search-text change and each search-field focus change reaches this callback through
        // debouncer.call, carrying the current text.
        debouncer = new Debouncer<String>(new Debouncer.Callback<String>() {
            @Override
            public void call(final String search) {
                // Calls made before the cemetery adapter exists, or after the fragment has left
                // its activity, are dropped, not queued. The adapter only exists once the search
                // field has gained focus.
                if(cemeteryAdapter == null || getActivity() == null) return;
                // The cancel, the geocode and the new request all run on the UI thread, so
                // cemeteryRequest and the adapter are touched only there.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Cancelling the older request stops a slower, earlier reply from
                            // overwriting the list after a newer query. Requests that are already
                            // done or cancelled are left alone.
                            if (cemeteryRequest != null && !cemeteryRequest.isCancelled() && !cemeteryRequest.isDone()) {
                                cemeteryRequest.cancel(true);
                                cemeteryRequest = null;
                            }
                        } catch (CancelledKeyException e) {
                        }

                        // With any location chosen, or when geocoding fails or finds no address,
                        // all three values stay null and are passed to the search as null.
                        String country = null;
                        String state = null;
                        String city = null;
                        if(searchLocation != null) {
                            Geocoder geocoder = new Geocoder(getContext(), Locale.getDefault());
                            List<Address> addresses = null;

                            try {
                                // Asks for at most one address. Its admin area is used as the
                                // state and its sub-admin area as the city.
                                addresses = geocoder.getFromLocation(searchLocation.latitude, searchLocation.longitude, 1);
                                if (addresses != null && addresses.size() > 0) {
                                    country = addresses.get(0).getCountryName();
                                    state = addresses.get(0).getAdminArea();
                                    city = addresses.get(0).getSubAdminArea();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        // A successful result replaces the whole cemetery list rather than
                        // appending to it. On an error or a null result the previous list stays.
                        cemeteryRequest = CemeteryService.search(search, country, state, city, 0, 10, new FutureCallback<CemeterySearchResult>() {
                            @Override
                            public void onCompleted(Exception e, CemeterySearchResult result) {
                                // Cleared first so the next debounced call does not try to cancel
                                // a request that has finished.
                                cemeteryRequest = null;
                                if(e == null && result != null) {
                                    cemeteries = result.getCemeteries();
                                    cemeteryAdapter.notifyDataSetChanged();
                                }
                            }
                        }, getContext(), this);
                    }
                });
            }
        }, 400);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept for the adapters' getView, which inflates rows later.
        this.inflater = inflater;
        mainView = inflater.inflate(R.layout.cemetery_map_search_fragment, container, false);

        // Must run after inflation and before the lines below, because it assigns list, searchText
        // and locationText and attaches their listeners.
        ButterKnife.inject(this, mainView);

        // The list opens in location mode.
        list.setAdapter(getLocationAdapter());

        String searchLocationName = CemeteriesInMapBoundsCollection.collection().getSearchLocationName();

        // The stored location name goes in as a hint, not text. Typing in the field therefore
        // starts a fresh autocomplete query instead of editing the name.
        locationText.setHint(searchLocationName);

        // Setting the text fires the search field's watcher, so onSearchChanged runs here as well.
        searchText.setText(CemeteriesInMapBoundsCollection.collection().getSearch());

        searchText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus switches the list to cemetery results. The debouncer is fed on
                // both gaining and losing focus, which re-sends the current query.
                if(hasFocus) {
                    list.setAdapter(getCemeteryAdapter());
                }
                debouncer.call(searchText.getText().toString());
            }
        });

        locationText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus only swaps the adapter back. The predictions from the last location query
                // remain.
                if(hasFocus) {
                    list.setAdapter(getLocationAdapter());
                }
            }
        });

        return mainView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with disconnect in onPause. While disconnected, onLocationTextChanged shows a
        // toast instead of querying.
        mGoogleApiClient.connect();
    }

    @Override
    public void onPause() {
        super.onPause();
        mGoogleApiClient.disconnect();
    }

    public void clearSearch() {
        searchText.setText("");
    }

    /**
     * Has the same effect as choosing row 1 of the location list, reached here from the clear
     * button.
     */
    public void clearLocation() {
        locationText.setHint(getString(R.string.current_location));
        locationText.setText("");
        CemeteriesInMapBoundsCollection.collection().setSearchLocation(currentLocation);
        CemeteriesInMapBoundsCollection.collection().setSearchLocationName(getString(R.string.current_location));
        searchLocation = currentLocation;
    }

    /**
     * Pushes the text to the host activity first, then feeds the debouncer. The host must be a
     * CemeteryMapSearchActivity for this cast.
     */
    public void onSearchChanged(Editable text) {
        ((CemeteryMapSearchActivity)getActivity()).setSearch(text.toString());
        debouncer.call(text.toString());
    }

    public boolean searchEnterPressed(TextView v, int actionId, KeyEvent event) {
        // Only the search IME action submits. Returning false for any other action leaves it to
        // the field's default handling.
        if(actionId == EditorInfo.IME_ACTION_SEARCH) {
            search();
            return true;
        }
        return false;
    }

    /**
     * Returns the typed text under "search" with RESULT_OK and closes the activity.
     */
    public void search() {
        Intent data = new Intent();
        data.putExtra("search", searchText.getText().toString());
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }

    /**
     * Calls the host's search only when the host is the search activity, then sets the favorites
     * flag on the shared collection.
     */
    public void showFavorites() {
        if(getActivity() instanceof CemeteryMapSearchActivity) {
            ((CemeteryMapSearchActivity) getActivity()).search();
        }
        CemeteriesInMapBoundsCollection.collection().showFavorites(true);
    }

    public void selectListItem(int position) {
        // The adapter shown decides what the position means. In location mode, 0 is any location,
        // 1 is the current location, and n of 2 or more is locationPredictions[n-2]. For example,
        // position 4 picks prediction 2.
        if(list.getAdapter() == locationAdapter) {
            if(position == 0) {
                locationText.setHint(getString(R.string.any_location));
                locationText.setText("");
                // Storing null together with the any-location name is what lets onCreate tell "any
                // location" apart from "never chosen" the next time.
                CemeteriesInMapBoundsCollection.collection().setSearchLocation(null);
                CemeteriesInMapBoundsCollection.collection().setSearchLocationName(getString(R.string.any_location));
                searchLocation = null;
            }
            else if (position == 1) {
                locationText.setHint(getString(R.string.current_location));
                locationText.setText("");
                CemeteriesInMapBoundsCollection.collection().setSearchLocation(currentLocation);
                CemeteriesInMapBoundsCollection.collection().setSearchLocationName(getString(R.string.current_location));
                searchLocation = currentLocation;
            } else {
                final AutocompletePrediction prediction = locationPredictions.get(position - 2);
                // The hint shows the picked place at once, although its coordinates arrive only in
                // the callback below.
                locationText.setHint(prediction.getFullText(null));
                locationText.setText("");

                // The place lookup is asynchronous. Until it returns, the previous search location
                // stays in effect, and it is only updated if the host is still the search
                // activity and the lookup found the place.
                PendingResult<PlaceBuffer> placeResult = Places.GeoDataApi.getPlaceById(mGoogleApiClient, prediction.getPlaceId());
                placeResult.setResultCallback(new ResultCallback<PlaceBuffer>() {
                    @Override
                    public void onResult(PlaceBuffer places) {
                        if (getActivity() instanceof CemeteryMapSearchActivity && places.getStatus().isSuccess() && places.getCount() > 0) {
                            CemeteriesInMapBoundsCollection.collection().setSearchLocation(places.get(0).getLatLng());
                            CemeteriesInMapBoundsCollection.collection().setSearchLocationName(prediction.getFullText(null).toString());
                            searchLocation = places.get(0).getLatLng();
                        }
                    }
                });
            }
        } else if(list.getAdapter() == cemeteryAdapter) {
            // A picked cemetery goes back under "cemetery" with RESULT_OK, and the activity
            // closes.
            Cemetery cemetery = (Cemetery) cemeteryAdapter.getItem(position);

            Intent data = new Intent();
            data.putExtra("cemetery", cemetery);
            getActivity().setResult(Activity.RESULT_OK, data);
            getActivity().finish();
        }
    }

    public void onLocationTextChanged(Editable text) {
        // Each change sends a new autocomplete request biased to the collection's map bounds, with
        // the filter built below. Replies arrive in the callback.
        if(mGoogleApiClient.isConnected()) {
            PendingResult<AutocompletePredictionBuffer> predictionResult = Places.GeoDataApi.getAutocompletePredictions(mGoogleApiClient, text.toString(),
                    CemeteriesInMapBoundsCollection.collection().getBounds(), new AutocompleteFilter.Builder()
                            .setTypeFilter(AutocompleteFilter.TYPE_FILTER_CITIES)
                            .setTypeFilter(AutocompleteFilter.TYPE_FILTER_REGIONS)
                            .build());

            predictionResult.setResultCallback(new ResultCallback<AutocompletePredictionBuffer>() {
                @Override
                public void onResult(AutocompletePredictionBuffer buffer) {
                    setPredictions(buffer);
                }
            });
        } else {
            Toast.makeText(App.app(), App.app().getString(R.string.unable_to_connect_to_google), Toast.LENGTH_LONG).show();
        }
    }

    private void setPredictions(AutocompletePredictionBuffer predictions) {
        // A new list is built rather than clearing the old one. Items are copied out of the buffer
        // before the adapter is notified.
        locationPredictions = new ArrayList<AutocompletePrediction>();
        for (AutocompletePrediction prediction : predictions) {
            locationPredictions.add(prediction);
        }

        getLocationAdapter().notifyDataSetChanged();
    }

    public BaseAdapter getLocationAdapter() {
        if(locationAdapter != null) return locationAdapter;

        locationAdapter = new BaseAdapter() {

            @Override
            public int getCount() {
                // Two fixed rows always come before the predictions, so an empty prediction list
                // still shows 2 rows.
                return locationPredictions.size() + 2;
            }

            @Override
            public Object getItem(int position) {
                if(position == 0) return getString(R.string.any_location);
                else if(position == 1) return getString(R.string.current_location);
                return locationPredictions.get(position - 2);
            }

            @Override
            public long getItemId(int position) {
                // A row's id is the hash code of its string or of its prediction.
                if(position == 0) return getString(R.string.any_location).hashCode();
                if(position == 1) return getString(R.string.current_location).hashCode();
                return locationPredictions.get(position - 2).hashCode();
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                Object item = getItem(position);
                LocationHolder holder;
                // Row views are recycled. A fresh inflate stores a LocationHolder in the tag, and
                // a reused view reads it back.
                if(convertView == null) {
                    convertView = inflater.inflate(R.layout.places_prediction_view, parent, false);
                    holder = new LocationHolder();
                    convertView.setTag(holder);
                    holder.text = (TextView) convertView.findViewById(R.id.text);
                } else {
                    holder = (LocationHolder)convertView.getTag();
                }

                // The color is set on every bind because a recycled row may have shown the other
                // kind of item. Predictions are dark gray and the two fixed rows are app blue.
                if(item instanceof AutocompletePrediction) {
                    holder.text.setTextColor(getResources().getColor(R.color.darkGray));
                    holder.text.setText(((AutocompletePrediction) item).getFullText(null));
                } else if(item instanceof String) {
                    holder.text.setTextColor(getResources().getColor(R.color.appBlue));
                    holder.text.setText((String)item);
                }
                return convertView;
            }
        };

        return locationAdapter;
    }

    public BaseAdapter getCemeteryAdapter() {
        if(cemeteryAdapter != null) return cemeteryAdapter;

        cemeteryAdapter = new BaseAdapter() {

            @Override
            public int getCount() {
                // Reads the cemeteries field on every call. So replacing that list in the search
                // callback and calling notifyDataSetChanged is enough to refresh the rows.
                return cemeteries.size();
            }

            @Override
            public Object getItem(int position) {
                return cemeteries.get(position);
            }

            @Override
            public long getItemId(int position) {
                return cemeteries.get(position).hashCode();
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                Object item = getItem(position);
                LocationHolder holder;
                if(convertView == null) {
                    // Uses the same one-line row layout and holder type as the location list.
                    convertView = inflater.inflate(R.layout.places_prediction_view, parent, false);
                    holder = new LocationHolder();
                    convertView.setTag(holder);
                    holder.text = (TextView) convertView.findViewById(R.id.text);
                } else {
                    holder = (LocationHolder)convertView.getTag();
                }

                if(item instanceof Cemetery) {
                    holder.text.setTextColor(getResources().getColor(R.color.darkGray));
                    holder.text.setText(((Cemetery) item).getCemeteryName());
                }
                return convertView;
            }
        };

        return cemeteryAdapter;
    }

    /**
     * Holds the row's single text view so getView need not look it up again on reuse.
     */
    private static class LocationHolder {
        public TextView text;
    }
}
