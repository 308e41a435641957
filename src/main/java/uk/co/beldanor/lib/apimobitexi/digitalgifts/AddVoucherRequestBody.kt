package uk.co.beldanor.lib.apimobitexi.digitalgifts

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Request body for adding a promo code to the user's vouchers.
 */
class AddVoucherRequestBody(
        @SerializedName("voucherCode")
        @Expose
        val voucherCode: String
)
