/*
 * Shows the details of one record by hosting a RecordDetailsFragment in fragmentLayout. A caller
 * builds the launching Intent with getIntent, carrying either a serialized record or only its id.
 * onCreate reads whichever is present, sets the toolbar title and subtitle, and adds the matching
 * fragment. Views are injected last, and after that the LoadingActivity methods drive the overlay
 * and spinner.
 */
package com.quanezo.BillionGraves.UI.Records.RecordDetails;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.quanezo.BillionGraves.R;
import com.quanezo.BillionGraves.UI.LoadingActivity;
import com.quanezo.BillionGraves.UI.Photos.PhotosActivity;
import com.quanezo.BillionGraves.UI.ToolbarSpinnerActivity;
import com.quanezo.BillionGraves.models.AbsRecord;
import com.quanezo.BillionGraves.views.LoadingOverlay;

public class RecordDetailsActivity extends ToolbarSpinnerActivity implements FragmentManager.OnBackStackChangedListener, LoadingActivity {

	LoadingOverlay loading;
	ProgressBar spinner;
	View fragmentLayout;

	private AbsRecord record;
	private String recordId;

	public static Intent getIntent(AbsRecord record, Context context) {
		Intent intent = new Intent(context, RecordDetailsActivity.class);
		intent.putExtra("record", record);
		return intent;
	}

	/**
	 * onCreate falls back to this "recordId" extra only when no "record" extra is present, and
	 * then hands the fragment the id.
	 */
	public static Intent getIntent(String recordId, Context context) {
		Intent intent = new Intent(context, RecordDetailsActivity.class);
		intent.putExtra("recordId", recordId);
		return intent;
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportFragmentManager().addOnBackStackChangedListener(this);

		record = (AbsRecord) getIntent().getSerializableExtra("record");

		// Without a record, the name and life span are unknown, so the title and subtitle are set
		// to empty strings.
		if (record == null) {
			recordId = getIntent().getStringExtra("recordId");
			setSubtitle("");
			setTitle("");
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			// On recreation the fragment manager restores the earlier fragment from saved state.
			// Adding only when arg0 is null avoids a second copy, and the commit then runs an
			// empty transaction.
			if (arg0 == null) {
				transaction.add(R.id.fragmentLayout, RecordDetailsFragment.getInstance(recordId));
			}
			transaction.commit();

			onBackStackChanged();
		} else {
			setSubtitle(record.getDetailedLifeSpan(this));
			setTitle(record.getFullname());
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			if (arg0 == null) {
				transaction.add(R.id.fragmentLayout, RecordDetailsFragment.getInstance(record));
			}
			transaction.commit();

			onBackStackChanged();
		}

		// Injection comes last, so loading, spinner and fragmentLayout are null during the steps
		// above. The loading methods' null checks turn early calls into no-ops, while the spinner
		// methods have no such check.
		ButterKnife.inject(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater();
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
			case android.R.id.home:
				FragmentManager supportFragmentManager = getSupportFragmentManager();
				// Up unwinds the fragment back stack one entry per press. For example, with two
				// entries, the third press finishes the activity.
				if (supportFragmentManager.getBackStackEntryCount() > 0) {
					supportFragmentManager.popBackStack();
				} else {
					finish();
				}
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Setting the transition after super.finish gives every call to finish, including the one from
	 * Up, the left slide animation.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_from_left);
	}

	@Override
	public void onBackStackChanged() {
	}

	@Override
	public void showSpinner() {
		spinner.setVisibility(View.VISIBLE);
	}

	@Override
	public void hideSpinner() {
		spinner.setVisibility(View.GONE);
	}

	@Override
	public int getLayoutResource() {
		return R.layout.record_details_activity;
	}


	@Override
	public void showLoading(String loadingText) {
		if(loading != null) {
			loading.show(loadingText);
		}
	}

	@Override
	public void showLoading() {
		if(loading != null) {
			loading.show();
		}
	}

	@Override
	public void hideLoading() {
		if(loading != null) {
			loading.hide();
		}
	}

	/**
	 * Tells the user that images reach the server only on upload. The positive button opens
	 * PhotosActivity with a right slide, and the OK button has no callback of its own.
	 */
	public void promptUploadImages() {

			new MaterialDialog.Builder(RecordDetailsActivity.this)
							.backgroundColor(Color.WHITE)
							.contentColor(Color.DKGRAY)
							.titleColor(Color.DKGRAY)
							.title(getString(R.string.almost_there))
							.content(getString(R.string.your_images_will_be_saved_to_the_server_when_you_upload_your_photos))
							.positiveText(R.string.open_photos)
							.negativeText(R.string.ok)
							.onPositive(new MaterialDialog.SingleButtonCallback() {
								@Override
								public void onClick(MaterialDialog dialog, DialogAction which) {
									Intent intent = new Intent(RecordDetailsActivity.this, PhotosActivity.class);
									startActivity(intent);
									RecordDetailsActivity.this.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_from_right);
								}
							}).show();
	}
}
