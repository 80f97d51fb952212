/*
 * Holds a drill-down location selection (country, state, county, cemetery) and caches the lists
 * fetched from CemeteryService for each level. The singleton's constructor fetches the countries
 * once. set, setCountry, setState and setCounty store the selection and, when the next level's
 * list is not cached, start a fetch for it. Each callback stores its result under the key the
 * request was made for and notifies listeners. Plain listeners get collectionChanged on every
 * change, while listeners implementing the country, state or county interfaces also receive the
 * loaded list itself.
 */
package com.quanezo.BillionGraves.collections;

import android.util.Log;

import com.quanezo.BillionGraves.App;
import com.quanezo.BillionGraves.models.Cemetery;
import com.quanezo.BillionGraves.services.CemeteryService;
import com.quanezo.BillionGraves.util.ListUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

public class LocationsCollection extends ObservableCollection {
    private static final String TAG = "FastCemeteryCollection";

    private static LocationsCollection instance;

    /**
     * Each request handle is non-null only while its fetch is in flight, and the callback sets it
     * back to null. The guards in set and setCountry use this to skip starting a second fetch of
     * the same kind while one is pending.
     */
    private Future countryRequest;

    private Future statesRequest;

    private Future countiesRequest;

    private Future cemeteryRequest;

    private String country;

    private String state;

    private String county;

    private Cemetery cemetery;

    /**
     * Once true, set no longer changes the selection or starts fetches; nothing in this class
     * resets it.
     */
    private boolean hasSet = false;

    private List<String> countries = new ArrayList<>();

    /**
     * The raw map returned by the countries fetch, whose values feed countries; null until that
     * fetch succeeds.
     */
    private Map<String, String> countriesByCode;

    /**
     * Lists are cached per key: states by country, counties by state and cemeteries by county. A
     * missing key means the list has not been fetched or its fetch failed.
     */
    private Map<String, List<String>> states = new HashMap<>();

    private Map<String, List<String>> counties = new HashMap<>();

    private Map<String, List<Cemetery>> cemeteries = new HashMap<>();


    public interface CountryLocationsCollectionListener extends ObservableCollectionListener {
        void countriesLoaded(List<String> countries);
    }

    public interface StateLocationsCollectionListener extends ObservableCollectionListener {
        void statesLoaded(List<String> state);
    }


    public interface CountyLocationsCollectionListener extends ObservableCollectionListener {
        void countiesLoaded(List<String> counties);
    }

    public static LocationsCollection collection() {
        if (instance == null) {
            instance = new LocationsCollection();
        }
        return instance;
    }

    private LocationsCollection() {
        // Countries are fetched only here, so a failed fetch is not retried by this class.
        countryRequest =  CemeteryService.countries((e, results) -> {
            countryRequest = null;
            if (e == null && results != null) {
                countriesByCode = results;
                countries = new ArrayList<>(results.values());
                // The values pass through ListUtils.filter with a null-test predicate and are
                // sorted in natural String order before listeners see them.
                countries = ListUtils.filter(countries, s -> (s == null));
                Collections.sort(countries);
                notifyCountryListeners(countries);
                notifyListeners();
            }
            // This also runs on failure, so plain listeners hear back from every completed
            // countries fetch.
            notifyListeners();
        }, App.app(), this);
        notifyListeners();
    }

    /**
     * Sets the whole selection in one call, but only the first time; later calls just notify
     * listeners. For each level whose key is given, whose list is not cached and whose kind has no
     * fetch pending, it starts a fetch. For example, set("US", null, null, null) fetches only the
     * states for "US".
     */
    public void set(String country, String state, String county, Cemetery cemetery) {
        if (hasSet) {
            notifyListeners();
            return;
        }
        hasSet = true;
        this.country = country;
        this.state = state;
        this.county = county;
        this.cemetery = cemetery;
        if (country != null && states.get(country) == null && statesRequest == null) {
            statesRequest = CemeteryService.states(country, (e, results) -> {
                statesRequest = null;
                if (e == null && results != null) {
                    List<String> states = results;
                    states = ListUtils.filter(states, s -> (s == null));
                    Collections.sort(states);
                    this.states.put(country, states);
                    notifyStateListeners(states);
                    notifyListeners();
                    Log.e(TAG, "Got States");
                }
                notifyListeners();
            }, App.app(), this);
        }
        if (state != null && counties.get(state) == null && countiesRequest == null) {
            countiesRequest =  CemeteryService.counties(country, state, (e, results) -> {
                countiesRequest = null;
                if (e == null ) {
                    List<String> counties = results;
                    counties = ListUtils.filter(counties, s -> (s == null));
                    Collections.sort(counties);
                    // Keyed by the state the request was made for.
                    this.counties.put(state, counties);
                    // The cache is filled either way, but county listeners are told only if the
                    // selected state has not changed while the fetch ran.
                    if (state.equals(this.state)) {
                        notifyCountyListeners(counties);
                    }
                    notifyListeners();
                    Log.e(TAG, "Got Counties");
                }
                notifyListeners();
            }, App.app(), this);
        }
        if (county != null && cemeteries.get(county) == null && cemeteryRequest == null) {
            cemeteryRequest = CemeteryService.cemeteries(country, state, county, (e, results) -> {
                cemeteryRequest = null;
                if (e == null && results != null) {
                    // Unlike the other levels, a failed cemeteries fetch sends no notification.
                    cemeteries.put(county, ListUtils.filter(results, cemetery1 -> (cemetery1 == null)));
                    Log.e(TAG, "Got Cemeteries");
                    notifyListeners();
                }
            }, App.app(), this);
        }
        notifyListeners();
    }

