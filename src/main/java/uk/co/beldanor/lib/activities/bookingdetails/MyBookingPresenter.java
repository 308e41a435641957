/*
 * Presenter for the booking details screen: it turns getBookingDetails and cancelBooking into API
 * calls keyed by the taxi company id from Settings and the booking's reference. Each call is
 * queued with one of two callback objects built around this presenter, and their results come back
 * through the on...Success and on...Failure methods. Those methods pass results to the view only
 * while one is attached. detachView cancels any pending calls and drops both callback objects, so
 * requests are meant to be made between attachView and detachView.
 */
package uk.co.beldanor.lib.activities.bookingdetails;

import javax.inject.Inject;

import retrofit2.Call;

import uk.co.beldanor.lib.activities.base.BasePresenter;
import uk.co.beldanor.lib.activities.base.retrofitcallbacks.CancelBookingTask;
import uk.co.beldanor.lib.activities.base.retrofitcallbacks.RetrieveBookingTask;
import uk.co.beldanor.lib.apimobitexi.ApiMobitexiService;
import uk.co.beldanor.lib.apimobitexi.booking.BookingCancelRequestBody;
import uk.co.beldanor.lib.apimobitexi.booking.BookingCancelResponseBody;
import uk.co.beldanor.lib.apimobitexi.booking.BookingShowResponseBody;
import uk.co.beldanor.lib.app.Settings;
import uk.co.beldanor.lib.db.entities.Booking;

public class MyBookingPresenter
        extends BasePresenter<MyBookingContract.View>
        implements MyBookingContract.Presenter,
        CancelBookingTask.CancelBookingTaskCallback,
        RetrieveBookingTask.RetrieveBookingTaskCallback {

    /**
     * Supplies the taxi company id that is sent with both the show and the cancel request.
     */
    Settings mSettings;
    ApiMobitexiService mApiService;

    /**
     * Only the most recent call of each kind is kept, so that detachView can cancel it; starting a
     * new request replaces the reference.
     */
    private Call<BookingShowResponseBody> callShowBooking;
    private Call<BookingCancelResponseBody> callCancelBooking;

    /**
     * Built once per presenter and reused for every enqueue; each wraps this presenter so that the
     * call's outcome is routed into the callback methods below.
     */
    private RetrieveBookingTask retrieveBookingCallback = new RetrieveBookingTask(this);
    private CancelBookingTask cancelBookingCallback = new CancelBookingTask(this);

    @Inject
    public MyBookingPresenter(Settings settings, ApiMobitexiService apiService) {
        mSettings = settings;
        mApiService = apiService;
    }

    @Override
    public void attachView(MyBookingContract.View mvpView) {
        super.attachView(mvpView);
    }

    @Override
    public void detachView() {
        super.detachView();

        // Each call is null until its first request, so a presenter detached without ever making a
        // request skips the cancel.
        if (callShowBooking != null) {
            callShowBooking.cancel();
        }
        if (callCancelBooking != null) {
            callCancelBooking.cancel();
        }

        retrieveBookingCallback = null;
        cancelBookingCallback = null;
    }

    @Override
    public void getBookingDetails(Booking booking) {
        // Reads booking.reference, so booking must be non-null; the result arrives asynchronously
        // through retrieveBookingCallback.
        callShowBooking = mApiService.showBooking(mSettings.getTaxiCompanyId(), booking.reference);
        callShowBooking.enqueue(retrieveBookingCallback);
    }

    @Override
    public void cancelBooking(Booking booking) {
        // The cancel request carries the same two values as the show request, the company id and
        // the booking reference, in a request body instead of as separate arguments.
        BookingCancelRequestBody requestBody = new BookingCancelRequestBody();
        requestBody.setTaxiCompanyId(mSettings.getTaxiCompanyId());
        requestBody.setReference(booking.reference);
        callCancelBooking = mApiService.cancelBooking(requestBody);
        callCancelBooking.enqueue(cancelBookingCallback);
    }

    @Override
    public void onRetrieveBookingSuccess(BookingShowResponseBody response) {
        // The view is null-checked so that a result arriving when no view is attached is dropped
        // instead of throwing.
        if (getView() != null) {
            getView().onRetrieveBookingSuccess(response);
        }
    }

    @Override
    public void onRetrieveBookingFailure(BookingShowResponseBody response) {
        if (getView() != null) {
            getView().onRetrieveBookingFailure(response);
        }
    }

    @Override
    public void onCancelBookingSuccess(BookingCancelResponseBody response) {
        if (getView() != null) {
            getView().onCancelBookingSuccess(response);
        }
    }

    @Override
    public void onCancelBookingFailure(BookingCancelResponseBody response) {
        if (getView() != null) {
            getView().onCancelBookingFailure(response);
        }
    }

    @Override
    public void showNoInternetConnection() {
        if (getView() != null) {
            getView().showNoInternetConnection();
        }
    }
}
