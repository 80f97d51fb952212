/*
 * Lets the user search grave records by given and family names, birth and death year, and a
 * country/state/county/cemetery location, or jump to nearby or favorite records. Four location
 * adapters are built in onCreate and attached to spinners in onCreateView. The chosen location
 * lives in the shared LocationsCollection, which search reads when it calls RecordsService. While
 * resumed, the fragment listens to CemeteryCollection, and collectionChanged preselects the
 * location from the nearest cemetery. Search results, nearby and favorites each replace the
 * fragmentLayout container with a results fragment on the back stack.
 */
package com.quanezo.BillionGraves.UI.Records;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.koushikdutta.ion.Ion;
import com.quanezo.BillionGraves.ActivityMethods;
import com.quanezo.BillionGraves.R;
import com.quanezo.BillionGraves.UI.Cemetery.LocationsCollectionAdapter;
import com.quanezo.BillionGraves.UI.Cemetery.LocationsCollectionAdapterKt;
import com.quanezo.BillionGraves.collections.CemeteryCollection;
import com.quanezo.BillionGraves.collections.LocationsCollection;
import com.quanezo.BillionGraves.collections.NearbyRecordsCollection;
import com.quanezo.BillionGraves.collections.ObservableCollection;
import com.quanezo.BillionGraves.models.Cemetery;
import com.quanezo.BillionGraves.models.RecordSearchResult;
import com.quanezo.BillionGraves.services.RecordsService;
import com.quanezo.BillionGraves.views.LoadingOverlay;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.util.Objects;

public class RecordsSearchFragment extends Fragment implements AdapterView.OnItemSelectedListener, ObservableCollection.ObservableCollectionListener {
	private View mainView;

	/**
	 * One adapter per location level. Each is created in onCreate and bound to its spinner in
	 * onCreateView.
	 */
	private LocationsCollectionAdapter countryAdapter;
	private LocationsCollectionAdapter stateAdapter;
	private LocationsCollectionAdapter countyAdapter;
	private LocationsCollectionAdapter cemeteryAdapter;

	/**
	 * Stays null until onCreateOptionsMenu runs, which is why onResume checks it before toggling
	 * visibility.
	 */
	private MenuItem searchMenuItem;

	/**
	 * This field and the view fields below are set by ButterKnife.inject in onCreateView, so they
	 * are null before the view exists.
	 */
	LoadingOverlay loading;

	EditText givenNames;

	EditText familyNames;

	EditText birthYear;

	EditText deathYear;

	MaterialSpinner countrySpinner;

	MaterialSpinner stateSpinner;

	MaterialSpinner countySpinner;

	MaterialSpinner cemeterySpinner;

	View searchWrapper;

	View nearest;

	View noInternetWarning;

	/**
	 * Holds the cemetery passed in as an argument, or the nearest cemetery once collectionChanged
	 * finds the device location inside it. While it is non-null, collectionChanged leaves the
	 * shared location alone.
	 */
	private Cemetery cemetery;

	public static RecordsSearchFragment getInstance() {
		return new RecordsSearchFragment();
	}

	/**
	 * The cemetery travels as a Serializable argument under the "cemetery" key, so it survives
	 * fragment re-creation. onCreate reads it back.
	 */
	public static RecordsSearchFragment getInstance(Cemetery cemetery) {
		RecordsSearchFragment fragment = new RecordsSearchFragment();

		Bundle bundle = new Bundle();
		bundle.putSerializable("cemetery", cemetery);
		fragment.setArguments(bundle);

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Arguments are absent when the no-arg getInstance was used, which leaves cemetery null.
		Bundle bundle = getArguments();
		if (bundle != null) {
			cemetery = (Cemetery) bundle.getSerializable("cemetery");
		}

		CemeteryCollection.collection().turnOnGPS();

		setHasOptionsMenu(true);

		// requireNonNull makes creation fail with a NullPointerException if the fragment has no
		// context yet.
		countryAdapter = LocationsCollectionAdapterKt.getCountryAdapter(this, Objects.requireNonNull(getContext()));
		stateAdapter = LocationsCollectionAdapterKt.getStateAdapter(this, Objects.requireNonNull(getContext()));
		countyAdapter = LocationsCollectionAdapterKt.getCountyAdapter(this, Objects.requireNonNull(getContext()));
		cemeteryAdapter = LocationsCollectionAdapterKt.getCemeteriesAdapter(this, Objects.requireNonNull(getContext()));
	}

