/*
 * Request body that Gson serialises to send the device's notification id along with the taxi
 * company id, the operating system name and version, and the app version; callers fill it through
 * the setters before sending.
 */
package uk.co.beldanor.lib.apimobitexi.registration;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MobileAppRegistrationUpdateNotificationDeviceIdRequestBody {

    /**
     * Each field is written under the JSON key named in its annotation, so renaming the Java field
     * leaves the wire format unchanged.
     */
    @SerializedName("taxiCompanyId")
    @Expose
    private String taxiCompanyId;
    @SerializedName("osVersion")
    @Expose
    private String osVersion;
    @SerializedName("os")
    @Expose
    private String os;
    /**
     * A field left unset stays null; whether Gson writes it as null or omits it depends on the
     * serializeNulls setting of the Gson instance.
     */
    @SerializedName("notificationDeviceId")
    @Expose
    private String notificationDeviceId;
    @SerializedName("appVersion")
    @Expose
    private String appVersion;

    public String getTaxiCompanyId() {
        return taxiCompanyId;
    }

    public void setTaxiCompanyId(String taxiCompanyId) {
        this.taxiCompanyId = taxiCompanyId;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getNotificationDeviceId() {
        return notificationDeviceId;
    }

    public void setNotificationDeviceId(String notificationDeviceId) {
        this.notificationDeviceId = notificationDeviceId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

}
