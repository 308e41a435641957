/*
 * Turns view requests into asynchronous Retrofit calls on the API service and relays each outcome
 * back to the attached view. Each request turns the view's progress display on and queues its call
 * with a callback task that was built with this presenter, and the task reports back through the
 * callback methods below. Each result turns progress off and then passes the response on, but only
 * while a view is attached. detachView cancels the latest call of each kind and drops both task
 * objects.
 */
package uk.co.beldanor.lib.activities.tipdriver;

import javax.inject.Inject;

import retrofit2.Call;

import uk.co.beldanor.lib.activities.base.BasePresenter;
import uk.co.beldanor.lib.activities.base.retrofitcallbacks.BookingFeedbackTask;
import uk.co.beldanor.lib.activities.base.retrofitcallbacks.RetrieveBookingTask;
import uk.co.beldanor.lib.apimobitexi.ApiMobitexiService;
import uk.co.beldanor.lib.apimobitexi.booking.BookingFeedbackRequestBody;
import uk.co.beldanor.lib.apimobitexi.booking.BookingFeedbackResponseBody;
import uk.co.beldanor.lib.apimobitexi.booking.BookingShowResponseBody;
import uk.co.beldanor.lib.app.Settings;

public class TipDriverPresenter extends BasePresenter<TipDriverContract.View>
        implements TipDriverContract.Presenter, RetrieveBookingTask.RetrieveBookingTaskCallback, BookingFeedbackTask.BookingFeedbackTaskCallback {

    Settings mSettings;
    ApiMobitexiService mApiService;
    /**
     * Only the most recent call of each kind is kept, so a second request replaces the reference
     * and detachView can cancel only that latest one.
     */
    Call<BookingFeedbackResponseBody> callFeedback;
    Call<BookingShowResponseBody> callRetrieveBooking;
    /**
     * One task object per request type is created with this presenter as its target and is reused
     * for every request of that type until detachView clears it.
     */
    BookingFeedbackTask callbackFeedback = new BookingFeedbackTask(this);
    RetrieveBookingTask calLbackRetrieveBooking = new RetrieveBookingTask(this);

    @Inject
    public TipDriverPresenter(Settings settings, ApiMobitexiService mApiService) {

        this.mApiService = mApiService;
        this.mSettings = settings;
    }

    @Override
    public void attachView(TipDriverContract.View view) {
        super.attachView(view);
    }

    @Override
    public void detachView() {
        // Pending calls are cancelled and the task references dropped, so later responses have no
        // path into this presenter.
        super.detachView();
        if (callFeedback != null) {
            callFeedback.cancel();
        }
        if (callRetrieveBooking != null) {
            callRetrieveBooking.cancel();
        }
        callbackFeedback = null;
        calLbackRetrieveBooking = null;
    }

    @Override
    public void retrieveBooking(String reference) {

        // The company id from settings is sent with the booking reference to scope the lookup.
        callRetrieveBooking = mApiService.showBooking(mSettings.getTaxiCompanyId(), reference);
        getView().displayUiInProgress(true);
        callRetrieveBooking.enqueue(calLbackRetrieveBooking);
    }

    @Override
    public void postFeedback(String bookingReference, String rating, String feedback, int tipValue) {

        BookingFeedbackRequestBody body = new BookingFeedbackRequestBody();
        body.setTaxiCompanyId(mSettings.getTaxiCompanyId());
        body.setReference(bookingReference);
        body.setRating(rating);
        body.setFeedback(feedback);
        // A tip is added only when positive: tipValue 3 becomes the string "3", while 0 or -5
        // leaves the tip unset in the body.
        if(tipValue > 0) {
            body.setTip(String.valueOf(tipValue));
        }

        callFeedback = mApiService.feedback(body);
        // Like retrieveBooking, this expects an attached view.
        getView().displayUiInProgress(true);
        callFeedback.enqueue(callbackFeedback);
    }

    @Override
    public void onBookingFeedbackSuccess(BookingFeedbackResponseBody response) {

        // The response can arrive after the view is gone, so every callback checks for a view
        // first and hides progress before passing the response on.
        if (getView() != null) {

            displayUiInProgress(false);
            getView().onBookingFeedbackSuccess(response);
        }
    }

    @Override
    public void onbBookingFeedbackFailure(BookingFeedbackResponseBody response) {

        if (getView() != null) {

            displayUiInProgress(false);
            getView().onbBookingFeedbackFailure(response);
        }
    }

    @Override
    public void onRetrieveBookingSuccess(BookingShowResponseBody response) {

        if (getView() != null) {

            displayUiInProgress(false);
            getView().onRetrieveBookingSuccess(response);
        }
    }

    @Override
    public void onRetrieveBookingFailure(BookingShowResponseBody response) {

        if (getView() != null) {

            displayUiInProgress(false);
            getView().onRetrieveBookingFailure(response);
        }
    }

    /**
     * This override is not part of the contract's Presenter; a task callback uses it to hide
     * progress and have the view show a no-connection message.
     */
    @Override
    public void showNoInternetConnection() {
        if (getView() != null) {
            displayUiInProgress(false);
            getView().showNoInternetConnection();
        }
    }

    /**
     * A null-safe wrapper used by the callbacks; it does nothing when no view is attached.
     */
    public void displayUiInProgress(boolean show) {

        if (getView() != null) {

            getView().displayUiInProgress(show);
        }
    }
}
