/*
 * Gson fills the single field from the reply's referralCode key, and the getter returns it
 * unchanged, or null if the key was absent.
 */
package uk.co.beldanor.lib.apimobitexi.digitalgifts.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply carrying the user's referral code.
 */
public class GetReferralResponseBody {

    @SerializedName("referralCode")
    @Expose
    private String referralCode;

    public String getReferralCode() {
        return referralCode;
    }
}
