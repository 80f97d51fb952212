// Stand-in for com.google.android.gms.location.places.AutocompleteFilter (Play services, not served): which kinds of place to predict.
package com.google.android.gms.location.places;

import android.location.Address;

public class AutocompleteFilter {
    public static final int TYPE_FILTER_NONE = 0;
    public static final int TYPE_FILTER_REGIONS = 4;
    public static final int TYPE_FILTER_CITIES = 5;

    private final int typeFilter;

    private AutocompleteFilter(int typeFilter) {
        this.typeFilter = typeFilter;
    }

    boolean accepts(Address a) {
        // Types are guessed from Address fields: cities need a locality, regions any of five area
        // fields, and any other filter accepts all.
        switch (typeFilter) {
            case TYPE_FILTER_CITIES:
                return a.getLocality() != null;
            case TYPE_FILTER_REGIONS:
                return a.getLocality() != null || a.getSubAdminArea() != null || a.getAdminArea() != null
                        || a.getCountryName() != null || a.getPostalCode() != null;
            default:
                return true;
        }
    }

    public static class Builder {
        private int typeFilter = TYPE_FILTER_NONE;

        public Builder setTypeFilter(int typeFilter) {
            this.typeFilter = typeFilter;
            return this;
        }

        public AutocompleteFilter build() {
            return new AutocompleteFilter(typeFilter);
        }
    }
}