    /**
     * Choosing a country clears the state and county but keeps the cemetery. States are fetched
     * only when they are not cached and no states fetch is pending, so a second country chosen
     * while the first is still loading gets no fetch of its own.
     */
    public void setCountry(String country) {
        this.country = country;
        state = null;
        this.county = null;
        if (country != null && states.get(country) == null && statesRequest == null) {
            statesRequest = CemeteryService.states(country, (e, results) -> {
                statesRequest = null;
                if (e == null && results != null) {
                    List<String> states = results;
                    states = ListUtils.filter(states, s -> (s == null));
                    Collections.sort(states);
                    this.states.put(country, states);
                    notifyStateListeners(states);
                    notifyListeners();
                    Log.e(TAG, "Got States");
                }
                notifyListeners();
            }, App.app(), this);
        }
        notifyListeners();
    }

    public String getCountry() {
        return country;
    }

    public String getState() {
        return state;
    }

    /**
     * Clears the county and fetches counties unless they are cached. There is no in-flight guard
     * here, so each uncached call starts a fetch and overwrites countiesRequest; every callback
     * still caches under its own state.
     */
    public void setState(String state) {
        this.state = state;
        this.county = null;
        if (state != null && counties.get(state) == null) {
            countiesRequest = CemeteryService.counties(country, state, (e, results) -> {
                countiesRequest = null;
                if (e == null) {
                    List<String> counties = results;
                    counties = ListUtils.filter(counties, s -> (s == null));
                    Collections.sort(counties);
                    this.counties.put(state, counties);
                    if (state.equals(this.state)) {
                        notifyCountyListeners(counties);
                    }
                    notifyListeners();
                    Log.e(TAG, "Got Counties");
                }
                notifyListeners();
            }, App.app(), this);
        }
        notifyListeners();
    }

    public String getCounty() {
        return county;
    }

    /**
     * A null county only clears the selection. Otherwise a cemeteries fetch always starts, even
     * when a list is cached, and getCemeteries keeps showing the cached list until the new one
     * replaces it.
     */
    public void setCounty(String county) {
        this.county = county;
        if (county == null) {
            notifyListeners();
            return;
        }
        cemeteryRequest = CemeteryService.cemeteries(country, state, county, (e, results) -> {
            cemeteryRequest = null;
            if (e == null && results != null) {
                cemeteries.put(county, ListUtils.filter(results, cemetery -> (cemetery == null)));
                Log.e(TAG, "Got Cemeteries");
                notifyListeners();
            }
        }, App.app(), this);
        notifyListeners();
    }

    public Cemetery getCemetery() {
        return cemetery;
    }

    public void setCemetery(Cemetery cemetery) {
        this.cemetery = cemetery;
        notifyListeners();
    }

    public List<String> getCountries() {
        return countries;
    }

    public Map<String, String> getCountriesByCode() {
        return countriesByCode;
    }

    /**
     * Returns null when the country has no cached list, whereas getStates() returns an empty list.
     * For example, before the selected country's states arrive, getStates(getCountry()) is null
     * and getStates() is [].
     */
    public List<String> getStates(String country) {
        return states.get(country);
    }

    public List<String> getStates() {
        if (states.get(country) == null) {
            return new ArrayList<>();
        }
        return states.get(country);
    }

    public List<String> getCounties(String state) {
        return counties.get(state);
    }

    public List<String> getCounties() {
        if (counties.get(state) == null) {
            return new ArrayList<>();
        }
        return counties.get(state);
    }

    public List<Cemetery> getCemeteries() {
        if (cemeteries.get(county) == null) {
            return new ArrayList<>();
        }
        return cemeteries.get(county);
    }

    /**
     * Replays the cached country, state and county lists to the typed listeners and skips any
     * level with nothing cached. Plain collectionChanged listeners and the cemeteries list are not
     * involved.
     */
    public void notifyAllListeners() {
        if (getCountries() != null) {
            notifyCountryListeners(getCountries());
        }
        if (getStates(getCountry()) != null) {
            notifyStateListeners(getStates(getCountry()));
        }
        if (getCounties(getState()) != null) {
            notifyCountyListeners(getCounties(getState()));
        }
    }

    /**
     * Iterating over a snapshot array lets a listener add or remove listeners inside its callback;
     * only listeners implementing the matching interface are called.
     */
    public void notifyCountryListeners(List<String> countries) {
        for (ObservableCollectionListener listener : listeners.toArray(new ObservableCollectionListener[0])) {
            if (listener instanceof CountryLocationsCollectionListener) {
                ((CountryLocationsCollectionListener) listener).countriesLoaded(countries);
            }
        }
    }

    public void notifyStateListeners(List<String> states) {
        for (ObservableCollectionListener listener : listeners.toArray(new ObservableCollectionListener[0])) {
            if (listener instanceof StateLocationsCollectionListener) {
                ((StateLocationsCollectionListener) listener).statesLoaded(states);
            }
        }
    }

    public void notifyCountyListeners(List<String> counties) {
        for (ObservableCollectionListener listener : listeners.toArray(new ObservableCollectionListener[0])) {
            if (listener instanceof CountyLocationsCollectionListener) {
                ((CountyLocationsCollectionListener) listener).countiesLoaded(counties);
            }
        }
    }
}
