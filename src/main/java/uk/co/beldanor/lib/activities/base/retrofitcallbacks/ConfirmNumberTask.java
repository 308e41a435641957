/*
 * Reports the outcome of a registration-register call to ConfirmNumberCallback. The listener is
 * weakly held, so a collected listener gets nothing. Only a body with success "1" counts. The body
 * itself is never forwarded, and every failure carries the fixed text "Server unavailable".
 */
package uk.co.beldanor.lib.activities.base.retrofitcallbacks;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.UnknownHostException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.beldanor.lib.apimobitexi.registration.RegistrationRegisterResponseBody;

public class ConfirmNumberTask implements Callback<RegistrationRegisterResponseBody> {

	public interface ConfirmNumberCallback {

		void onRegistrationSuccess();

		void onRegistrationFailure(String message);

		void showNoInternetConnection();
	}

	private WeakReference<ConfirmNumberCallback> callbackWeakReference;

	public ConfirmNumberTask(ConfirmNumberCallback callback) {
		this.callbackWeakReference = new WeakReference<>(callback);
	}

	@Override
	public void onResponse(Call<RegistrationRegisterResponseBody> call, Response<RegistrationRegisterResponseBody> response) {
		if (callbackWeakReference.get() != null) {
			if (response.body() != null && response.body().getSuccess().equals("1")) {
				callbackWeakReference.get().onRegistrationSuccess();
			} else {
				// Used alike for a missing body and for a success value other than "1", so the
				// message does not tell the two apart.
				callbackWeakReference.get().onRegistrationFailure("Server unavailable");
			}
		}
	}

	@Override
	public void onFailure(Call<RegistrationRegisterResponseBody> call, Throwable throwable) {
		if (callbackWeakReference.get() != null) {
			// I/O failures, DNS lookups included, show the no-connection state instead of a
			// message.
			if (throwable instanceof IOException || throwable instanceof UnknownHostException) {
				callbackWeakReference.get().showNoInternetConnection();
			} else {
				callbackWeakReference.get().onRegistrationFailure("Server unavailable");
			}
		}
	}
}
