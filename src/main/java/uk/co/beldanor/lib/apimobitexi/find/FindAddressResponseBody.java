/*
 * Gson data holder for an address lookup reply, carrying a success flag and the list of
 * FindAddress results under the "findAddresses" key.
 */
package uk.co.beldanor.lib.apimobitexi.find;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FindAddressResponseBody {

    @SerializedName("success")
    @Expose
    private String success;
    /**
     * Stays null when the reply has no "findAddresses" key, so callers need a null check before
     * iterating.
     */
    @SerializedName("findAddresses")
    @Expose
    private List<FindAddress> findAddresses = null;

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public List<FindAddress> getFindAddresses() {
        return findAddresses;
    }

    public void setFindAddresses(List<FindAddress> findAddresses) {
        this.findAddresses = findAddresses;
    }
}
