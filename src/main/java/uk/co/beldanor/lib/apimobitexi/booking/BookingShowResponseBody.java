/*
 * Receives the JSON reply describing one existing booking: its state, pricing, driver, vehicle,
 * pickup, destination and time. Gson fills each field from the key of the same name and leaves a
 * field null when its key is missing. The getters and setters only copy values, so no total or
 * waiting amount is computed here, and each comes straight from the server as text.
 */
package uk.co.beldanor.lib.apimobitexi.booking;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BookingShowResponseBody {

    @SerializedName("success")
    @Expose
    private String success;
    /**
     * Kept as the raw text sent by the server, with no set of allowed values enforced here.
     */
    @SerializedName("status")
    @Expose
    private String status;
    /**
     * price, waitingPrice and totalPrice are three independent strings. Nothing here adds them or
     * checks that they agree: parsing "10.00" and "1.50" would give 11.50, and that need not equal
     * the totalPrice text.
     */
    @SerializedName("price")
    @Expose
    private String price;
    @SerializedName("pickup")
    @Expose
    private String pickup;
    /**
     * The driver fields are null unless the reply includes them, so display code should not assume
     * a name or badge number exists.
     */
    @SerializedName("driverName")
    @Expose
    private String driverName;
    @SerializedName("driverBadgeNumber")
    @Expose
    private String driverBadgeNumber;
    @SerializedName("destination")
    @Expose
    private String destination;
    @SerializedName("bookTime")
    @Expose
    private String bookTime;
    @SerializedName("bookReference")
    @Expose
    private String bookReference;
    /**
     * Free text as well, so its unit and format are whatever the server sends.
     */
    @SerializedName("waitingTime")
    @Expose
    private String waitingTime;
    @SerializedName("waitingPrice")
    @Expose
    private String waitingPrice;

    @SerializedName("totalPrice")
    @Expose
    private String totalPrice;
    @SerializedName("vehicleDescription")
    @Expose
    private String vehicleDescription;

    @SerializedName("vehicleRegistration")
    @Expose
    private String vehicleRegistration;

    /**
     * The accessors are listed in a different order from the fields, which has no effect on Gson
     * because it maps by key name.
     */
    public String getWaitingTime() {
        return waitingTime;
    }

    public void setWaitingTime(String waitingTime) {
        this.waitingTime = waitingTime;
    }

    public String getWaitingPrice() {
        return waitingPrice;
    }

    public void setWaitingPrice(String waitingPrice) {
        this.waitingPrice = waitingPrice;
    }

    public String getVehicleRegistration() {
        return vehicleRegistration;
    }

    public void setVehicleRegistration(String vehicleRegistration) {
        this.vehicleRegistration = vehicleRegistration;
    }


    public String getVehicleDescription() {
        return vehicleDescription;
    }

    public void setVehicleDescription(String vehicleDescription) {
        this.vehicleDescription = vehicleDescription;
    }


    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPickup() {
        return pickup;
    }

    public void setPickup(String pickup) {
        this.pickup = pickup;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getDriverBadgeNumber() {
        return driverBadgeNumber;
    }

    public void setDriverBadgeNumber(String driverBadgeNumber) {
        this.driverBadgeNumber = driverBadgeNumber;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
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

}
