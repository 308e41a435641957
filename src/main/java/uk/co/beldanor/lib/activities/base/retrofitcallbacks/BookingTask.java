/*
 * Routes the result of a booking POST to BookingCallback. The listener is weakly held, so nothing
 * is delivered once it has been collected. Success means a body whose success field is "1".
 */
package uk.co.beldanor.lib.activities.base.retrofitcallbacks;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.UnknownHostException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.beldanor.lib.apimobitexi.booking.BookingPostResponseBody;

public class BookingTask implements Callback<BookingPostResponseBody> {

	public interface BookingCallback {

		void onBookingSuccess(BookingPostResponseBody body);

		void onBookingFailure(BookingPostResponseBody body);

		void showNoInternetConnection();
	}

	private WeakReference<BookingCallback> callbackWeakReference;

	public BookingTask(BookingCallback callback) {
		this.callbackWeakReference = new WeakReference<>(callback);
	}

	@Override
	public void onResponse(Call<BookingPostResponseBody> call, Response<BookingPostResponseBody> response) {
		if (callbackWeakReference.get() != null) {
			if (response.body() != null && response.body().getSuccess().equals("1")) {
				callbackWeakReference.get().onBookingSuccess(response.body());
			} else {
				// The failure path passes the body through when there is one, and null when the
				// response had none.
				callbackWeakReference.get().onBookingFailure(response.body());
			}
		}
	}

	@Override
	public void onFailure(Call<BookingPostResponseBody> call, Throwable throwable) {
		if (callbackWeakReference.get() != null) {
			// Network problems, DNS failures among them, go to showNoInternetConnection; other
			// errors go to onBookingFailure with null.
			if (throwable instanceof IOException || throwable instanceof UnknownHostException) {
				callbackWeakReference.get().showNoInternetConnection();
			} else {
				callbackWeakReference.get().onBookingFailure(null);
			}
		}
	}
}
