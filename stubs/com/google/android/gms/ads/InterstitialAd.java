// Stand-in for Google Mobile Ads' InterstitialAd: there is no ad network, so a load gives a blank
// ad at once and show() shows nothing and spends it.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    private String adUnitId;
    private boolean loaded;

    public InterstitialAd(Context context) {}

    public String getAdUnitId() { return adUnitId; }
    public void setAdUnitId(String adUnitId) { this.adUnitId = adUnitId; }
    public void loadAd(AdRequest request) { loaded = true; }
    public boolean isLoaded() { return loaded; }
    public void show() { loaded = false; }
}
