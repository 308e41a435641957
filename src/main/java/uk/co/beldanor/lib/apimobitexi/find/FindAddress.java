/*
 * Gson builds one instance for each address found, and the getters return the fields exactly as
 * received, so turning the coordinate text into numbers is left to whoever uses them.
 */
package uk.co.beldanor.lib.apimobitexi.find;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One address found by a search; latitude and longitude are decimal degrees as text.
 */
public class FindAddress {

    @SerializedName("latitude")
    @Expose
    private String latitude;
    @SerializedName("longitude")
    @Expose
    private String longitude;
    @SerializedName("description")
    @Expose
    private String description;
    /**
     * This is a primitive boolean, so a reply without houseRequired reads as false rather than
     * null.
     */
    @SerializedName("houseRequired")
    @Expose
    private boolean houseRequired;

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getDescription() {
        return description;
    }

    public boolean isHouseRequired() {
        return houseRequired;
    }
}
