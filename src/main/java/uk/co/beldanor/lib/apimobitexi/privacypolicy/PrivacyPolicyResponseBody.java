/*
 * Read-only Gson holder for a privacy policy reply; it has no setters, so only Gson's reflective
 * field binding fills its success flag and policy text.
 */
package uk.co.beldanor.lib.apimobitexi.privacypolicy;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PrivacyPolicyResponseBody {
    @Expose
    @SerializedName("success")
    private String success;
    @Expose
    @SerializedName("privacy_policy")
    private String privacyPolicy;

    public String getSuccess() {
        return success;
    }

    public String getPrivacyPolicy() {
        return privacyPolicy;
    }
}
