/*
 * Shows details for one cemetery by hosting a details fragment in a layout container under a
 * toolbar with an up arrow. Callers build the launching intent from either a full serialized
 * cemetery or only its id. A full cemetery fills the title and subtitle right away, while an id
 * leaves them blank and passes just the id to the fragment. Fragments reach loading state through
 * the LoadingActivity methods, which drive an overlay and a spinner bound by ButterKnife at the
 * end of onCreate.
 */
package com.quanezo.BillionGraves.UI.Cemetery.CemeteryDetails;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.quanezo.BillionGraves.R;
import com.quanezo.BillionGraves.UI.LoadingActivity;
import com.quanezo.BillionGraves.UI.ToolbarSpinnerActivity;
import com.quanezo.BillionGraves.models.Cemetery;
import com.quanezo.BillionGraves.views.LoadingOverlay;

public class CemeteryDetailsActivity extends ToolbarSpinnerActivity implements FragmentManager.OnBackStackChangedListener, LoadingActivity {

    private String cemeteryId;
    private Cemetery cemetery;
    LoadingOverlay loading;
    ProgressBar spinner;
    View fragmentLayout;

    /**
     * Passes the whole object as a serializable extra, so onCreate can set the title without
     * waiting for a load.
     */
    public static Intent getIntent(Cemetery cemetery, Context context) {
        Intent intent = new Intent(context, CemeteryDetailsActivity.class);
        intent.putExtra("cemetery", cemetery);
        return intent;
    }

    /**
     * Passes only the id under a different key, which onCreate reads when the "cemetery" extra is
     * absent.
     */
    public static Intent getIntent(String cemeteryId, Context context) {
        Intent intent = new Intent(context, CemeteryDetailsActivity.class);
        intent.putExtra("cemeteryId", cemeteryId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportFragmentManager().addOnBackStackChangedListener(this);

        // The serialized object is checked first, and an intent carrying both extras ignores the
        // id.
        cemetery = (Cemetery) getIntent().getSerializableExtra("cemetery");
        if (cemetery == null) {
            cemeteryId = getIntent().getStringExtra("cemeteryId");
            setSubtitle("");
            setTitle("");
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // After recreation the fragment manager restores the fragment itself, so adding one
            // here would stack a duplicate in the container.
            if (savedInstanceState == null) {
                transaction.add(R.id.fragmentLayout, CemeteryDetailsFragment.getInstance(cemeteryId));
            }
            transaction.commit();
            onBackStackChanged();
        } else {
            // For a city "A", county "B" and state "C" the subtitle reads "A, B, C".
            setSubtitle(cemetery.getCemeteryCity() + ", " + cemetery.getCemeteryCounty() + ", " + cemetery.getCemeteryState());
            setTitle(cemetery.getCemeteryName());
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (savedInstanceState == null) {
                transaction.add(R.id.fragmentLayout, CemeteryDetailsFragment.getInstance(cemetery));
            }
            transaction.commit();
            onBackStackChanged();
        }

        // The loading, spinner and fragmentLayout fields stay null until this call, so the show
        // and hide methods below fail if called before it.
        ButterKnife.inject(this);
    }

    @Override
    public int getLayoutResource() {
        return R.layout.cemetery_details_activity;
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
                FragmentManager fragmentManager = getSupportFragmentManager();
                // Up behaves like back, popping one fragment while any are on the back stack and
                // closing the activity only when it is empty.
                if (fragmentManager.getBackStackEntryCount() > 0) {
                    fragmentManager.popBackStack();
                } else {
                    finish();
                }
                // Up still falls through to the superclass call below.
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackStackChanged() {

    }


    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the left-slide animation replaces the default exit
        // transition, including when the up arrow closes the activity.
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_from_left);
    }

    @Override
    public void showSpinner() {
        spinner.setVisibility(View.VISIBLE);
    }

    /**
     * GONE rather than INVISIBLE also frees the spinner's space in the toolbar layout.
     */
    @Override
    public void hideSpinner() {
        spinner.setVisibility(View.GONE);
    }

    @Override
    public void showLoading(String message) {
        loading.show(message);
    }

    @Override
    public void showLoading() {
        loading.show();
    }

    @Override
    public void hideLoading() {
        loading.hide();
    }
}
