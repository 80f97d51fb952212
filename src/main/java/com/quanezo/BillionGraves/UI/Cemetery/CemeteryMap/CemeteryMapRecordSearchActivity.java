/*
 * Hosts the record search fragment for one cemetery, which is passed in by getIntent under the
 * "cemetery" extra. The search view sets RESULT_OK and closes. Cancel closes without setting a
 * result, so the caller gets Activity's default canceled result. Every exit goes through finish,
 * which plays the slide-out-to-bottom animation.
 */
package com.quanezo.BillionGraves.UI.Cemetery.CemeteryMap;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.quanezo.BillionGraves.R;
import com.quanezo.BillionGraves.UI.ToolbarActivity;
import com.quanezo.BillionGraves.models.Cemetery;

public class CemeteryMapRecordSearchActivity extends ToolbarActivity {

    public static Intent getIntent(Cemetery cemetery, Context context) {
        Intent intent = new Intent(context, CemeteryMapRecordSearchActivity.class);
        intent.putExtra("cemetery", cemetery);
        return intent;
    }

    /**
     * A request code kept alongside the activity for callers that start it for a result.
     */
    public static final int REQUEST_CODE = 55;

    TextView cancel;

    TextView search;

    private Cemetery cemetery;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cemetery = (Cemetery) getIntent().getSerializableExtra("cemetery");

        // Connects the cancel and search views and their clicks to the fields and methods below.
        ButterKnife.inject(this);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        // The fragment is added only on first creation. After recreation the FragmentManager
        // restores it, and adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            ft.add(R.id.fragmentLayout, CemeteryMapRecordSearchFragment.getInstance(cemetery));
        }

        ft.commit();

        setTitle(getString(R.string.search_headstones));
    }

    @Override
    public int getLayoutResource() {
        return R.layout.cemetery_map_search_activity;
    }

    public void search() {
        // Only the result code is returned, with no data Intent attached.
        setResult(RESULT_OK);
        finish();

    }

    public void cancel() {
        finish();
    }

    /**
     * Overridden so that every call to finish, from search, cancel or elsewhere, uses the same
     * exit animation.
     */
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.none, R.anim.slide_out_bottom);
    }
}
