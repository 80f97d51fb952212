/*
 * Contract exposing a latitude and longitude pair, as doubles, for positioning.
 */
package com.quanezo.BillionGraves.UI.Map.Cluster;

interface QuadTreePoint {
    double getLatitude();

    double getLongitude();
}
