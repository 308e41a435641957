package uk.co.beldanor.lib.apimobitexi.registration;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Request body telling the server the device's OS version after an app update.
 */
public class MobileAppRegistrationUpdateAppRequestBody {

    @SerializedName("osVersion")
    @Expose
    private String osVersion;

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }
}
