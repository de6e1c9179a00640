// Stand-in for Google Mobile Ads' AdRequest: there is no ad network here.
package com.google.android.gms.ads;

public final class AdRequest {
    public static final class Builder {
        public AdRequest build() { return new AdRequest(); }
    }
}
