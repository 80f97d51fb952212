// Stand-in for com.google.firebase.iid.InstanceIdResult (Firebase, its servers not here).
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
