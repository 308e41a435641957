/*
 * Adapts a Retrofit call for AppConfig into a three-way Callback: success with the parsed body,
 * failure, or network error. The listener is held through a WeakReference, so the pending call
 * does not keep it reachable. Once the listener has been collected, results are dropped silently.
 */
package uk.co.beldanor.lib.activities.base.retrofitcallbacks;

import java.io.IOException;
import java.lang.ref.WeakReference;

import retrofit2.Call;
import retrofit2.Response;

import uk.co.beldanor.lib.apimobitexi.appconfig.AppConfig;

public class AppConfigTask implements retrofit2.Callback<AppConfig> {

	public interface Callback {
		void success(AppConfig appConfig);

		void failure(AppConfig appConfig);

		void networkError();
	}

	private WeakReference<Callback> callbackWeakReference;

	public AppConfigTask(Callback callback) {
		this.callbackWeakReference = new WeakReference<>(callback);
	}

	@Override
	public void onResponse(Call<AppConfig> call, Response<AppConfig> response) {
		if (callbackWeakReference.get() != null) {
			// Needs both a non-null body and a successful HTTP status; any other response reports
			// failure with null.
			if (response.body() != null && response.isSuccessful()) {
				callbackWeakReference.get().success(response.body());
			} else {
				callbackWeakReference.get().failure(null);
			}
		}
	}

	@Override
	public void onFailure(Call<AppConfig> call, Throwable t) {
		if (callbackWeakReference.get() != null) {
			if (t instanceof IOException) {
				// Connectivity issue
				callbackWeakReference.get().networkError();
			} else {
				// More serious error
				callbackWeakReference.get().failure(null);
			}
		}
	}
}
