/*
 * Shows a name and year search form for one cemetery and mirrors each input into that cemetery's
 * CemeteryRecordsCollection entry. The cemetery arrives in the arguments bundle built by
 * getInstance and is read in onCreate. onCreateView inflates the layout, binds the inputs through
 * ButterKnife, and fills them from the collection's stored criteria, so earlier entries reappear.
 * Each text change writes back to the same collection. The search button hands off to the host
 * activity.
 */
package com.quanezo.BillionGraves.UI.Cemetery.CemeteryMap;

import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.quanezo.BillionGraves.R;
import com.quanezo.BillionGraves.collections.CemeteryRecordsCollection;
import com.quanezo.BillionGraves.models.Cemetery;

public class CemeteryMapRecordSearchFragment extends Fragment {
	private Cemetery cemetery;
	private View mainView;
	private LayoutInflater inflater;

	EditText givenNames;
	EditText familyNames;
	EditText birthYear;
	EditText deathYear;

	/**
	 * The cemetery is stored as a Serializable under the key "cemetery", the same key onCreate
	 * reads back, so the fragment can be rebuilt from its arguments alone.
	 */
	public static CemeteryMapRecordSearchFragment getInstance(Cemetery cemetery) {
		CemeteryMapRecordSearchFragment instance = new CemeteryMapRecordSearchFragment();
		Bundle args = new Bundle();
		args.putSerializable("cemetery", cemetery);
		instance.setArguments(args);
		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments is read without a null check, so this fragment needs to be created through
		// getInstance.
		cemetery = (Cemetery) getArguments().getSerializable("cemetery");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		mainView = inflater.inflate(R.layout.cemetery_map_record_search_fragment, container, false);
		ButterKnife.inject(this, mainView);
		// These setText calls fire the listeners that inject attached, so each one writes the same
		// value straight back into the collection.
		if (cemetery != null) {
			givenNames.setText(CemeteryRecordsCollection.collection(cemetery.getCemeteryId()).getGivenNames());
			familyNames.setText(CemeteryRecordsCollection.collection(cemetery.getCemeteryId()).getFamilyNames());
			birthYear.setText(CemeteryRecordsCollection.collection(cemetery.getCemeteryId()).getBirthYear());
			deathYear.setText(CemeteryRecordsCollection.collection(cemetery.getCemeteryId()).getDeathYear());
		}
		return mainView;
	}

	public void onGivenNamesChanged(Editable text) {
		// Stores the whole current text, not just the changed span, in the collection keyed by
		// cemetery id, so the criteria outlive this view.
		CemeteryRecordsCollection.collection(cemetery.getCemeteryId()).setGivenNames(text.toString());
	}

	public void onFamilyNamesChanged(Editable text) {
		CemeteryRecordsCollection.collection(cemetery.getCemeteryId()).setFamilyNames(text.toString());
	}

	public void onBirthYearChanged(Editable text) {
		CemeteryRecordsCollection.collection(cemetery.getCemeteryId()).setBirthYear(text.toString());
	}

	public void onDeathYearChanged(Editable text) {
		CemeteryRecordsCollection.collection(cemetery.getCemeteryId()).setDeathYear(text.toString());
	}

	public void search() {
		// The cast requires the host activity to be a CemeteryMapRecordSearchActivity.
		CemeteryMapRecordSearchActivity activity = (CemeteryMapRecordSearchActivity) getActivity();
		activity.search();
	}
}
