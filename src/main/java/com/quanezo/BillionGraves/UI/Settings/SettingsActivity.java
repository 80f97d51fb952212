/*
 * Settings screen: ToolbarActivity sets up settings_activity and its toolbar, then this activity
 * adds the settings fragment and an up arrow that closes the screen. Every finish slides the
 * screen out to the left.
 */
package com.quanezo.BillionGraves.UI.Settings;

import android.os.Bundle;
import android.view.MenuItem;

import com.quanezo.BillionGraves.R;
import com.quanezo.BillionGraves.UI.ToolbarActivity;

/**
 * Hosts the SettingsFragment. Home starts it for a result: RESULT_OK means the user signed out.
 */
public class SettingsActivity extends ToolbarActivity {

    @Override public int getLayoutResource() {
        return R.layout.settings_activity;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Only on first creation; after recreation the fragment manager restores the fragment by
        // itself, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragmentLayout, SettingsFragment.getInstance())
                    .commit();
        }
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override public void finish() {
        super.finish();
        // Runs after super.finish so this slide replaces the default exit animation, for the up
        // arrow and any other finish.
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_from_left);
    }
}
