/*
 * Fixed set of relationship kinds, each mapped to a string resource id for display.
 */
package com.quanezo.BillionGraves.models;

import com.quanezo.BillionGraves.R;

public enum RelationshipType {
    Father,
    Mother,
    Spouse,
    Child,
    Sibling,
    Grandfather,
    Grandmother,
    Other,
    Unknown;

    public int stringResourceValue() {
        switch (this) {
            case Father:
                return R.string.father;
            case Mother:
                return R.string.mother;
            case Spouse:
                return R.string.spouse;
            case Child:
                return R.string.child;
            case Sibling:
                return R.string.sibling;
            case Grandfather:
                return R.string.grandfather;
            case Grandmother:
                return R.string.grandmother;
            case Other:
                return R.string.other;
            // Unknown has no case of its own and lands here, as would any constant added without a
            // case, so both show the unknown label.
            default:
                return R.string.unknown;
        }
    }
}
