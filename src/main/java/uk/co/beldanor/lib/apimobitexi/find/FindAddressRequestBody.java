package uk.co.beldanor.lib.apimobitexi.find;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Request body for an address search; latitude and longitude are optional and steer the results towards that point.
 */
public class FindAddressRequestBody {

    @SerializedName("taxiCompanyId")
    @Expose
    private String taxiCompanyId;
    @SerializedName("findPickup")
    @Expose
    private String findPickup;
    @SerializedName("latitude")
    @Expose
    private String latitude;
    @SerializedName("longitude")
    @Expose
    private String longitude;

    public void setTaxiCompanyId(String taxiCompanyId) {
        this.taxiCompanyId = taxiCompanyId;
    }

    public void setFindPickup(String findPickup) {
        this.findPickup = findPickup;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
