/*
 * Gson holder for a reply that locates all vehicles: a list of VehiclePosition entries plus
 * success, disabled and description strings, all kept as raw text.
 */
package uk.co.beldanor.lib.apimobitexi.vehicle;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VehicleLocateAllResponseBody {

    @SerializedName("description")
    @Expose
    private String description;
    /**
     * Null when the reply omits "mobileAppLocateVehicles", which differs from the empty list an
     * empty JSON array would give; callers should check before iterating.
     */
    @SerializedName("mobileAppLocateVehicles")
    @Expose
    private List<VehiclePosition> mobileAppLocateVehicles = null;
    /**
     * A string, not a boolean, so comparisons must match the exact text the server sends.
     */
    @SerializedName("disabled")
    @Expose
    private String disabled;
    @SerializedName("success")
    @Expose
    private String success;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<VehiclePosition> getMobileAppLocateVehicles() {
        return mobileAppLocateVehicles;
    }

    public void setMobileAppLocateVehicles(List<VehiclePosition> mobileAppLocateVehicles) {
        this.mobileAppLocateVehicles = mobileAppLocateVehicles;
    }

    public String getDisabled() {
        return disabled;
    }

    public void setDisabled(String disabled) {
        this.disabled = disabled;
    }

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

}
