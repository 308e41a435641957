/*
 * The nine private string fields are filled through setters and written by Gson under the JSON
 * keys in their @SerializedName annotations. Only name, telephone and email also have getters, so
 * those three are the only values that can be read back from a built request before it is sent.
 */
package uk.co.beldanor.lib.apimobitexi.registration;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Request body starting a registration; the server answers by sending a code to the telephone. email is optional.
 */
public class RegistrationRegisterRequestBody {

    /**
     * The uuid is sent as the caller gives it; this class makes none of its own.
     */
    @SerializedName("uuid")
    @Expose
    private String uuid;
    @SerializedName("osVersion")
    @Expose
    private String osVersion;
    /**
     * The os field is separate from osVersion, so the platform and its version go under two keys.
     */
    @SerializedName("os")
    @Expose
    private String os;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("taxiCompanyId")
    @Expose
    private String taxiCompanyId;
    @SerializedName("telephone")
    @Expose
    private String telephone;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("notificationDeviceId")
    @Expose
    private String notificationDeviceId;
    /**
     * Both appVersion and osVersion are free text here; nothing in this class parses or compares
     * versions.
     */
    @SerializedName("appVersion")
    @Expose
    private String appVersion;

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTaxiCompanyId(String taxiCompanyId) {
        this.taxiCompanyId = taxiCompanyId;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setNotificationDeviceId(String notificationDeviceId) {
        this.notificationDeviceId = notificationDeviceId;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }
}
