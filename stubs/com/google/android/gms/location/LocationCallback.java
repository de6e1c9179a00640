// Stand-in for Google Play services' LocationCallback: a platform listener.
package com.google.android.gms.location;

import android.location.Location;
import android.location.LocationListener;
import java.util.Collections;

public abstract class LocationCallback implements LocationListener {
    public void onLocationResult(LocationResult result) {}

    @Override
    public void onLocationChanged(Location location) {
        // Results here always hold one fix, while the real client can batch several.
        onLocationResult(new LocationResult(Collections.singletonList(location)));
    }
}
