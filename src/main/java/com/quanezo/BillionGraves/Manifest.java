/*
 * Declares the maps-receive permission name as a string constant.
 */
package com.quanezo.BillionGraves;

public final class Manifest {
  public static final class permission {
    public static final String MAPS_RECEIVE = "com.quanezo.BillionGraves.permission.MAPS_RECEIVE";
  }
}
