/*
 * Forwards the result of a card-delete call to DeleteCardCallback. The listener is held through a
 * WeakReference, so nothing is delivered once it has been collected. A body whose success field is
 * "1" counts as a successful delete.
 */
package uk.co.beldanor.lib.activities.base.retrofitcallbacks;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.UnknownHostException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.beldanor.lib.apimobitexi.card.CardDeleteResponseBody;

public class DeleteCardTask implements Callback<CardDeleteResponseBody> {

	public interface DeleteCardCallback {

		void onDeleteCardSuccess(CardDeleteResponseBody body);

		void onDeleteCardFailure(CardDeleteResponseBody body);

		void showNoInternetConnection();
	}

	private WeakReference<DeleteCardCallback> callbackWeakReference;

	public DeleteCardTask(DeleteCardCallback callback) {
		this.callbackWeakReference = new WeakReference<>(callback);
	}

	@Override
	public void onResponse(Call<CardDeleteResponseBody> call, Response<CardDeleteResponseBody> response) {
		if (callbackWeakReference.get() != null) {
			// Read once into a local, so the same object is tested and then forwarded.
			CardDeleteResponseBody body = response.body();
			if (body != null && body.getSuccess().equals("1")) {
				callbackWeakReference.get().onDeleteCardSuccess(body);
			} else {
				// The failure callback receives the body when the server sent one, or null when it
				// did not.
				callbackWeakReference.get().onDeleteCardFailure(body);
			}
		}
	}

	@Override
	public void onFailure(Call<CardDeleteResponseBody> call, Throwable throwable) {
		if (callbackWeakReference.get() != null) {
			// DNS failures are IOExceptions too, so they count as no connection here.
			if (throwable instanceof IOException || throwable instanceof UnknownHostException) {
				callbackWeakReference.get().showNoInternetConnection();
			} else {
				callbackWeakReference.get().onDeleteCardFailure(null);
			}
		}
	}
}
