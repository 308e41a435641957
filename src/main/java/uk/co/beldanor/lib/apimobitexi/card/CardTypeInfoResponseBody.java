package uk.co.beldanor.lib.apimobitexi.card;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Service charge for a card type. serviceChargeType "ABSOLUTE" means an amount, anything else a percentage; serviceCharge is a number as text.
 */
public class CardTypeInfoResponseBody {

    @SerializedName("success")
    @Expose
    private String success;
    @SerializedName("serviceChargeType")
    @Expose
    private String serviceChargeType;
    @SerializedName("serviceCharge")
    @Expose
    private String serviceCharge;

    public String getSuccess() {
        return success;
    }

    public String getServiceChargeType() {
        return serviceChargeType;
    }

    public String getServiceCharge() {
        return serviceCharge;
    }
}
