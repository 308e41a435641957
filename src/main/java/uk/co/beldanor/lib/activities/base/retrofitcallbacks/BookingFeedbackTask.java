/*
 * Turns a booking-feedback Retrofit result into one of three listener calls. The listener is held
 * through a WeakReference, so results are dropped once it is collected. Success is decided by the
 * body's success field being "1", not by the HTTP status alone.
 */
package uk.co.beldanor.lib.activities.base.retrofitcallbacks;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.UnknownHostException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.beldanor.lib.apimobitexi.booking.BookingFeedbackResponseBody;

public class BookingFeedbackTask implements Callback<BookingFeedbackResponseBody> {

	public interface BookingFeedbackTaskCallback {

		void onBookingFeedbackSuccess(BookingFeedbackResponseBody response);

		void onbBookingFeedbackFailure(BookingFeedbackResponseBody response);

		void showNoInternetConnection();
	}

	private WeakReference<BookingFeedbackTaskCallback> callbackWeakReference;

	public BookingFeedbackTask(BookingFeedbackTaskCallback callback) {
		this.callbackWeakReference = new WeakReference<>(callback);
	}

	@Override
	public void onResponse(Call<BookingFeedbackResponseBody> call, Response<BookingFeedbackResponseBody> response) {
		if (callbackWeakReference.get() != null) {
			if (response.body() != null) {
				// Any other success value still passes the body to the failure callback; only a
				// missing body gives null.
				if (response.body().getSuccess().equals("1")) {
					callbackWeakReference.get().onBookingFeedbackSuccess(response.body());
				} else {
					callbackWeakReference.get().onbBookingFeedbackFailure(response.body());
				}
			} else {
				callbackWeakReference.get().onbBookingFeedbackFailure(null);
			}
		}
	}

	@Override
	public void onFailure(Call<BookingFeedbackResponseBody> call, Throwable throwable) {
		if (callbackWeakReference.get() != null) {
			// UnknownHostException is itself an IOException, so any I/O failure, DNS errors
			// included, is reported as no connection; other throwables become failure with null.
			if (throwable instanceof IOException || throwable instanceof UnknownHostException) {
				callbackWeakReference.get().showNoInternetConnection();
			} else {
				callbackWeakReference.get().onbBookingFeedbackFailure(null);
			}
		}
	}
}
