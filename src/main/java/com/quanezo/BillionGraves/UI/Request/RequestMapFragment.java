package com.quanezo.BillionGraves.UI.Request;

import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentTransaction;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.quanezo.BillionGraves.R;
import com.quanezo.BillionGraves.UI.Map.AbstractMapFragment;
import com.quanezo.BillionGraves.UI.Map.BGMapIconGenerator;
import com.quanezo.BillionGraves.UI.Map.CemeteryRequestCountPin;
import com.quanezo.BillionGraves.collections.CemeteryCollection;
import com.quanezo.BillionGraves.collections.ObservableCollection;
import com.quanezo.BillionGraves.collections.RequestsInMapBoundsCollection;
import com.quanezo.BillionGraves.models.Cemetery;

import java.util.ArrayList;
import java.util.List;

/**
 * Map of the cemeteries with open requests. Every camera stop hands the visible bounds to
 * RequestsInMapBoundsCollection, which the list side reads too; each cemetery gets a pin with its
 * request count, and its info window opens that cemetery's requests.
 */
public class RequestMapFragment extends AbstractMapFragment implements
        ObservableCollection.ObservableCollectionListener, GoogleMap.OnInfoWindowClickListener {

    private BGMapIconGenerator iconGenerator;

    public static RequestMapFragment getInstance() {
        return new RequestMapFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        iconGenerator = new BGMapIconGenerator(getContext());
        iconGenerator.setBackground(VectorDrawableCompat.create(getResources(), R.drawable.icon_requests_pin_bg, null));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.map_fragment, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        RequestsInMapBoundsCollection.collection().addListener(this);
        collectionChanged(RequestsInMapBoundsCollection.collection());
    }

    @Override
    public void onPause() {
        super.onPause();
        RequestsInMapBoundsCollection.collection().removeListener(this);
    }

    @Override
    public void onMapReady(GoogleMap map) {
        super.onMapReady(map);
        map.setOnCameraIdleListener(this);
        map.setOnInfoWindowClickListener(this);
    }

    @Override
    protected int getMapType() {
        return GoogleMap.MAP_TYPE_NORMAL;
    }

    @Override
    public double getInitialLatitude() {
        Location location = CemeteryCollection.collection().getLocation();
        return location == null ? 0 : location.getLatitude();
    }

    @Override
    public double getInitialLongitude() {
        Location location = CemeteryCollection.collection().getLocation();
        return location == null ? 0 : location.getLongitude();
    }

    @Override
    public float getInitialZoom() {
        return 10;
    }

    @Override
    public List<MapPin> getPins() {
        List<MapPin> pins = new ArrayList<>();
        List<Cemetery> cemeteries = RequestsInMapBoundsCollection.collection().getRequests();
        if (cemeteries != null) {
            for (Cemetery cemetery : cemeteries) {
                pins.add(new CemeteryRequestCountPin(cemetery, iconGenerator));
            }
        }
        return pins;
    }

    @Override
    public void onCameraIdle() {
        RequestsInMapBoundsCollection.collection().setBounds(googleMap.getProjection().getVisibleRegion().latLngBounds);
    }

    @Override
    public void collectionChanged(ObservableCollection collection) {
        reloadPins();
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        Cemetery cemetery = ((CemeteryRequestCountPin) marker.getTag()).getCemetery();

        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_from_right, R.anim.slide_in_from_left, R.anim.slide_out_from_left);
        transaction.addToBackStack(cemetery.getCemeteryName());
        transaction.replace(R.id.fragmentLayout, RequestsListFragment.getInstance(cemetery));
        transaction.commit();
    }
}
