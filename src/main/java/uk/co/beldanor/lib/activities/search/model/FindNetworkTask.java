/*
 * Immutable holder for a search query and the position it is made from, with latitude and
 * longitude kept as strings; it is one kind of NetworkTask.
 */
package uk.co.beldanor.lib.activities.search.model;

public class FindNetworkTask implements NetworkTask {
    private final String searchText;
    /**
     * Coordinates are stored as text exactly as given, with no parsing or range check.
     */
    private final String latitude;
    private final String longitude;

    public FindNetworkTask(final String searchText, final String latitude, final String longitude) {
        this.searchText = searchText;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getSearchText() {
        return searchText;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
