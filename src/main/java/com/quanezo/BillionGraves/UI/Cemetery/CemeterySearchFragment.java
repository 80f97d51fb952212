/*
 * Collects cemetery search criteria from a name field and cascading country, state and county
 * spinners, then opens a results screen. Each spinner adapter is created once in onCreate and
 * bound to its view in onCreateView. This fragment listens to all three spinners: a country choice
 * pushes down to the state and county adapters, a state choice to the county adapter, and lower
 * selections reset only when the parent value really changes. search sends the criteria to
 * CemeteryService, while nearby shows the shared nearest-cemetery collection, waiting on it with a
 * one-shot listener when it is not loaded yet.
 */
package com.quanezo.BillionGraves.UI.Cemetery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.koushikdutta.async.future.FutureCallback;
import com.quanezo.BillionGraves.R;
import com.quanezo.BillionGraves.collections.CemeteryCollection;
import com.quanezo.BillionGraves.collections.LocationsCollection;
import com.quanezo.BillionGraves.collections.ObservableCollection;
import com.quanezo.BillionGraves.models.CemeterySearchResult;
import com.quanezo.BillionGraves.services.CemeteryService;

import fr.ganfra.materialspinner.MaterialSpinner;

public class CemeterySearchFragment extends Fragment implements AdapterView.OnItemSelectedListener{

    private View mainView;

    /**
     * Loading indicator, shown while a search or a nearby load is pending.
     */
    View spinner;
    EditText cemeteryName;
    MaterialSpinner country;
    MaterialSpinner state;
    MaterialSpinner county;

    private CountrySpinnerAdapter countryAdapter;
    private StateSpinnerAdapter stateAdapter;
    private CountySpinnerAdapter countyAdapter;

    /**
     * Non-null only while nearby is waiting for the collection to load. It guards against
     * registering twice and is removed in onDestroy.
     */
    private ObservableCollection.ObservableCollectionListener nearbyListener;

    public CemeterySearchFragment(){

    }

    public static CemeterySearchFragment getInstance(){
        CemeterySearchFragment f = new CemeterySearchFragment();
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built in onCreate rather than onCreateView so their loaded lists outlive a recreated
        // view. The country adapter registers itself with LocationsCollection when constructed,
        // and onDestroy undoes that.
        countryAdapter = new CountrySpinnerAdapter(getActivity(),this);
        stateAdapter = new StateSpinnerAdapter(getActivity(),this);
        countyAdapter = new CountySpinnerAdapter(getActivity(),this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.cemetery_search_fragment, container, false);
        // Injection must come before the spinner setup below, since these fields are null until it
        // runs.
        ButterKnife.inject(this, mainView);

        country.setHighlightColor(getResources().getColor(R.color.darkGray));
        country.setAdapter(countryAdapter);
        country.setOnItemSelectedListener(this);

        state.setHighlightColor(getResources().getColor(R.color.darkGray));
        state.setAdapter(stateAdapter);
        state.setOnItemSelectedListener(this);

        county.setHighlightColor(getResources().getColor(R.color.darkGray));
        county.setAdapter(countyAdapter);
        county.setOnItemSelectedListener(this);

        return mainView;
    }

    public void search(){
        spinner.setVisibility(View.VISIBLE);
        // Spinners left at position 0 become null arguments through the getters below. The
        // callback hides the indicator whether or not the request failed, but opens results only
        // when a result came back. The activity and this fragment are also handed to the service.
        CemeteryService.search(cemeteryName.getText().toString(), getCountry(), getState(), getCounty(), new FutureCallback<CemeterySearchResult>() {
            @Override
            public void onCompleted(Exception e, CemeterySearchResult cemeteries) {
                spinner.setVisibility(View.GONE);
                if(cemeteries != null){
                    showCemeteryResultsFragment(cemeteries,getActivity().getString(R.string.CemeteryResults));
                }
            }
        },getActivity(),this);
    }

