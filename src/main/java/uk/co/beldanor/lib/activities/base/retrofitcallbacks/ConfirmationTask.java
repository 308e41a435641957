/*
 * Passes the result of a registration-confirm call to ConfirmationCallback. The listener is weakly
 * held, so results are dropped once it is collected. A body with success "1" is forwarded to
 * onConfirmationSuccess, while failures carry only a fixed message string.
 */
package uk.co.beldanor.lib.activities.base.retrofitcallbacks;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.UnknownHostException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.beldanor.lib.apimobitexi.registration.RegistrationConfirmResponseBody;

public class ConfirmationTask implements Callback<RegistrationConfirmResponseBody> {

	public interface ConfirmationCallback {

		void onConfirmationSuccess(RegistrationConfirmResponseBody responseBody);

		void onConfirmationFailure(String message);

		void showNoInternetConnection();
	}

	private WeakReference<ConfirmationCallback> callbackWeakReference;

	public ConfirmationTask(ConfirmationCallback callback) {
		this.callbackWeakReference = new WeakReference<>(callback);
	}

	@Override
	public void onResponse(Call<RegistrationConfirmResponseBody> call, Response<RegistrationConfirmResponseBody> response) {
		if (callbackWeakReference.get() != null) {
			if (response.body() != null && response.body().getSuccess().equals("1")) {
				callbackWeakReference.get().onConfirmationSuccess(response.body());
			} else {
				// Any answered request that is not a success, including one with no body, is
				// reported as "Wrong passcode".
				callbackWeakReference.get().onConfirmationFailure("Wrong passcode");
			}
		}
	}

	@Override
	public void onFailure(Call<RegistrationConfirmResponseBody> call, Throwable throwable) {
		if (callbackWeakReference.get() != null) {
			// Network errors go to showNoInternetConnection; other throwables report "Server
			// unavailable", which keeps them apart from a rejected code.
			if (throwable instanceof IOException || throwable instanceof UnknownHostException) {
				callbackWeakReference.get().showNoInternetConnection();
			} else {
				callbackWeakReference.get().onConfirmationFailure("Server unavailable");
			}
		}
	}
}
