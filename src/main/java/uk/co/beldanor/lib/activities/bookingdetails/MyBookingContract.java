/*
 * Declares the two sides of the booking details screen. The presenter takes fetch and cancel
 * requests for a booking and reports each result back through the view callbacks.
 */
package uk.co.beldanor.lib.activities.bookingdetails;

import uk.co.beldanor.lib.apimobitexi.booking.BookingCancelResponseBody;
import uk.co.beldanor.lib.apimobitexi.booking.BookingShowResponseBody;
import uk.co.beldanor.lib.db.entities.Booking;

public interface MyBookingContract {
    /**
     * Each request ends in a success callback, a failure callback or showNoInternetConnection.
     */
    interface View extends uk.co.beldanor.lib.activities.base.View
    {
        void showNoInternetConnection();
        void onRetrieveBookingSuccess(BookingShowResponseBody response);
        void onRetrieveBookingFailure(BookingShowResponseBody response);
        void onCancelBookingSuccess(BookingCancelResponseBody response);
        void onCancelBookingFailure(BookingCancelResponseBody response);


    }

    interface Presenter
    {
        void getBookingDetails(Booking booking);
        void cancelBooking(Booking booking);
    }
}
