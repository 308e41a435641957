/*
 * Maps a booking-statuses Retrofit result onto BookingStatusTaskCallback. The listener is held
 * through a WeakReference, so a collected listener gets nothing. A body whose success field is "1"
 * goes to onBookingStatusSuccess.
 */
package uk.co.beldanor.lib.activities.base.retrofitcallbacks;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.UnknownHostException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.beldanor.lib.apimobitexi.booking.BookingStatusesResponseBody;

public class BookingStatusTask implements Callback<BookingStatusesResponseBody> {

	public interface BookingStatusTaskCallback {

		void onBookingStatusSuccess(BookingStatusesResponseBody response);

		void onbBookingStatusFailure(BookingStatusesResponseBody response);

		void showNoInternetConnection();
	}

	private WeakReference<BookingStatusTaskCallback> callbackWeakReference;

	public BookingStatusTask(BookingStatusTaskCallback callback) {
		this.callbackWeakReference = new WeakReference<>(callback);
	}

	@Override
	public void onResponse(Call<BookingStatusesResponseBody> call, Response<BookingStatusesResponseBody> response) {
		if (callbackWeakReference.get() != null) {
			// A failed status never carries the body: a missing body and a success value other
			// than "1" both give onbBookingStatusFailure(null).
			if (response.body() != null && response.body().getSuccess().equals("1")) {
				callbackWeakReference.get().onBookingStatusSuccess(response.body());
			} else {
				callbackWeakReference.get().onbBookingStatusFailure(null);
			}
		}
	}

	@Override
	public void onFailure(Call<BookingStatusesResponseBody> call, Throwable throwable) {
		if (callbackWeakReference.get() != null) {
			// Any I/O failure, DNS lookups included, means no connection; everything else is
			// reported as a failure with null.
			if (throwable instanceof IOException || throwable instanceof UnknownHostException) {
				callbackWeakReference.get().showNoInternetConnection();
			} else {
				if (callbackWeakReference.get() != null)
					callbackWeakReference.get().onbBookingStatusFailure(null);
			}
		}
	}
}
