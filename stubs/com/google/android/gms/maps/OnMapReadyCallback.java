// Stand-in for Google Maps' OnMapReadyCallback: no maps library is served here.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
