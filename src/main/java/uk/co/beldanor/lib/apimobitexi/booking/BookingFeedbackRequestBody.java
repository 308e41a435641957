/*
 * Callers fill the five private string fields through the setters, and Gson writes each one under
 * the JSON key named in its @SerializedName; there are no getters, so the values leave only by
 * serialization.
 */
package uk.co.beldanor.lib.apimobitexi.booking;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Request body for rating a finished booking; tip is left unset when no tip is given.
 */
public class BookingFeedbackRequestBody {

    @SerializedName("taxiCompanyId")
    @Expose
    private String taxiCompanyId;
    @SerializedName("reference")
    @Expose
    private String reference;
    /**
     * The rating travels as text, so a numeric score has to be turned into a string before
     * setRating.
     */
    @SerializedName("rating")
    @Expose
    private String rating;
    @SerializedName("feedback")
    @Expose
    private String feedback;
    @SerializedName("tip")
    @Expose
    private String tip;

    public void setTaxiCompanyId(String taxiCompanyId) {
        this.taxiCompanyId = taxiCompanyId;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public void setFeedback(String feedback) {
        this.feedback = feedback;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }
}