	@Override
	public void onResume() {
		super.onResume();

		// Registering and then calling collectionChanged directly applies a nearest cemetery that
		// is already known, instead of waiting for the next change.
		CemeteryCollection.collection().addListener(this);
		collectionChanged(CemeteryCollection.collection());

		// Without a connection, the search form, the nearby button and the menu search action are
		// hidden and a warning is shown. The else branch restores them when a later resume finds a
		// connection.
		if (!ActivityMethods.haveInternet(getActivity())) {
			searchWrapper.setVisibility(View.GONE);
			nearest.setVisibility(View.GONE);
			noInternetWarning.setVisibility(View.VISIBLE);

			if (searchMenuItem != null) {
				searchMenuItem.setVisible(false);
			}
		} else {
			searchWrapper.setVisibility(View.VISIBLE);
			nearest.setVisibility(View.VISIBLE);
			noInternetWarning.setVisibility(View.GONE);

			if (searchMenuItem != null) {
				searchMenuItem.setVisible(true);
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		// Undoes the listener added in onResume, and cancels Ion requests grouped under this
		// fragment. search passes this fragment as the last RecordsService argument.
		CemeteryCollection.collection().removeListener(this);
		Ion.getDefault(getContext()).cancelAll(this);

		// Each location adapter stops accepting input while the fragment is paused.
		countryAdapter.setAcceptInput(false);
		stateAdapter.setAcceptInput(false);
		countyAdapter.setAcceptInput(false);
		cemeteryAdapter.setAcceptInput(false);
	}

	@Override
	public void onDestroy() {
		// Detaches the adapters from the LocationsCollection singleton, so it does not keep
		// notifying them after the fragment is destroyed.
		LocationsCollection.collection().removeListener(countryAdapter);
		LocationsCollection.collection().removeListener(stateAdapter);
		LocationsCollection.collection().removeListener(countyAdapter);
		LocationsCollection.collection().removeListener(cemeteryAdapter);
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.records_search_fragment, container, false);

		// Fills the view fields, so it must come before every spinner call below.
		ButterKnife.inject(this, mainView);

		cemeterySpinner.setHighlightColor(getResources().getColor(R.color.darkGray));
		cemeterySpinner.setAdapter(cemeteryAdapter);
		// Each spinner uses its adapter both as data source and as item-selected listener, and the
		// adapter keeps a reference to the spinner.
		cemeteryAdapter.setSpinner(cemeterySpinner);
		cemeterySpinner.setOnItemSelectedListener(cemeteryAdapter);

		countySpinner.setHighlightColor(getResources().getColor(R.color.darkGray));
		countySpinner.setAdapter(countyAdapter);
		countyAdapter.setSpinner(countySpinner);
		countySpinner.setOnItemSelectedListener(countyAdapter);

		stateSpinner.setHighlightColor(getResources().getColor(R.color.darkGray));
		stateSpinner.setAdapter(stateAdapter);
		stateAdapter.setSpinner(stateSpinner);
		stateSpinner.setOnItemSelectedListener(stateAdapter);

		countrySpinner.setHighlightColor(getResources().getColor(R.color.darkGray));
		countrySpinner.setAdapter(countryAdapter);
		countryAdapter.setSpinner(countrySpinner);
		countrySpinner.setOnItemSelectedListener(countryAdapter);

		// If the fragment was opened for a cemetery but a nearest cemetery is already known, the
		// argument is dropped and collectionChanged is re-run. This is needed because
		// collectionChanged acts only while cemetery is null, so the nearest cemetery then takes
		// precedence over the one passed in.
		if (cemetery != null && CemeteryCollection.collection().getNearestCemetery() != null) {
			cemetery = null;
			collectionChanged(CemeteryCollection.collection());
		}

		return mainView;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Removes every existing item, so that only this fragment's menu is shown after the
		// inflate below.
		if (menu != null) {
			// iterate backwards so removals don't shift the remaining items
			for (int i = menu.size() - 1; i >= 0; i--) {
				menu.removeItem(menu.getItem(i).getItemId());
			}
		}

		inflater.inflate(R.menu.records_search_fragment, menu);

		// Kept so that onResume can hide or show the search action as connectivity changes.
		searchMenuItem = menu.findItem(R.id.search);

		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the search action is handled here. Any other item falls through to the superclass,
		// which returns false by default.
		switch (item.getItemId()) {
			case R.id.search:
				search();

				return true;
		}

		return super.onOptionsItemSelected(item);
	}

	public void search() {
		loading.show(getString(R.string.searching));

		// The cemetery comes from the shared LocationsCollection, not from the cemetery field. A
		// selected cemetery narrows the search to its id; otherwise the country, state and county
		// selections are sent. Both calls pass 0 and 50, plus this fragment, which onPause uses to
		// cancel Ion requests.
		if (getCemetery() == null) {
			RecordsService.search(familyNames.getText().toString(), givenNames.getText().toString(), birthYear.getText().toString(), deathYear.getText().toString(), getCountry(), getState(), getCounty(), null, 0, 50, true, null,
					(e, result) -> {
						loading.hide();

						// A null result hides the overlay; an error is reported with a short
						// message.
						if (result != null) {
							showRecordResultsFragment(result, "Search Results");
						} else if (e != null && getActivity() != null) {
							Toast.makeText(getActivity(), "Search failed", Toast.LENGTH_LONG).show();
						}
					}, getActivity(), this
			);
		} else {
			RecordsService.searchInCemetery(familyNames.getText().toString(), givenNames.getText().toString(), birthYear.getText().toString(), deathYear.getText().toString(), getCemetery().getCemeteryId(), 0, 50,
					(e, result) -> {
						loading.hide();

						if (result != null) {
							showRecordResultsFragment(result, "Search Results");
						} else if (e != null && getActivity() != null) {
							Toast.makeText(getActivity(), "Search failed", Toast.LENGTH_LONG).show();
						}
					}, getActivity(), this
			);
		}
	}

	/**
	 * Shows NearestRecordResultsFragment in fragmentLayout. commitAllowingStateLoss lets the
	 * transaction proceed even after state has been saved, but the change can then be lost if the
	 * activity is restored.
	 */
	public void nearby() {
		FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();

		fragmentTransaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_from_right, R.anim.slide_in_from_left, R.anim.slide_out_from_left);
		fragmentTransaction.addToBackStack("Nearby Records");
		fragmentTransaction.replace(R.id.fragmentLayout, NearestRecordResultsFragment.getInstance(), "Record Results");
		fragmentTransaction.commitAllowingStateLoss();
	}

