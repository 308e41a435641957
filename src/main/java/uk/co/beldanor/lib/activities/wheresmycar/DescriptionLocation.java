package uk.co.beldanor.lib.activities.wheresmycar;

import com.google.android.gms.maps.model.LatLng;

/**
 * One active booking on the map: where its vehicle is and where it picks up, each with the title
 * of its marker. pickUpLocation stays null for bookings without pickup coordinates.
 */
public class DescriptionLocation {

    public LatLng vehicleLocation;
    public LatLng pickUpLocation;
    public String vehicleTitle;
    public String pickUpTitle;
}
