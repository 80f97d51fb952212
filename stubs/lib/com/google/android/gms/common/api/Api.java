// Stand-in for com.google.android.gms.common.api.Api (Play services, not here): names an API a client asks for.
package com.google.android.gms.common.api;

public final class Api<O> {
    private final String name;

    public Api(String name) {
        this.name = name;
    }
}