    public void nearby(){
        // When the collection already has nearest cemeteries, results open at once with no
        // indicator.
        if(CemeteryCollection.collection().getNearestCemeteries() != null){
            NearestCemeterySearchResult nearby = new NearestCemeterySearchResult();
            showCemeteryResultsFragment(nearby,getActivity().getString(R.string.NearbyCemeteries));
        }else{
            spinner.setVisibility(View.VISIBLE);
            // A second tap while waiting keeps the existing listener instead of adding another.
            if(nearbyListener != null){
                return;
            }
            // Wait for the nearest cemeteries to load before showing them
            nearbyListener = new ObservableCollection.ObservableCollectionListener() {
                @Override
                public void collectionChanged(ObservableCollection collection) {
                    // If the fragment is detached by now, the listener stays registered and
                    // nearbyListener stays set, so onDestroy still removes it.
                    if(getActivity() == null){
                        return;
                    }
                    // One-shot: the listener removes itself before navigating, so later collection
                    // changes open no more result screens.
                    CemeteryCollection.collection().removeListener(this);
                    nearbyListener = null;
                    spinner.setVisibility(View.GONE);

                    NearestCemeterySearchResult nearby = new NearestCemeterySearchResult();
                    showCemeteryResultsFragment(nearby,getString(R.string.NearbyCemeteries));
                }
            };
            CemeteryCollection.collection().addListener(nearbyListener);
        }
    }

    @Override
    public void onDestroy() {
        if(nearbyListener != null){
            // Unregistering here stops the shared collection from calling back into this fragment
            // once it is destroyed.
            CemeteryCollection.collection().removeListener(nearbyListener);
            nearbyListener = null;
        }
        // Detaches the location adapters from the shared collection.
        LocationsCollection.collection().removeListener(countryAdapter);
        LocationsCollection.collection().removeListener(stateAdapter);
        super.onDestroy();
    }

    private void showCemeteryResultsFragment(CemeterySearchResult result,String name){
        FragmentTransaction fragmentManager = this.getActivity().getSupportFragmentManager().beginTransaction();

        fragmentManager.setCustomAnimations(R.anim.slide_in_from_right,R.anim.slide_out_from_right,R.anim.slide_in_from_left,R.anim.slide_out_from_left);

        fragmentManager.addToBackStack(name);
        fragmentManager.replace(R.id.fragmentLayout, CemeteryResultsFragment.getInstance(result), "Cemetery Results");
        // Allowing state loss lets the transaction go through even after state was saved, which
        // matters because this runs from asynchronous callbacks. The back stack entry takes the
        // screen title passed in.
        fragmentManager.commitAllowingStateLoss();
    }

    private String getCountry(){
        // Position 0 counts as no choice and yields null. Any other selection is cast to String,
        // which the adapters' getItem supplies.
        if(country.getSelectedItemPosition() == 0){
            return null;
        }
        return (String) country.getSelectedItem();
    }

    private String getState(){
        if(state.getSelectedItemPosition() == 0){
            return null;
        }
        return (String) state.getSelectedItem();
    }

    private String getCounty(){
        if(county.getSelectedItemPosition() == 0){
            return null;
        }
        return (String) county.getSelectedItem();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // A position of -1 clears the chain. Clearing the country empties both lower adapters and
        // resets the state spinner; clearing the state empties the counties and resets the county
        // spinner.
        if(position == -1){
            if(parent == country){
                stateAdapter.setCountry(null);
                countyAdapter.setCountry(null);
                state.setSelection(0);
            }else if(parent == state){
                countyAdapter.setState(null);
                county.setSelection(0);
            }
            return;
        }
        if(parent == country){
            String selectedCountry = (String) countryAdapter.getItem(position);
            // Compared against the state adapter's country before it is updated. For example, if
            // it already holds X and X is picked again, the state spinner keeps its choice.
            boolean changing = !selectedCountry.equals(stateAdapter.getCountry());
            stateAdapter.setCountry(selectedCountry);
            countyAdapter.setCountry(selectedCountry);
            if(changing) {
                state.setSelection(0);
            }
        }else if(parent == state){
            String selectedState = (String) stateAdapter.getItem(position);
            // Same rule one level down: the county spinner resets only when the state differs from
            // the one the county adapter holds.
            boolean changing = !selectedState.equals(countyAdapter.getState());
            countyAdapter.setState(selectedState);
            if(changing){
                county.setSelection(0);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
