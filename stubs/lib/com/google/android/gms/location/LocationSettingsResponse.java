// Stand-in for com.google.android.gms.location.LocationSettingsResponse (Play services, not here): the settings allow the requests.
package com.google.android.gms.location;

public class LocationSettingsResponse {
}
