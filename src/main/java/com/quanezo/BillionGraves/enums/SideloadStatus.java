/*
 * Maps each sideload status to a traffic-light drawable id: Good gives green, Bad gives red, and
 * Working falls through to yellow.
 */
package com.quanezo.BillionGraves.enums;

import com.quanezo.BillionGraves.R;

public enum SideloadStatus {
    Good, Working, Bad;

    public int getImage() {
        switch (this) {
            case Good:
                return R.drawable.green_light;
            case Bad:
                return R.drawable.red_light;
        }
        return R.drawable.yellow_light;
    }
}
