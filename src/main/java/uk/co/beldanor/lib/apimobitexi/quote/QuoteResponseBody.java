package uk.co.beldanor.lib.apimobitexi.quote;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import uk.co.beldanor.lib.apimobitexi.ApiMobitexiService;

/**
 * Fare quote: one price per vehicle size, and whether the price is fixed or an estimate.
 */
public class QuoteResponseBody {

    @SerializedName("success")
    @Expose
    private String success;
    @SerializedName("prices")
    @Expose
    private List<Price> prices;
    @SerializedName("quoteType")
    @Expose
    private String quoteType;

    public String getSuccess() {
        return success;
    }

    public List<Price> getPrices() {
        return prices;
    }

    public boolean isQuoteFixed() {
        return ApiMobitexiService.QUOTE_TYPE_FIXED.equals(quoteType);
    }
}
