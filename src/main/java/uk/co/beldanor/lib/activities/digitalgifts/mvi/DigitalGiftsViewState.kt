/*
 * Holds the whole digital gifts screen state as one immutable value and lets Android save and
 * restore it through a Parcel. The companion's init gives the blank starting state. writeToParcel
 * flattens each field in a fixed order, and CREATOR rebuilds the object by reading the same fields
 * back in that same order. Booleans travel as ints and the status travels as its enum name, so any
 * added or moved field must change both sides together.
 */
package uk.co.beldanor.lib.activities.digitalgifts.mvi

import android.os.Parcel
import android.os.Parcelable

import uk.co.beldanor.lib.activities.base.BaseViewState
import uk.co.beldanor.lib.activities.digitalgifts.model.DigitalGiftListItem

/**
 * Every property is a val, so a different state needs a new instance, for example one made with
 * the data class copy.
 */
data class DigitalGiftsViewState(
    val referralCode: String,
    val promoCodes: List<DigitalGiftListItem>,
    val displayVoucherListError: Boolean,
    val isTypedCodeCorrect: Boolean,
    val errorMessage: String,
    val isRefreshing: Boolean,
    val displayAddPromoCodeRetryButton: Boolean,
    val displayAddPromoCodeError: Boolean,
    val displayAddPromoCodeInProgress: Boolean,
    val promoCode: String,
    val displaySoftKeyboard: Boolean,
    val clearPromoCodeError: Boolean,
    val status: DigitalGiftsViewStatus
) : BaseViewState(), Parcelable {
    companion object {
        val KEY_VIEW_STATE = "KEY_VIEW_STATE"

        /**
         * Blank starting state: empty strings, an empty promo code list, every flag false and
         * status INIT.
         */
        fun init(): DigitalGiftsViewState = DigitalGiftsViewState(
            "",
            emptyList(),
            displayVoucherListError = false,
            isTypedCodeCorrect = false,
            errorMessage = "",
            isRefreshing = false,
            displayAddPromoCodeRetryButton = false,
            displayAddPromoCodeError = false,
            displayAddPromoCodeInProgress = false,
            promoCode = "",
            displaySoftKeyboard = false,
            clearPromoCodeError = false,
            status = DigitalGiftsViewStatus.INIT
        )

        @JvmField
        val CREATOR = object : Parcelable.Creator<DigitalGiftsViewState> {
            override fun newArray(size: Int): Array<DigitalGiftsViewState?> = arrayOfNulls(size)

            override fun createFromParcel(parcel: Parcel): DigitalGiftsViewState {
                val referralCode = parcel.readString()!!
                // This is the item count written by writeToParcel. The 1..n loop below runs n
                // times, so a count of 0 reads no items and a count of 3 reads exactly three
                // nested items.
                val listVoucherListSize = parcel.readInt()
                val promoCodes: MutableList<DigitalGiftListItem> = mutableListOf()
                for (i in 1..listVoucherListSize) {
                    promoCodes.add(DigitalGiftListItem.CREATOR.createFromParcel(parcel))
                }
                // Any non-zero int means true, matching the 1/0 encoding used when writing.
                val displayVoucherListError = parcel.readInt() != 0
                val isTypedCodeCorrect = parcel.readInt() != 0
                val errorMessage = parcel.readString()!!
                val isRefreshing = parcel.readInt() != 0
                val displayAddPromoCodeRetryButton = parcel.readInt() != 0
                val displayAddPromoCodeError = parcel.readInt() != 0
                val displayAddPromoCodeInProgress = parcel.readInt() != 0
                val promoCode = parcel.readString()!!
                val displaySoftKeyboard = parcel.readInt() != 0
                val clearPromoCodeError = parcel.readInt() != 0
                // The status was written as its enum name, so renaming a constant stops a parcel
                // written under the old name from restoring, because valueOf throws
                // IllegalArgumentException for unknown names.
                val digitalGiftsViewStatus = DigitalGiftsViewStatus.valueOf(parcel.readString()!!)
                return DigitalGiftsViewState(
                    referralCode,
                    promoCodes,
                    displayVoucherListError,
                    isTypedCodeCorrect,
                    errorMessage,
                    isRefreshing,
                    displayAddPromoCodeRetryButton,
                    displayAddPromoCodeError,
                    displayAddPromoCodeInProgress,
                    promoCode,
                    displaySoftKeyboard,
                    clearPromoCodeError,
                    digitalGiftsViewStatus
                )
            }
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(referralCode)
        // The size must come before the items so that createFromParcel knows how many nested
        // DigitalGiftListItem records to read back.
        parcel.writeInt(promoCodes.size)
        for (promoCode in promoCodes) {
            promoCode.writeToParcel(parcel, 0)
        }
        parcel.writeInt(if (displayVoucherListError) 1 else 0)
        parcel.writeInt(if (isTypedCodeCorrect) 1 else 0)
        parcel.writeString(errorMessage)
        parcel.writeInt(if (isRefreshing) 1 else 0)
        parcel.writeInt(if (displayAddPromoCodeRetryButton) 1 else 0)
        parcel.writeInt(if (displayAddPromoCodeError) 1 else 0)
        parcel.writeInt(if (displayAddPromoCodeInProgress) 1 else 0)
        parcel.writeString(promoCode)
        parcel.writeInt(if (displaySoftKeyboard) 1 else 0)
        parcel.writeInt(if (clearPromoCodeError) 1 else 0)
        parcel.writeString(status.name)
    }
}
