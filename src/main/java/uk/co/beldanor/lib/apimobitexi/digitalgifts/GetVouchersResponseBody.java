/*
 * Gson data holder for a voucher list reply: the JSON array under the "vouchers" key is bound to a
 * list of VoucherEntity objects and read back through the getter.
 */
package uk.co.beldanor.lib.apimobitexi.digitalgifts;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import uk.co.beldanor.lib.apimobitexi.digitalgifts.entities.VoucherEntity;

public class GetVouchersResponseBody {

    @SerializedName("vouchers")
    @Expose
    private ArrayList<VoucherEntity> voucherEntities;

    public ArrayList<VoucherEntity> getVoucherEntities() {
        return voucherEntities;
    }

    public void setVoucherEntities(ArrayList<VoucherEntity> voucherEntities) {
        this.voucherEntities = voucherEntities;
    }
}
