/*
 * Shows a single record's page. getStartIntent packs the cemetery, the purchase and the purchase's
 * record id into an Intent, and onCreate reads them back and asks RecordsService for the record
 * asynchronously. When a record arrives, the callback adds a RecordFragment to the container and
 * puts the person's full name in the toolbar. An error or a null result closes the activity
 * instead. finish is overridden, so every close also plays a slide animation.
 */
package com.quanezo.BillionGraves.UI.RecordsPage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.koushikdutta.async.future.FutureCallback;
import com.quanezo.BillionGraves.R;
import com.quanezo.BillionGraves.models.AbsRecord;
import com.quanezo.BillionGraves.models.PortalCemetery;
import com.quanezo.BillionGraves.models.PortalPurchase;
import com.quanezo.BillionGraves.services.RecordsService;

public class RecordsActivity extends FragmentActivity {

	private static final int GET_IMAGE_REQUEST_CODE = 45;

	/**
	 * portalPurchase must not be null, because its record id is read here.
	 */
	public static Intent getStartIntent(PortalCemetery portalCemetery, PortalPurchase portalPurchase, Activity context) {
		Intent i = new Intent(context, RecordsActivity.class);
		i.putExtra("portal", portalCemetery);
		i.putExtra("purchase", portalPurchase);
		i.putExtra("record_id", portalPurchase.getRecordId());
		return i;
	}

	private PortalCemetery portalCemetery;
	private PortalPurchase purchase;
	private String recordId;
	private Fragment fragment;
	private AbsRecord record;

	TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.records_page_activity);
		// Injection runs straight after setContentView, so title and the button listeners exist
		// before the async callback writes to title.
		ButterKnife.inject(this, this);

		portalCemetery = (PortalCemetery) getIntent().getSerializableExtra("portal");
		this.purchase = (PortalPurchase) getIntent().getSerializableExtra("purchase");

		recordId = getIntent().getStringExtra("record_id");
		RecordsService.getRecord(recordId, new FutureCallback<AbsRecord>() {
			@Override
			public void onCompleted(Exception e, AbsRecord result) {
				// A failed load and an empty result are treated the same way: the page closes
				// rather than showing an empty fragment.
				if (e != null || result == null) {
					finish();
				} else {
					record = result;
					// Checking the container first avoids adding a second fragment when the
					// activity is recreated and the fragment manager has already restored the
					// earlier one.
					if (getSupportFragmentManager().findFragmentById(R.id.fragmentLayout) == null) {
						fragment = RecordFragment.instance(record, purchase);
						FragmentTransaction t = getSupportFragmentManager().beginTransaction();
						t.add(R.id.fragmentLayout, fragment);
						// commitAllowingStateLoss lets the add go through even if the callback
						// arrives after the activity has saved its state, where a plain commit
						// would throw.
						t.commitAllowingStateLoss();
					}

					title.setText(record.getFullname());
				}
			}
		}, this, this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The back button and failed loads both end up here, so they get the same left-sliding exit
	 * animation.
	 */
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_from_left);
	}

	public void takePicture() {
	}

	public void showMapLocation() {

	}
}
