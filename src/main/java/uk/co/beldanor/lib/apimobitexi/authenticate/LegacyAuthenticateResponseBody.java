/*
 * Gson fills the three private string fields from the JSON reply, matching keys by
 * @SerializedName, and the getters hand them back unchanged; a key absent from the reply leaves
 * its field null.
 */
package uk.co.beldanor.lib.apimobitexi.authenticate;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply to legacy authentication; the token keys use snake_case like the registration confirmation.
 */
public class LegacyAuthenticateResponseBody {

    @SerializedName("success")
    @Expose
    private String success;
    @SerializedName("access_token")
    @Expose
    private String accessToken;
    @SerializedName("refresh_token")
    @Expose
    private String refreshToken;

    public String getSuccess() {
        return success;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }
}
