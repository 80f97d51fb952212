/*
 * Map pin for a cemetery whose icon is drawn by a shared BGMapIconGenerator. The background is
 * picked from the cemetery's color name or, failing that, from its favorite, request and image
 * state, with a star, request or cemetery image on top. render sets the generator's background,
 * then makes the icon, and draws the marker only once per pin. Equality follows the cemetery.
 */
package com.quanezo.BillionGraves.UI.Map;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.quanezo.BillionGraves.R;
import com.quanezo.BillionGraves.collections.FavoriteCemeteriesCollection;
import com.quanezo.BillionGraves.models.Cemetery;

public class CemeteryRequestIconPin implements AbstractMapFragment.MapPin {

    private final Cemetery cemetery;
    private final BGMapIconGenerator iconGenerator;
    private Marker marker;
    private final Drawable background;
    private final Context context;

    public CemeteryRequestIconPin (Cemetery cemetery, BGMapIconGenerator iconGenerator, Drawable background, Context context) {
        this.cemetery = cemetery;
        this.iconGenerator = iconGenerator;
        this.background = background;
        this.context = context;
    }

    @Override
    public void render (GoogleMap map) {
        // Skips pins that already hold a marker, such as those carried over by reloadPins.
        if (marker != null) return;
        // The generator is shared between pins, so its background must be set for this pin right
        // before makeIcon.
        iconGenerator.setBackground(getPinBackground());
        marker = map.addMarker(
                new MarkerOptions()
                        .position(new LatLng(cemetery.getLat(), cemetery.getLon()))
                        .title(cemetery.getCemeteryName())
                        .icon(BitmapDescriptorFactory.fromBitmap(iconGenerator.makeIcon(getIcon()))));

        marker.setTag(this);
    }

    /**
     * Picks the pin background. A recognised color name (green, red, yellow, orange, blue, black,
     * gray) decides outright. Otherwise favorites come first, then cemeteries with requests, then
     * cemeteries with no images versus the rest. Example: color "purple", not a favorite, no
     * requests and 0 images gives the empty-cemetery background.
     */
    private Drawable getPinBackground() {

        // The comparison is exact and case-sensitive, so "Green" falls through to the state-based
        // choice.
        if (this.cemetery.getColor().equals("green")) {
            return VectorDrawableCompat.create(context.getResources(), R.drawable.icon_cemetery_pin_green, null);
        }
        else if (this.cemetery.getColor().equals("red")) {
            return VectorDrawableCompat.create(context.getResources(), R.drawable.icon_cemetery_pin_red, null);
        }
        else if (this.cemetery.getColor().equals("yellow")) {
            return VectorDrawableCompat.create(context.getResources(), R.drawable.icon_cemetery_pin_yellow, null);
        }
        else if (this.cemetery.getColor().equals("orange")) {
            return VectorDrawableCompat.create(context.getResources(), R.drawable.icon_cemetery_pin_orange, null);
        }
        else if (this.cemetery.getColor().equals("blue")) {
            return VectorDrawableCompat.create(context.getResources(), R.drawable.icon_cemetery_pin_blue, null);
        }
        else if (this.cemetery.getColor().equals("black")) {
            return VectorDrawableCompat.create(context.getResources(), R.drawable.icon_cemetery_pin_black, null);
        }
        else if (this.cemetery.getColor().equals("gray")) {
            return VectorDrawableCompat.create(context.getResources(), R.drawable.icon_cemetery_pin_gray, null);
        }

        if (FavoriteCemeteriesCollection.getInstance().isFavorite(this.cemetery)) {
            return VectorDrawableCompat.create(context.getResources(), R.drawable.icon_favorites_pin_bg, null);
        } else {
            if (this.cemetery.hasRequests()) {
                return VectorDrawableCompat.create(context.getResources(), R.drawable.icon_requests_pin_bg, null);
            } else {
                if (this.cemetery.getNumImages() == 0) {
                    return VectorDrawableCompat.create(context.getResources(), R.drawable.icon_cemetery_empty_pin_bg, null);
                } else {
                    return VectorDrawableCompat.create(context.getResources(), R.drawable.icon_cemetery_pin_bg, null);
                }
            }
        }
    }

    /**
     * Chooses the foreground image without looking at the color name, so a favorite whose color is
     * "red" shows a star on the red background.
     */
    private int getIcon() {
        if (FavoriteCemeteriesCollection.getInstance().isFavorite(this.cemetery)) {
            return R.drawable.ic_star_white_36dp;
        } else {
            if (this.cemetery.hasRequests()) {
                return R.drawable.requestpinicon;
            } else {
                return R.drawable.cemeteryicon;
            }
        }
    }

    @Override
    public Marker getMarker() {
        return marker;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        // Pins for equal cemeteries are equal, which lets reloadPins keep the existing marker.
        if (obj instanceof CemeteryRequestIconPin) {
            return ((CemeteryRequestIconPin) obj).cemetery.equals(cemetery);
        }
        else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return cemetery.hashCode();
    }

    public Cemetery getCemetery () {
        return cemetery;
    }
}
