/*
 * Gson holder for the registration confirmation reply: a success flag, the registered addresses,
 * an access and refresh token pair, the marketing preferences, and a referral result. The referral
 * result has its own success and message fields, kept apart from the registration success flag, so
 * callers read the two outcomes separately.
 */
package uk.co.beldanor.lib.apimobitexi.registration;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import uk.co.beldanor.lib.apimobitexi.marketingpreferences.entities.MarketingPreferences;

public class RegistrationConfirmResponseBody {

    /**
     * Kept as the raw string the server sends; nothing here turns it into a boolean, so checks
     * compare text.
     */
    @SerializedName("success")
    @Expose
    private String success;
    /**
     * Stays null if the reply lacks "registerAddresses", which differs from the empty list an
     * empty JSON array would give.
     */
    @SerializedName("registerAddresses")
    @Expose
    private List<RegisterAddress> registerAddresses = null;
    /**
     * The tokens and marketing preferences are bound from snake_case keys while the other fields
     * use camelCase, so each annotation must match the server's spelling exactly or the field
     * silently stays null.
     */
    @SerializedName("refresh_token")
    @Expose
    private String refreshToken;
    @SerializedName("access_token")
    @Expose
    private String accessToken;
    @SerializedName("marketing_preferences")
    @Expose
    private MarketingPreferences marketingPreferences;
    // REFERRALS
    @SerializedName("referralSuccess")
    @Expose
    private String referralSuccess;
    @SerializedName("referralMessage")
    @Expose
    private String referralMessage;

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public List<RegisterAddress> getRegisterAddresses() {
        return registerAddresses;
    }

    public void setRegisterAddresses(List<RegisterAddress> registerAddresses) {
        this.registerAddresses = registerAddresses;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public MarketingPreferences getMarketingPreferences() {
        return marketingPreferences;
    }

    public void setMarketingPreferences(MarketingPreferences marketingPreferences) {
        this.marketingPreferences = marketingPreferences;
    }

    // REFERRALS

    public String getReferralSuccess() {
        return referralSuccess;
    }

    public void setReferralSuccess(String referralSuccess) {
        this.referralSuccess = referralSuccess;
    }

    public String getReferralMessage() {
        return referralMessage;
    }

    public void setReferralMessage(String referralMessage) {
        this.referralMessage = referralMessage;
    }

}
