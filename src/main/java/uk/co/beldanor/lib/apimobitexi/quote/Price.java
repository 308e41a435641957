package uk.co.beldanor.lib.apimobitexi.quote;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A price range for one vehicle size; description names the size, such as "4 Seater", and the prices are numbers as text.
 */
public class Price {

    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("minimumPrice")
    @Expose
    private String minimumPrice;
    @SerializedName("maximumPrice")
    @Expose
    private String maximumPrice;

    public String getDescription() {
        return description;
    }

    public String getMinimumPrice() {
        return minimumPrice;
    }

    public String getMaximumPrice() {
        return maximumPrice;
    }
}
