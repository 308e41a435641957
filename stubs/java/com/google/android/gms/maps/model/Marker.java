// Stand-in for Google Play services' Marker: a map pin with position, title and visibility.
package com.google.android.gms.maps.model;

public final class Marker {

    private final LatLng position;
    private String title;
    private boolean visible;

    public Marker(MarkerOptions options) {
        position = options.position;
        visible = options.visible;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
