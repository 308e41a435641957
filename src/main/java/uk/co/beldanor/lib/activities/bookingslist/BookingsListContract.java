/*
 * Contract between the bookings list screen and its presenter: the presenter takes a cancel
 * request and the view receives its success, failure or no-connection outcome.
 */
package uk.co.beldanor.lib.activities.bookingslist;

import uk.co.beldanor.lib.apimobitexi.booking.BookingCancelResponseBody;
import uk.co.beldanor.lib.db.entities.Booking;

public interface BookingsListContract {

    interface View extends uk.co.beldanor.lib.activities.base.View {

        void onCancelBookingSuccess(BookingCancelResponseBody response);

        void onCancelBookingFailure(BookingCancelResponseBody response);

        void showNoInternetConnection();
    }

    interface Presenter {

        void cancelBooking(Booking booking);
    }
}
