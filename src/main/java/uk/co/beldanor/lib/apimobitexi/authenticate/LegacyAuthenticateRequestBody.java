package uk.co.beldanor.lib.apimobitexi.authenticate;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Request body for signing in a device registered before tokens existed.
 */
public class LegacyAuthenticateRequestBody {

    @SerializedName("uuid")
    @Expose
    private String uuid;
    @SerializedName("osVersion")
    @Expose
    private String osVersion;

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }
}
