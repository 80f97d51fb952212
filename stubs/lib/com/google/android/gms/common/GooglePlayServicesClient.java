// Stand-in for the old com.google.android.gms.common.GooglePlayServicesClient (Play services <= 6, not served).
package com.google.android.gms.common;

import android.os.Bundle;

/**
 * Lacks the real isConnecting and listener registration methods.
 */
public interface GooglePlayServicesClient {

    void connect();

    void disconnect();

    boolean isConnected();

    interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onDisconnected();
    }

    interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }
}
