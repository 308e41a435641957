/*
 * Pairs the screen's two roles: the View shows progress and receives the result of a booking
 * lookup or a feedback post, and the Presenter takes those two requests from the view.
 */
package uk.co.beldanor.lib.activities.tipdriver;

import uk.co.beldanor.lib.apimobitexi.booking.BookingFeedbackResponseBody;
import uk.co.beldanor.lib.apimobitexi.booking.BookingShowResponseBody;

public interface TipDriverContract {

    interface View extends uk.co.beldanor.lib.activities.base.View {
        public void displayUiInProgress(boolean show);
        public void onBookingFeedbackSuccess(BookingFeedbackResponseBody response);
        public void onbBookingFeedbackFailure (BookingFeedbackResponseBody response);
        public void onRetrieveBookingSuccess(BookingShowResponseBody response);
        public void onRetrieveBookingFailure(BookingShowResponseBody response);
        public void showNoInternetConnection();
    }

    interface Presenter {
        /**
         * The rating and feedback travel as strings; the presenter sends tipValue only when it is
         * above zero.
         */
        public void postFeedback(String bookingReference, String rating, String feedback, int tipValue);
        public void retrieveBooking(String bookingReference);
    }
}
