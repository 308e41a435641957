/*
 * Receives a JSON reply that lists booking statuses. Gson reads "success" as text and builds the
 * "bookStatuses" array into a List of BookingStatus.
 */
package uk.co.beldanor.lib.apimobitexi.booking;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BookingStatusesResponseBody {

    @SerializedName("success")
    @Expose
    private String success;
    /**
     * Stays null, not empty, when the reply has no "bookStatuses" key, so callers must check for
     * null before iterating.
     */
    @SerializedName("bookStatuses")
    @Expose
    private List<BookingStatus> bookStatuses = null;

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public List<BookingStatus> getBookStatuses() {
        return bookStatuses;
    }

    public void setBookStatuses(List<BookingStatus> bookStatuses) {
        this.bookStatuses = bookStatuses;
    }

}
