/*
 * Hosts either one record's details or the records search. When launched with a record id, which
 * getStartIntent takes from the purchase, it fetches the record asynchronously through
 * RecordsService. On an error or a null record it finishes; otherwise it adds a
 * RecordDetailsFragment and uses the record's full name as the title. Without an id it adds
 * RecordsSearchFragment on first creation. The title follows the fragment back stack, and the home
 * button pops the stack or finishes the activity, which closes with a slide animation.
 */
package com.quanezo.BillionGraves.UI.Records;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.koushikdutta.async.future.FutureCallback;
import com.quanezo.BillionGraves.R;
import com.quanezo.BillionGraves.UI.Records.RecordDetails.RecordDetailsFragment;
import com.quanezo.BillionGraves.UI.ToolbarActivity;
import com.quanezo.BillionGraves.models.AbsRecord;
import com.quanezo.BillionGraves.models.PortalCemetery;
import com.quanezo.BillionGraves.models.PortalPurchase;
import com.quanezo.BillionGraves.services.RecordsService;

public class RecordsActivity extends ToolbarActivity implements FragmentManager.OnBackStackChangedListener {

    private String recordId;
    private PortalCemetery portal;
    private AbsRecord record;
    private PortalPurchase purchase;

    public static Intent getStartIntent(PortalCemetery portal, PortalPurchase purchase, Activity activity) {
        Intent intent = new Intent(activity, RecordsActivity.class);
        intent.putExtra("portal", portal);
        intent.putExtra("purchase", purchase);
        // purchase must be non-null because its record id is read here.
        intent.putExtra("record_id", purchase.getRecordId());
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Whether record_id is present decides which of the two modes the activity runs in.
        recordId = getIntent().getStringExtra("record_id");
        portal = (PortalCemetery) getIntent().getSerializableExtra("portal");
        purchase = (PortalPurchase) getIntent().getSerializableExtra("purchase");

        ButterKnife.inject(this);

        if (recordId != null) {
            RecordsService.getRecord(recordId, new FutureCallback<AbsRecord>() {
                @Override
                public void onCompleted(Exception e, AbsRecord record) {
                    // An error or a missing record closes the screen instead of showing an empty
                    // details view.
                    if (e != null || record == null) {
                        finish();
                    } else {
                        RecordsActivity.this.record = record;
                        // This check stops a second details fragment being added when the
                        // container already holds one, for example after recreation.
                        if (getSupportFragmentManager().findFragmentById(R.id.fragmentLayout) == null) {
                            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                            fragmentTransaction.add(R.id.fragmentLayout, RecordDetailsFragment.getInstance(RecordsActivity.this.record, purchase));
                            // commitAllowingStateLoss is used because the callback can arrive
                            // after the state has been saved, when a plain commit would throw
                            // IllegalStateException.
                            fragmentTransaction.commitAllowingStateLoss();
                        }
                        // The title is set even when the details fragment already existed.
                        setTitle(RecordsActivity.this.record.getFullname());
                    }
                }
            }, this, this);
        } else {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            // After recreation the FragmentManager restores the search fragment itself, so adding
            // it only on first creation avoids a duplicate.
            if (savedInstanceState == null) {
                fragmentTransaction.add(R.id.fragmentLayout, RecordsSearchFragment.getInstance());
            }
            fragmentTransaction.commit();
            // Called once directly because the back-stack listener is only registered below; an
            // empty stack gives the find-headstones title.
            onBackStackChanged();
        }

        getSupportFragmentManager().addOnBackStackChangedListener(this);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button pops one back-stack entry if there is one and otherwise closes the
        // activity.
        if (item.getItemId() == android.R.id.home) {
            FragmentManager fm = getSupportFragmentManager();
            if (fm.getBackStackEntryCount() > 0) {
                fm.popBackStack();
            } else {
                finish();
            }
        }
        // super still runs after the home button has been handled, and its return value is passed
        // back.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void finish() {
        super.finish();
        // The transition is set after super.finish so the closing screen slides out to the left.
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_from_left);
    }

    @Override
    public void onBackStackChanged() {
        int count = getSupportFragmentManager().getBackStackEntryCount();
        if (count > 0) {
            // The newest entry names the title; for example, with two entries the name of entry 1
            // is used.
            setTitle(getSupportFragmentManager().getBackStackEntryAt(count-1).getName());
        } else {
            setTitle(getString(R.string.find_headstones));
        }
    }

    @Override
    public int getLayoutResource() {
        return R.layout.records_activity;
    }

}