	/**
	 * Uses the same transition as nearby, but shows a results fragment built from a
	 * FavoriteRecordResult.
	 */
	public void favorites() {
		FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();

		fragmentTransaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_from_right, R.anim.slide_in_from_left, R.anim.slide_out_from_left);
		fragmentTransaction.addToBackStack("Favorite Records");
		fragmentTransaction.replace(R.id.fragmentLayout, RecordResultsFragment.getInstance(new FavoriteRecordResult()), "Record Results");
		fragmentTransaction.commitAllowingStateLoss();
	}

	private void showRecordResultsFragment(RecordSearchResult result, String title) {
		// Search callbacks can arrive after detachment, when there is no activity to hold the
		// transaction.
		if (getActivity() == null) {
			return;
		}

		FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();

		fragmentTransaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_from_right, R.anim.slide_in_from_left, R.anim.slide_out_from_left);
		// The title becomes the back stack entry name. The "Record Results" tag is the same one
		// nearby and favorites use.
		fragmentTransaction.addToBackStack(title);
		fragmentTransaction.replace(R.id.fragmentLayout, RecordResultsFragment.getInstance(result), "Record Results");
		fragmentTransaction.commitAllowingStateLoss();
	}

	/**
	 * These getters read the current selection from the LocationsCollection singleton rather than
	 * from the spinners.
	 */
	private String getCountry() {
		return LocationsCollection.collection().getCountry();
	}

	private String getState() {
		return LocationsCollection.collection().getState();
	}

	private String getCounty() {
		return LocationsCollection.collection().getCounty();
	}

	private Cemetery getCemetery() {
		return LocationsCollection.collection().getCemetery();
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// A position of -1 hides every level below the spinner that reported it. For example,
		// country at -1 hides the state, county and cemetery spinners.
		if (position == -1) {
			if (parent == countrySpinner) {
				stateSpinner.setVisibility(View.GONE);
				countySpinner.setVisibility(View.GONE);
				cemeterySpinner.setVisibility(View.GONE);
			} else if (parent == stateSpinner) {
				countySpinner.setVisibility(View.GONE);
				cemeterySpinner.setVisibility(View.GONE);
			} else if (parent == countySpinner) {
				cemeterySpinner.setVisibility(View.GONE);
			}

			return;
		}

		// A valid pick reveals the next level down and hides the deeper ones. So choosing a
		// country shows the state spinner and hides county and cemetery until a state is chosen.
		// The getCount bound skips positions past the adapter's items.
		if (parent == countrySpinner && position < countryAdapter.getCount()) {
			stateSpinner.setVisibility(View.VISIBLE);
			countySpinner.setVisibility(View.GONE);
			cemeterySpinner.setVisibility(View.GONE);
		} else if (parent == stateSpinner && position < stateAdapter.getCount()) {
			countySpinner.setVisibility(View.VISIBLE);
			cemeterySpinner.setVisibility(View.GONE);
		} else if (parent == countySpinner && position < countyAdapter.getCount()) {
			cemeterySpinner.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void collectionChanged(ObservableCollection collection) {
		// The collection argument is not used; the nearest cemetery is always read from
		// CemeteryCollection.
		Cemetery newCemetery = CemeteryCollection.collection().getNearestCemetery();

		// Acts only once a nearest cemetery exists and no cemetery has been fixed yet.
		if (newCemetery != null && cemetery == null) {
			// update the nearby records collection with the correct country
			NearbyRecordsCollection.getInstance().setCountry(newCemetery.getCemeteryCountry());

			// If the device location is inside the nearest cemetery, the whole chain including
			// that cemetery is preselected, and setting the field stops further updates. Otherwise
			// only country, state and county are set, and the field stays null, so later changes
			// keep updating the selection.
			if (newCemetery.isInside(CemeteryCollection.collection().getLocation())) {
				LocationsCollection.collection().set(newCemetery.getCemeteryCountry(), newCemetery.getCemeteryState(), newCemetery.getCemeteryCounty(), newCemetery);
				cemetery = newCemetery;
			} else {
				LocationsCollection.collection().set(newCemetery.getCemeteryCountry(), newCemetery.getCemeteryState(), newCemetery.getCemeteryCounty(), null);
			}
		}
	}
}
