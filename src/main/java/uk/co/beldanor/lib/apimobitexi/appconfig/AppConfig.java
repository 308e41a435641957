/*
 * Holds application configuration read from JSON by Gson. The "updated_at" key fills the version
 * number and "destination_required" fills the flag, and the constructor and setters let callers
 * build or change it in code.
 */
package uk.co.beldanor.lib.apimobitexi.appconfig;

import com.google.gson.annotations.SerializedName;

public class AppConfig {

    @SerializedName("updated_at")
    private long appConfigVersion;

    @SerializedName("destination_required")
    private boolean destinationRequired;

    public long getAppConfigVersion() {
        return appConfigVersion;
    }

    public void setAppConfigVersion(long appConfigVersion) {
        this.appConfigVersion = appConfigVersion;
    }

    public boolean isDestinationRequired() {
        return destinationRequired;
    }

    public void setDestinationRequired(boolean destinationRequired) {
        this.destinationRequired = destinationRequired;
    }

    public AppConfig(long appConfigVersion, boolean destinationRequired) {
        this.appConfigVersion = appConfigVersion;
        this.destinationRequired = destinationRequired;
    }
}
