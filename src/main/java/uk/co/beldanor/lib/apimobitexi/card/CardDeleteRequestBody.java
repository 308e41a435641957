/*
 * Carries the card id and taxi company id sent to delete a stored card, which Gson writes as a
 * JSON object with keys matching the field names. Unset fields stay null and are left out by
 * default.
 */
package uk.co.beldanor.lib.apimobitexi.card;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CardDeleteRequestBody {

    @SerializedName("cardId")
    @Expose
    private String cardId;
    @SerializedName("taxiCompanyId")
    @Expose
    private String taxiCompanyId;

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getTaxiCompanyId() {
        return taxiCompanyId;
    }

    public void setTaxiCompanyId(String taxiCompanyId) {
        this.taxiCompanyId = taxiCompanyId;
    }

}
