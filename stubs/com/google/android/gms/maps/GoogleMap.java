// Stand-in for Google Maps' GoogleMap: keeps the camera and settings it is given, draws nothing.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public class GoogleMap {
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 0, 0, 0);
    private boolean myLocationEnabled;
    private boolean buildingsEnabled;

    public UiSettings getUiSettings() { return uiSettings; }
    public CameraPosition getCameraPosition() { return cameraPosition; }
    public boolean isMyLocationEnabled() { return myLocationEnabled; }
    public void setMyLocationEnabled(boolean enabled) { myLocationEnabled = enabled; }
    public boolean isBuildingsEnabled() { return buildingsEnabled; }
    public void setBuildingsEnabled(boolean enabled) { buildingsEnabled = enabled; }
    public void moveCamera(CameraUpdate update) { cameraPosition = update.change.apply(cameraPosition); }
    /**
     * Jumps at once, so getCameraPosition shows the target immediately; the real map moves there
     * over time.
     */
    public void animateCamera(CameraUpdate update) { moveCamera(update); }
}
