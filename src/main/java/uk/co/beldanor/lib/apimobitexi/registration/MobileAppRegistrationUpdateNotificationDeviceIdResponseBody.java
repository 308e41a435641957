package uk.co.beldanor.lib.apimobitexi.registration;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply to the push id update; only "success" is read.
 */
public class MobileAppRegistrationUpdateNotificationDeviceIdResponseBody {

    @SerializedName("success")
    @Expose
    private String success;

    public String getSuccess() {
        return success;
    }
}
