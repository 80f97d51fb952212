// Stand-in for com.google.android.gms.maps.UiSettings (Play services maps, not here): which map controls show.
package com.google.android.gms.maps;

public final class UiSettings {
    private boolean zoomControlsEnabled, myLocationButtonEnabled = true;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public boolean isZoomControlsEnabled() {
        return zoomControlsEnabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }

    public boolean isMyLocationButtonEnabled() {
        return myLocationButtonEnabled;
    }
}
