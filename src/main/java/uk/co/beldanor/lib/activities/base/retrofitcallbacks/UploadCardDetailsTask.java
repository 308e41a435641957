/*
 * Relays the outcome of a card-registration request to a listener held only through a
 * WeakReference, so a pending request does not keep that listener alive. Once the listener has
 * been collected, results are dropped without any call. A reply counts as success only when it has
 * a body whose success field equals "1". Everything else, including transport errors, ends in
 * onUploadCardDetailsFailure.
 */
package uk.co.beldanor.lib.activities.base.retrofitcallbacks;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.UnknownHostException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.beldanor.lib.apimobitexi.card.CardRegisterResponseBody;

public class UploadCardDetailsTask implements Callback<CardRegisterResponseBody> {

    public interface UploadCardDetailsCallback {

        void onUploadCardDetailsSuccess(CardRegisterResponseBody body);

        void onUploadCardDetailsFailure(CardRegisterResponseBody body);

        void showNoInternetConnection();
    }

    private WeakReference<UploadCardDetailsCallback> callbackWeakReference;

    public UploadCardDetailsTask(UploadCardDetailsCallback callback) {
        callbackWeakReference = new WeakReference<>(callback);
    }

    @Override
    public void onResponse(Call<CardRegisterResponseBody> call, Response<CardRegisterResponseBody> response) {
        if (callbackWeakReference.get() != null) {
            final CardRegisterResponseBody body = response.body();
            // Retrofit leaves body() null for non-2xx replies, so those reach the failure callback
            // with null. A body whose success field is "0" is passed through to it.
            if (body != null && body.getSuccess().equals("1")) {
                callbackWeakReference.get().onUploadCardDetailsSuccess(body);
            } else {
                callbackWeakReference.get().onUploadCardDetailsFailure(body);
            }

        }
    }

    @Override
    public void onFailure(Call<CardRegisterResponseBody> call, Throwable e) {
        if (callbackWeakReference.get() != null) {

            if (e instanceof IOException || e instanceof UnknownHostException) {
                callbackWeakReference.get().showNoInternetConnection();
            }


            // Reached for every transport error; I/O errors get the no-connection notice first,
            // then this.
            callbackWeakReference.get().onUploadCardDetailsFailure(null);
        }

    }
}
