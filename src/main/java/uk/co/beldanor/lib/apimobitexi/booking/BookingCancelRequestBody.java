/*
 * Carries the two values sent to cancel a booking, the taxi company id and the booking reference,
 * as a JSON body that Gson writes with keys matching the field names.
 */
package uk.co.beldanor.lib.apimobitexi.booking;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BookingCancelRequestBody {

    @SerializedName("taxiCompanyId")
    @Expose
    private String taxiCompanyId;
    @SerializedName("reference")
    @Expose
    private String reference;

    public String getTaxiCompanyId() {
        return taxiCompanyId;
    }

    public void setTaxiCompanyId(String taxiCompanyId) {
        this.taxiCompanyId = taxiCompanyId;
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }
}
