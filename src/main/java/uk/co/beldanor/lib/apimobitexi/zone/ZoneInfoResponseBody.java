/*
 * Gson holder for a zone information reply that gives the zone, a wait time, a success flag and
 * the fully booked times, each one a string left unparsed.
 */
package uk.co.beldanor.lib.apimobitexi.zone;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ZoneInfoResponseBody {

    @SerializedName("zone")
    @Expose
    private String zone;
    /**
     * waitTime and fullyBookedTimes arrive as text, so any numeric or time handling must parse
     * them where they are used.
     */
    @SerializedName("waitTime")
    @Expose
    private String waitTime;
    @SerializedName("success")
    @Expose
    private String success;
    @SerializedName("fullyBookedTimes")
    @Expose
    private String fullyBookedTimes;

    public String getZone() {
        return zone;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    public String getWaitTime() {
        return waitTime;
    }

    public void setWaitTime(String waitTime) {
        this.waitTime = waitTime;
    }

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public String getFullyBookedTimes() {
        return fullyBookedTimes;
    }

    public void setFullyBookedTimes(String fullyBookedTimes) {
        this.fullyBookedTimes = fullyBookedTimes;
    }

}
