/*
 * Holds a voucher row's title and description in a form that can be put into a Parcel.
 * writeToParcel and createFromParcel must keep the same order, title then description, and a null
 * string read back makes the !! throw.
 */
package uk.co.beldanor.lib.activities.digitalgifts.model

import android.os.Parcel
import android.os.Parcelable

data class DigitalGiftListItem(val title: String, val description: String) : Parcelable {

    override fun describeContents(): Int  = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(description)
    }

    class Creator : Parcelable.Creator<DigitalGiftListItem> {

        override fun createFromParcel(parcel: Parcel): DigitalGiftListItem {
            return DigitalGiftListItem(parcel.readString()!!, parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<DigitalGiftListItem?> {
            return arrayOfNulls(size)
        }
    }

    companion object {

        @JvmField
        val CREATOR = Creator()
    }
}
