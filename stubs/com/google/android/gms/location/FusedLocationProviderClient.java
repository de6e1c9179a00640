// Stand-in for Google Play services' FusedLocationProviderClient: hands on to the platform's
// LocationManager and its GPS provider.
package com.google.android.gms.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

@SuppressLint("MissingPermission")
public class FusedLocationProviderClient {
    private final LocationManager manager;

    FusedLocationProviderClient(Context context) {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** GPS fixes at the request's interval, on the looper given (null: the calling thread's). */
    public void requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        // Only the interval reaches the platform. The fastest interval and priority are ignored
        // here, while the real client honours both.
        manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.getInterval(), 0, callback, looper);
    }

    public void removeLocationUpdates(LocationCallback callback) {
        manager.removeUpdates(callback);
    }

    public Task<Location> getLastLocation() {
        return Tasks.forResult(manager.getLastKnownLocation(LocationManager.GPS_PROVIDER));
    }
}
