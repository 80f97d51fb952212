// Stand-in for com.google.android.gms.location.places.AutocompletePrediction (Play services, not served).
package com.google.android.gms.location.places;

import android.text.style.CharacterStyle;

public class AutocompletePrediction {
    private final String placeId;
    private final String fullText;

    AutocompletePrediction(String placeId, String fullText) {
        this.placeId = placeId;
        this.fullText = fullText;
    }

    public String getPlaceId() {
        return placeId;
    }

    public CharSequence getFullText(CharacterStyle matchStyle) {
        // The style is ignored, so matches come back unhighlighted.
        return fullText;
    }
}
