/*
 * Setters fill the seven private string fields, and Gson writes each under the JSON key in its
 * @SerializedName, so renaming a Java field leaves the wire format as it is, while editing an
 * annotation changes it.
 */
package uk.co.beldanor.lib.apimobitexi.card;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Request body registering a tokenised card with the server; every value travels as text.
 */
public class CardRegisterRequestBody {

    @SerializedName("taxiCompanyId")
    @Expose
    private String taxiCompanyId;
    @SerializedName("cardToken")
    @Expose
    private String cardToken;
    @SerializedName("consumerToken")
    @Expose
    private String consumerToken;
    /**
     * The end date is a plain string that this class neither formats nor checks, so its form is
     * whatever the caller sets.
     */
    @SerializedName("endDate")
    @Expose
    private String endDate;
    /**
     * The last four digits are held as text, which keeps a leading zero, as in 0123, that an
     * integer would drop.
     */
    @SerializedName("cardLastFour")
    @Expose
    private String cardLastFour;
    @SerializedName("cardType")
    @Expose
    private String cardType;
    @SerializedName("nickname")
    @Expose
    private String nickname;

    public void setTaxiCompanyId(String taxiCompanyId) {
        this.taxiCompanyId = taxiCompanyId;
    }

    public void setCardToken(String cardToken) {
        this.cardToken = cardToken;
    }

    public void setConsumerToken(String consumerToken) {
        this.consumerToken = consumerToken;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setCardLastFour(String cardLastFour) {
        this.cardLastFour = cardLastFour;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
