/*
 * Collects the values sent when placing a booking, and Gson turns it into JSON with one key per
 * field of the same name. Callers fill it through the setters. Any field left unset stays null
 * and, under Gson's default settings, is left out of the JSON rather than sent as null. Every
 * value is a string, coordinates and counts included, so each one goes out quoted.
 */
package uk.co.beldanor.lib.apimobitexi.booking;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BookingPostRequestBody {

    @SerializedName("taxiCompanyId")
    @Expose
    private String taxiCompanyId;
    /**
     * Sent exactly as set, with no parsing or time-zone handling here.
     */
    @SerializedName("bookTime")
    @Expose
    private String bookTime;
    @SerializedName("pickupDescription")
    @Expose
    private String pickupDescription;
    /**
     * Latitude and longitude are kept as text, so whatever the caller sets, for example "51.5074",
     * is sent unchanged as the JSON string "51.5074" and not as a number.
     */
    @SerializedName("pickupLatitude")
    @Expose
    private String pickupLatitude;
    @SerializedName("pickupLongitude")
    @Expose
    private String pickupLongitude;
    /**
     * The destination trio mirrors the pickup trio. Leaving all three null drops them from the
     * JSON body under Gson's default null handling.
     */
    @SerializedName("destDescription")
    @Expose
    private String destDescription;
    @SerializedName("destLatitude")
    @Expose
    private String destLatitude;
    @SerializedName("destLongitude")
    @Expose
    private String destLongitude;
    @SerializedName("note")
    @Expose
    private String note;
    /**
     * A string rather than an int, so setting "2" produces "numberOfPassengers":"2". Nothing here
     * checks that the text is a number or that it is positive.
     */
    @SerializedName("numberOfPassengers")
    @Expose
    private String numberOfPassengers;
    /**
     * cardId, txId, voucher and requestId are independent optional strings. The class sets none of
     * them itself and enforces no link between them.
     */
    @SerializedName("cardId")
    @Expose
    private String cardId;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("txId")
    @Expose
    private String txId;
    @SerializedName("voucher")
    @Expose
    private String voucher;
    @SerializedName("requestId")
    @Expose
    private String requestId;

    public String getTaxiCompanyId() {
        return taxiCompanyId;
    }

    public void setTaxiCompanyId(String taxiCompanyId) {
        this.taxiCompanyId = taxiCompanyId;
    }

    public String getBookTime() {
        return bookTime;
    }

    public void setBookTime(String bookTime) {
        this.bookTime = bookTime;
    }

    public String getPickupDescription() {
        return pickupDescription;
    }

    public void setPickupDescription(String pickupDescription) {
        this.pickupDescription = pickupDescription;
    }

    public String getPickupLatitude() {
        return pickupLatitude;
    }

    public void setPickupLatitude(String pickupLatitude) {
        this.pickupLatitude = pickupLatitude;
    }

    public String getPickupLongitude() {
        return pickupLongitude;
    }

    public void setPickupLongitude(String pickupLongitude) {
        this.pickupLongitude = pickupLongitude;
    }

    public String getDestDescription() {
        return destDescription;
    }

    public void setDestDescription(String destDescription) {
        this.destDescription = destDescription;
    }

    public String getDestLatitude() {
        return destLatitude;
    }

    public void setDestLatitude(String destLatitude) {
        this.destLatitude = destLatitude;
    }

    public String getDestLongitude() {
        return destLongitude;
    }

    public void setDestLongitude(String destLongitude) {
        this.destLongitude = destLongitude;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getNumberOfPassengers() {
        return numberOfPassengers;
    }

    public void setNumberOfPassengers(String numberOfPassengers) {
        this.numberOfPassengers = numberOfPassengers;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getTxId() {
        return txId;
    }

    public void setTxId(String txId) {
        this.txId = txId;
    }

    public String getVoucher() {
        return voucher;
    }

    public void setVoucher(String voucher) {
        this.voucher = voucher;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

}
