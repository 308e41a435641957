/*
 * Delivers a Retrofit booking-show result to a RetrieveBookingTaskCallback through a
 * WeakReference. A body whose success field is "1" is passed to onRetrieveBookingSuccess. Other
 * outcomes go to failure or to the no-internet state. A collected listener causes the result to be
 * ignored.
 */
package uk.co.beldanor.lib.activities.base.retrofitcallbacks;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.UnknownHostException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.beldanor.lib.apimobitexi.booking.BookingShowResponseBody;

public class RetrieveBookingTask implements Callback<BookingShowResponseBody> {

    private WeakReference<RetrieveBookingTaskCallback> callbackWeakReference;

    /**
     * Every call this task makes to onRetrieveBookingFailure passes null rather than a body.
     */
    public interface RetrieveBookingTaskCallback{
        void onRetrieveBookingSuccess(BookingShowResponseBody bookingShowResponseBody);
        void onRetrieveBookingFailure(BookingShowResponseBody bookingShowResponseBody);
        void showNoInternetConnection();
    }

    public RetrieveBookingTask(RetrieveBookingTaskCallback callback){
        callbackWeakReference = new WeakReference<RetrieveBookingTaskCallback>(callback);
    }


    @Override
    public void onResponse(Call<BookingShowResponseBody> call, Response<BookingShowResponseBody> response) {

        if (callbackWeakReference.get() != null) {
            // Success requires both a non-null body and success "1". An error status yields a null
            // body and lands in failure.
            if (response.body() != null && response.body().getSuccess().equals("1")) {
                callbackWeakReference.get().onRetrieveBookingSuccess(response.body());
            } else {
                callbackWeakReference.get().onRetrieveBookingFailure(null);
            }
        }
    }

    @Override
    public void onFailure(Call<BookingShowResponseBody> call, Throwable t) {

        if (callbackWeakReference.get() != null) {
            // I/O errors show the no-internet state. Everything else is a retrieval failure with
            // null.
            if(t instanceof IOException || t instanceof UnknownHostException){
                callbackWeakReference.get().showNoInternetConnection();
            } else {
                callbackWeakReference.get().onRetrieveBookingFailure(null);
            }

        }

    }
}
