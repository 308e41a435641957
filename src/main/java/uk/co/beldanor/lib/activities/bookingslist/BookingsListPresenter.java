/*
 * Presenter for the bookings list that sends a booking cancel request, built from the taxi company
 * id in Settings and the booking reference, to the API service. The request is queued with a
 * callback object that reports back through onCancelBookingSuccess and onCancelBookingFailure,
 * which forward to the view only while one is attached. detachView cancels a pending request and
 * drops the callback, so cancelBooking is meant to be called between attachView and detachView.
 */
package uk.co.beldanor.lib.activities.bookingslist;

import javax.inject.Inject;

import retrofit2.Call;

import uk.co.beldanor.lib.activities.base.BasePresenter;
import uk.co.beldanor.lib.activities.base.retrofitcallbacks.CancelBookingTask;
import uk.co.beldanor.lib.apimobitexi.ApiMobitexiService;
import uk.co.beldanor.lib.apimobitexi.booking.BookingCancelRequestBody;
import uk.co.beldanor.lib.apimobitexi.booking.BookingCancelResponseBody;
import uk.co.beldanor.lib.app.Settings;
import uk.co.beldanor.lib.db.entities.Booking;

public class BookingsListPresenter
        extends BasePresenter<BookingsListContract.View>
        implements BookingsListContract.Presenter,
        CancelBookingTask.CancelBookingTaskCallback {

    Settings mSettings;
    ApiMobitexiService mApiService;

    /**
     * Only the latest request is kept, so a second cancelBooking replaces the reference and
     * detachView cancels just that one.
     */
    private Call<BookingCancelResponseBody> callCancelBooking;

    /**
     * Created with this presenter, so the request's outcome lands in the callback methods below.
     */
    private CancelBookingTask cancelBookingCallback = new CancelBookingTask(this);

    @Inject
    public BookingsListPresenter(Settings settings, ApiMobitexiService apiService) {
        mSettings = settings;
        mApiService = apiService;
    }

    @Override
    public void attachView(BookingsListContract.View mvpView) {
        super.attachView(mvpView);
    }

    @Override
    public void detachView() {
        // The base detach runs first, then the in-flight request is cancelled and the callback
        // dropped.
        super.detachView();

        if (callCancelBooking != null) {
            callCancelBooking.cancel();
        }

        cancelBookingCallback = null;
    }

    @Override
    public void cancelBooking(Booking booking) {

        BookingCancelRequestBody requestBody = new BookingCancelRequestBody();
        requestBody.setTaxiCompanyId(mSettings.getTaxiCompanyId());
        // booking must be non-null, since its reference is read here.
        requestBody.setReference(booking.reference);
        callCancelBooking = mApiService.cancelBooking(requestBody);
        callCancelBooking.enqueue(cancelBookingCallback);
    }

    @Override
    public void onCancelBookingSuccess(BookingCancelResponseBody response) {
        // The view is null-checked so that a result arriving when no view is attached is ignored.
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
