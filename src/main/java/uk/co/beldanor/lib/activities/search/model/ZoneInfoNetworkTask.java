/*
 * Immutable holder for the position a zone info request is made for, with latitude and longitude
 * kept as strings; it is one kind of NetworkTask.
 */
package uk.co.beldanor.lib.activities.search.model;

public class ZoneInfoNetworkTask implements NetworkTask {
    private final String latitude;
    private final String longitude;

    public ZoneInfoNetworkTask(final String latitude, final String longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
