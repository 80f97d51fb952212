// Stand-in for com.google.android.gms.location.places.AutocompletePredictionBuffer (Play services, not served).
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.Iterator;
import java.util.List;

public class AutocompletePredictionBuffer implements Iterable<AutocompletePrediction>, Result {
    private final List<AutocompletePrediction> predictions;

    AutocompletePredictionBuffer(List<AutocompletePrediction> predictions) {
        this.predictions = predictions;
    }

    @Override
    public Iterator<AutocompletePrediction> iterator() {
        return predictions.iterator();
    }

    @Override
    public Status getStatus() {
        // Always success, even when the geocoder failed and the list is empty.
        return Status.RESULT_SUCCESS;
    }
}
