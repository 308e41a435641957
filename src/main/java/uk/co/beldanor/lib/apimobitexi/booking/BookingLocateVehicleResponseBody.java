package uk.co.beldanor.lib.apimobitexi.booking;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Vehicle position for one booking. Latitude and longitude are whole numbers of degrees times 3,600,000, sent as text.
 */
public class BookingLocateVehicleResponseBody {

    @SerializedName("success")
    @Expose
    private String success;
    @SerializedName("bookReference")
    @Expose
    private String bookReference;
    @SerializedName("latitude")
    @Expose
    private String latitude;
    @SerializedName("longitude")
    @Expose
    private String longitude;

    public String getSuccess() {
        return success;
    }

    public String getBookReference() {
        return bookReference;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
