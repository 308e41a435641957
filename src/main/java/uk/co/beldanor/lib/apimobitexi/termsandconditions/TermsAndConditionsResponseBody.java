/*
 * Read-only Gson holder for a terms and conditions reply; it has no setters, so only Gson's
 * reflective binding fills the success flag and the terms text.
 */
package uk.co.beldanor.lib.apimobitexi.termsandconditions;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TermsAndConditionsResponseBody {

    @SerializedName("success")
    @Expose
    private String success;
    @SerializedName("terms_and_conditions")
    @Expose
    private String termsAndConditions;

    public String getSuccess() {
        return success;
    }

    public String getTermsAndConditions() {
        return termsAndConditions;
    }

}
