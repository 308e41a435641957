package uk.co.beldanor.lib.apimobitexi.digitalgifts.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A voucher as the server lists it. The validity values are kept as given; primitive longs so a missing one reads as 0.
 */
public class VoucherEntity {

    @SerializedName("code")
    @Expose
    private String code;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("valid_to")
    @Expose
    private long validTo;
    @SerializedName("valid_from")
    @Expose
    private long validFrom;

    public String getCode() {
        return code;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public long getValidTo() {
        return validTo;
    }

    public long getValidFrom() {
        return validFrom;
    }
}
