/*
 * Defines the two sides of the booking screen. Presenter methods start quotes, zone lookups,
 * bookings and voucher selection. View methods receive those results and switch the progress
 * display and voucher controls. BookingPresenter implements Presenter and drives this View.
 */
package uk.co.beldanor.lib.activities.booking;

import java.util.ArrayList;

import uk.co.beldanor.lib.apimobitexi.booking.BookingPostResponseBody;
import uk.co.beldanor.lib.apimobitexi.quote.QuoteResponseBody;
import uk.co.beldanor.lib.apimobitexi.zone.ZoneInfoResponseBody;
import uk.co.beldanor.lib.db.LocationDetails;
import uk.co.beldanor.lib.db.entities.Card;
import uk.co.beldanor.lib.db.entities.Voucher;

public interface BookingContract {

    interface View extends uk.co.beldanor.lib.activities.base.View
    {
        void onBookingSuccess(BookingPostResponseBody body, Voucher optionalVoucher);

        void onBookingFailure(BookingPostResponseBody body);

        void onBookingInvalidParameters();

        /**
         * messageId may be null; the presenter passes a string resource id when it has progress
         * text and 0 or null otherwise.
         */
        void displayUiInProgress(boolean inProgress, Integer messageId);

        void startTimerAnimation();

        void onQuoteFailure(QuoteResponseBody body);

        void onQuoteSuccess(QuoteResponseBody body);

        void onZoneLoadInfoSuccess(ZoneInfoResponseBody body);

        void onZoneLoadInfoFailure(ZoneInfoResponseBody body);

        void showNoInternetConnection();

        /**
         * nextTime is the value ZoneInfo.getNearestAvailableBookTime returns for the current
         * epoch-millisecond time.
         */
        void displayFullyBooked(long nextTime);

        void onGetVoucherListFailure();

        void enableVoucherPayment();

        void enableVoucherChange();

        void updateSelectedVoucher(String voucherTitle, String voucherMessage);

        /**
         * Receives the whole voucher list together with the index currently selected in it.
         */
        void displayVoucherList(int selectedVoucherPosition, ArrayList<Voucher> vouchers);

        void disableVoucherPayment();

        void disableVoucherChange();

        void useVoucher(boolean useVoucher);
    }

    interface Presenter
    {
        /**
         * With zoneCheck true, the booking is posted only after a zone lookup finds the current
         * time outside a fully booked interval.
         */
        void makeBooking(LocationDetails pickupDetails, LocationDetails destDetails, Card card, boolean zoneCheck);

        void runFareTask(LocationDetails pickupDetails, LocationDetails destDetails);

        void loadZoneInfo(LocationDetails details, boolean withZone);

        void displayVoucherPayment(boolean enabled);

        void updateSelectedVoucher(int selectedVoucherPosition);

        void displayVoucherList();

        void useVoucher(boolean useVoucher);
    }
}
