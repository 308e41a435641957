/*
 * Delivers a booking-cancel Retrofit result to CancelBookingTaskCallback. The listener is held
 * through a WeakReference, so a collected listener is skipped. The cancellation counts as done
 * only when the body's success field is "1".
 */
package uk.co.beldanor.lib.activities.base.retrofitcallbacks;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.UnknownHostException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.beldanor.lib.apimobitexi.booking.BookingCancelResponseBody;

public class CancelBookingTask implements Callback<BookingCancelResponseBody> {

	public interface CancelBookingTaskCallback {

		void onCancelBookingSuccess(BookingCancelResponseBody response);

		void onCancelBookingFailure(BookingCancelResponseBody response);

		void showNoInternetConnection();
	}

	private WeakReference<CancelBookingTaskCallback> callbackWeakReference;

	public CancelBookingTask(CancelBookingTaskCallback callback) {
		this.callbackWeakReference = new WeakReference<>(callback);
	}

	@Override
	public void onResponse(Call<BookingCancelResponseBody> call, Response<BookingCancelResponseBody> response) {
		if (callbackWeakReference.get() != null) {
			if (response.body() != null && response.body().getSuccess().equals("1")) {
				callbackWeakReference.get().onCancelBookingSuccess(response.body());
			} else {
				// Both a missing body and a success value other than "1" end here with null, so
				// the listener never receives the server's failure body.
				callbackWeakReference.get().onCancelBookingFailure(null);
			}
		}
	}

	@Override
	public void onFailure(Call<BookingCancelResponseBody> call, Throwable throwable) {
		if (callbackWeakReference.get() != null) {
			// IOException and its subclass UnknownHostException mean no connection; other
			// throwables report failure with null.
			if (throwable instanceof IOException || throwable instanceof UnknownHostException) {
				callbackWeakReference.get().showNoInternetConnection();
			} else {
				callbackWeakReference.get().onCancelBookingFailure(null);
			}
		}
	}
}
