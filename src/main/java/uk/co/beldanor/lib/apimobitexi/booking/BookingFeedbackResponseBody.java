package uk.co.beldanor.lib.apimobitexi.booking;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply to feedback; "reply" is the server's message, shown when the feedback fails.
 */
public class BookingFeedbackResponseBody {

    @SerializedName("success")
    @Expose
    private String success;
    @SerializedName("reply")
    @Expose
    private String reply;

    public String getSuccess() {
        return success;
    }

    public String getReply() {
        return reply;
    }
}
