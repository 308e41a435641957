/*
 * Receives the JSON reply to a booking request, and Gson fills each field from the key of the same
 * name. Keys absent from the reply leave their fields null, so callers must check for null before
 * using any value. Every field is a String, so the outcome, the server time and the references all
 * reach callers as text.
 */
package uk.co.beldanor.lib.apimobitexi.booking;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BookingPostResponseBody {
    /**
     * Declared as String, so Gson reads a JSON boolean true as the text "true" and a number as its
     * decimal text. Deciding how to interpret that text is left to the caller.
     */
    @SerializedName("success")
    @Expose
    private String success;
    @SerializedName("serverTime")
    @Expose
    private String serverTime;
    /**
     * pickupError, destinationError and voucherError are separate keys, so one reply can carry
     * several of them at once. Each one is null when the server does not send it.
     */
    @SerializedName("pickupError")
    @Expose
    private String pickupError;
    @SerializedName("destinationError")
    @Expose
    private String destinationError;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("bookTime")
    @Expose
    private String bookTime;
    @SerializedName("bookReference")
    @Expose
    private String bookReference;
    @SerializedName("bookCustomerReference")
    @Expose
    private String bookCustomerReference;
    @SerializedName("voucherError")
    @Expose
    private String voucherError;

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public String getServerTime() {
        return serverTime;
    }

    public void setServerTime(String serverTime) {
        this.serverTime = serverTime;
    }

    public String getPickupError() {
        return pickupError;
    }

    public void setPickupError(String pickupError) {
        this.pickupError = pickupError;
    }

    public String getDestinationError() {
        return destinationError;
    }

    public void setDestinationError(String destinationError) {
        this.destinationError = destinationError;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getBookTime() {
        return bookTime;
    }

    public void setBookTime(String bookTime) {
        this.bookTime = bookTime;
    }

    public String getBookReference() {
        return bookReference;
    }

    public void setBookReference(String bookReference) {
        this.bookReference = bookReference;
    }

    public String getBookCustomerReference() {
        return bookCustomerReference;
    }

    public void setBookCustomerReference(String bookCustomerReference) {
        this.bookCustomerReference = bookCustomerReference;
    }

    public String getVoucherError() {
        return voucherError;
    }

    public void setVoucherError(String voucherError) {
        this.voucherError = voucherError;
    }
}
