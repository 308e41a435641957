// Stand-in for Google Play services' UiSettings: the map's controls; the stand-in map draws none.
package com.google.android.gms.maps;

public final class UiSettings {

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }
}
