// Stands in for AdMob's AdRequest (play-services-ads 19): an empty request, built by its Builder.
package com.google.android.gms.ads;

public final class AdRequest {

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
