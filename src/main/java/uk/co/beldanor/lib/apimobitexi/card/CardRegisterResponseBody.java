package uk.co.beldanor.lib.apimobitexi.card;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply to card registration; cardId is the server's id for the card, used when booking.
 */
public class CardRegisterResponseBody {

    @SerializedName("success")
    @Expose
    private String success;
    @SerializedName("cardId")
    @Expose
    private String cardId;

    public String getSuccess() {
        return success;
    }

    public String getCardId() {
        return cardId;
    }
}
