/*
 * Binds the views of a RecordsSearchFragment layout to that fragment's package-private fields, and
 * wires three click handlers to its nearby, search and favorites methods. inject must run after
 * the layout is inflated, because every lookup goes through findRequiredView on that source view.
 * reset then drops the field references, so the fragment stops holding the views.
 */
package com.quanezo.BillionGraves.UI.Records;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.quanezo.BillionGraves.R;
import com.quanezo.BillionGraves.views.LoadingOverlay;

import fr.ganfra.materialspinner.MaterialSpinner;

public class RecordsSearchFragment$$ViewInjector {
	/**
	 * Every lookup is required, so if the layout lacks any of these ids, inject fails instead of
	 * leaving a field null. The quoted text names the field or method for that failure message.
	 */
	public static void inject(ButterKnife.Finder finder, final com.quanezo.BillionGraves.UI.Records.RecordsSearchFragment target, Object source) {
		View view;
		target.loading = (LoadingOverlay) finder.findRequiredView(source, 2131296706, "field 'loading'");
		target.givenNames = (EditText) finder.findRequiredView(source, R.id.givenNames, "field 'givenNames'");
		target.familyNames = (EditText) finder.findRequiredView(source, R.id.familyNames, "field 'familyNames'");
		target.birthYear = (EditText) finder.findRequiredView(source, R.id.birthYear, "field 'birthYear'");
		target.deathYear = (EditText) finder.findRequiredView(source, R.id.deathYear, "field 'deathYear'");
		target.countrySpinner = (MaterialSpinner) finder.findRequiredView(source, R.id.country, "field 'countrySpinner'");
		target.stateSpinner = (MaterialSpinner) finder.findRequiredView(source, R.id.state, "field 'stateSpinner'");
		target.countySpinner = (MaterialSpinner) finder.findRequiredView(source, R.id.county, "field 'countySpinner'");
		target.cemeterySpinner = (MaterialSpinner) finder.findRequiredView(source, R.id.cemetery, "field 'cemeterySpinner'");
		target.searchWrapper = finder.findRequiredView(source, R.id.searchWrapper, "field 'searchWrapper'");
		// The nearest view is stored in a field and also given a click listener, so one lookup
		// serves both uses.
		view = finder.findRequiredView(source, R.id.nearest, "field 'nearest' and method 'nearby'");
		target.nearest = (View) view;
		view.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				target.nearby();
			}
		});
		target.noInternetWarning = finder.findRequiredView(source, R.id.noInternetWarning, "field 'noInternetWarning'");
		// The search and favorites views are looked up only to attach listeners and are not kept
		// in fields.
		view = finder.findRequiredView(source, R.id.search, "method 'search'");
		view.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				target.search();
			}
		});
		view = finder.findRequiredView(source, R.id.favorites, "method 'favorites'");
		view.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				target.favorites();
			}
		});
	}

	/**
	 * Clears only the fields. The click listeners stay on the views, and their anonymous classes
	 * still reference target.
	 */
	public static void reset(com.quanezo.BillionGraves.UI.Records.RecordsSearchFragment target) {
		target.loading = null;
		target.givenNames = null;
		target.familyNames = null;
		target.birthYear = null;
		target.deathYear = null;
		target.countrySpinner = null;
		target.stateSpinner = null;
		target.countySpinner = null;
		target.cemeterySpinner = null;
		target.searchWrapper = null;
		target.nearest = null;
		target.noInternetWarning = null;
	}
}
