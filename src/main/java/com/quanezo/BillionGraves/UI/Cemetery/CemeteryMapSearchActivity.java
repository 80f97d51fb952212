package com.quanezo.BillionGraves.UI.Cemetery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.maps.model.LatLng;
import com.quanezo.BillionGraves.R;
import com.quanezo.BillionGraves.UI.ToolbarActivity;
import com.quanezo.BillionGraves.collections.CemeteriesInMapBoundsCollection;

/**
 * Hosts the map search. Its Search button returns the typed text under "search"; cancel returns
 * no result.
 */
public class CemeteryMapSearchActivity extends ToolbarActivity {

    private String search;

    public static Intent getIntent(LatLng currentLocation, Context context) {
        Intent intent = new Intent(context, CemeteryMapSearchActivity.class);
        intent.putExtra("currentLocation", currentLocation);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.search_cemeteries));

        findViewById(R.id.cancel).setOnClickListener(v -> finish());
        findViewById(R.id.search).setOnClickListener(v -> search());

        if (savedInstanceState == null) {
            LatLng currentLocation = getIntent().getParcelableExtra("currentLocation");
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragmentLayout, CemeteryMapSearchFragment.getInstance(currentLocation)).commit();
        }
    }

    @Override
    public int getLayoutResource() {
        return R.layout.cemetery_map_search_activity;
    }

    public void setSearch(String search) {
        this.search = search;
    }

    /**
     * A search leaves the favourites view; the favourites button turns it back on after this.
     */
    public void search() {
        CemeteriesInMapBoundsCollection.collection().showFavorites(false);
        Intent data = new Intent();
        data.putExtra("search", search);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.none, R.anim.slide_out_bottom);
    }
}
