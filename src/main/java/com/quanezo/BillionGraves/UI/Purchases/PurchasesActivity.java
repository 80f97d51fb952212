/*
 * Screen that shows a cemetery's purchases inside a toolbar layout. Callers build its intent with
 * getStartIntent, passing a PortalCemetery under "portal" and optionally a Cemetery under
 * "cemetery". onCreate reads both back and titles the screen with the cemetery name or a generic
 * all-purchases string. On first creation it adds a PurchasesFragment for the portal's cemetery
 * id. Closing goes through finish, which plays a slide animation.
 */
package com.quanezo.BillionGraves.UI.Purchases;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.quanezo.BillionGraves.R;
import com.quanezo.BillionGraves.UI.ToolbarActivity;
import com.quanezo.BillionGraves.models.Cemetery;
import com.quanezo.BillionGraves.models.PortalCemetery;

public class PurchasesActivity extends ToolbarActivity {

    private Cemetery cemetery;
    private PortalCemetery portalCemetery;
    private Fragment fragment;

    @Override public int getLayoutResource() {
        return R.layout.purchases_activity;
    }

    /**
     * Only the portal extra is set here, so onCreate finds no cemetery and falls back to the
     * all-purchases title.
     */
    public static Intent getStartIntent(PortalCemetery cemetery, Activity context) {
        Intent intent = new Intent(context, PurchasesActivity.class);

        intent.putExtra("portal", cemetery);

        return intent;
    }

    public static Intent getStartIntent(PortalCemetery portalCemetery, Cemetery cemetery, Activity context) {
        Intent intent = new Intent(context, PurchasesActivity.class);
        intent.putExtra("portal", portalCemetery);
        intent.putExtra("cemetery", cemetery);
        return intent;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        ButterKnife.inject(this, this);

        // A missing key yields null from getSerializableExtra, and the checks below handle that
        // for both values.
        cemetery = (Cemetery)getIntent().getSerializableExtra("cemetery");
        portalCemetery = (PortalCemetery)getIntent().getSerializableExtra("portal");

        if (cemetery == null) {
            setTitle(getString(R.string.all_purchases));
        } else {
            setTitle(cemetery.getCemeteryName());
        }

        // Adding the fragment only when savedInstanceState is null stops a recreated activity, for
        // example after rotation, from stacking a second fragment over the one the fragment
        // manager restores. Without a portal, no fragment is added and the content area stays
        // empty.
        if (portalCemetery != null && savedInstanceState == null) {
            fragment = PurchasesFragment.instance(portalCemetery.getCemeteryId());

            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.fragmentLayout, fragment);
            transaction.commit();
        }

    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        // The home item is the toolbar's up arrow enabled in onCreate; it closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override public void finish() {
        super.finish();

        // Called right after super.finish so the closing transition uses these slide animations
        // instead of the default one.
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_from_left);
    }
}
