package com.quanezo.BillionGraves.util;

import android.location.Location;

public class LocationUtils {

    private static final int TWO_MINUTES = 1000 * 60 * 2;

    /**
     * A fix is better when there is none yet, when it is much newer, or when it is at least as
     * accurate and not much older.
     */
    public static boolean isBetterLocation(Location location, Location currentBestLocation) {
        if (currentBestLocation == null) return true;
        if (location == null) return false;

        long timeDelta = location.getTime() - currentBestLocation.getTime();
        if (timeDelta > TWO_MINUTES) return true;
        if (timeDelta < -TWO_MINUTES) return false;

        float accuracyDelta = location.getAccuracy() - currentBestLocation.getAccuracy();
        if (accuracyDelta < 0) return true;
        if (timeDelta > 0 && accuracyDelta == 0) return true;
        return timeDelta > 0 && accuracyDelta <= 200 && location.getProvider() != null
                && location.getProvider().equals(currentBestLocation.getProvider());
    }
}
