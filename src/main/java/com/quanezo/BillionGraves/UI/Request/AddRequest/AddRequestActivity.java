/*
 * Hosts the add-request screen. It reads the cemetery from its launch intent, places an
 * AddRequestFragment in the fragment container on first creation, and keeps the title in step with
 * the fragment back stack. The up button pops one entry or finishes, and finishing plays a slide
 * animation.
 */
package com.quanezo.BillionGraves.UI.Request.AddRequest;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.quanezo.BillionGraves.R;
import com.quanezo.BillionGraves.UI.ToolbarSpinnerActivity;
import com.quanezo.BillionGraves.models.Cemetery;

public class AddRequestActivity extends ToolbarSpinnerActivity implements
		FragmentManager.OnBackStackChangedListener {

	private Cemetery	cemetery;
	ProgressBar    spinner;
	View fragmentLayout;

	/**
	 * The cemetery travels as a serializable extra under the same key that onCreate reads back.
	 */
	public static Intent getIntent(Cemetery cemetery, Context context) {
		Intent intent = new Intent(context, AddRequestActivity.class);
		intent.putExtra("cemetery", cemetery);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cemetery = (Cemetery) getIntent().getSerializableExtra("cemetery");

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportFragmentManager().addOnBackStackChangedListener(this);

		// On recreation the fragment manager restores the fragment itself, so adding it again
		// would stack a second copy.
		if (savedInstanceState == null) {
			FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction();
			transaction.add(R.id.fragmentLayout, AddRequestFragment.getInstance(cemetery));
			transaction.commit();
		}
		// Called once directly because the listener only fires on later changes, so the initial
		// title is set here.
		onBackStackChanged();

		// spinner and fragmentLayout stay null until this runs, so showSpinner and hideSpinner
		// depend on it.
		ButterKnife.inject(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			FragmentManager manager = getSupportFragmentManager();
			if (manager.getBackStackEntryCount() > 0) {
				manager.popBackStack();
			} else {
				finish();
			}
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public int getLayoutResource() {
		return R.layout.toolbar_spinner_activity;
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.slide_in_from_left,
				R.anim.slide_out_from_left);
	}

	@Override
	public void onBackStackChanged() {
		// The name of the newest entry, at index count - 1, becomes the title; an empty stack
		// falls back to the add_request string.
		int entryCount = getSupportFragmentManager().getBackStackEntryCount();
		if (entryCount > 0) {
			setTitle(getSupportFragmentManager().getBackStackEntryAt(
					entryCount - 1).getName());
		} else {
			setTitle(getString(R.string.add_request));
		}
	}

	@Override
	public void showSpinner() {
		spinner.setVisibility(View.VISIBLE);
	}

	@Override
	public void hideSpinner() {
		spinner.setVisibility(View.GONE);
	}
}
