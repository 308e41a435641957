/*
 * Immutable holder for the position the nearby vehicles are looked up around, with latitude and
 * longitude kept as strings; it is one kind of NetworkTask.
 */
package uk.co.beldanor.lib.activities.search.model;

public class LocateAllVehiclesNetworkTask implements NetworkTask {
    private final String latitude;
    private final String longitude;

    public LocateAllVehiclesNetworkTask(final String latitude, final String longitude) {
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
