// Stand-in for Google Maps' UiSettings.
package com.google.android.gms.maps;

/**
 * Only stores the flag; no zoom controls ever appear.
 */
public class UiSettings {
    private boolean zoomControlsEnabled;

    public boolean isZoomControlsEnabled() { return zoomControlsEnabled; }
    public void setZoomControlsEnabled(boolean enabled) { zoomControlsEnabled = enabled; }
}
