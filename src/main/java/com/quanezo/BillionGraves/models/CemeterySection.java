/*
 * Holds a cemetery section's user, cemetery and group ids, its position and its status in public
 * fields, with getters for the coordinates.
 */
package com.quanezo.BillionGraves.models;

import java.io.Serializable;

public class CemeterySection implements Serializable {
    public String user_id;
    public String cemetery_id;
    public String group_id;
    public String group_section_id;
    public float lat;
    public float lon;
    public int status;

    public float getLat() { return lat; }
    public float getLon() { return lon; }
}
