/*
 * Sends a Retrofit terms-and-conditions result to a weakly held TermsAndConditionsCallback. When
 * the listener is alive, one of three methods runs: success with the body, a no-argument failure,
 * or a no-internet notice. When it has been collected, the result is silently dropped.
 */
package uk.co.beldanor.lib.activities.base.retrofitcallbacks;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.UnknownHostException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.beldanor.lib.apimobitexi.termsandconditions.TermsAndConditionsResponseBody;

public class TermsAndConditionsTask implements Callback<TermsAndConditionsResponseBody> {

    private WeakReference<TermsAndConditionsCallback> callbackWeakReference;

    public interface TermsAndConditionsCallback{
        void onTermsAndConditionsSuccess(TermsAndConditionsResponseBody termsAndConditionsResponseBody);
        void onTermsAndConditionsFailure();
        void showNoInternetConnection();
    }

    public TermsAndConditionsTask(TermsAndConditionsCallback callback){
        callbackWeakReference = new WeakReference<TermsAndConditionsCallback>(callback);
    }


    @Override
    public void onResponse(Call<TermsAndConditionsResponseBody> call, Response<TermsAndConditionsResponseBody> response) {

        if (callbackWeakReference.get() != null) {
            // Both a null body, as happens on an HTTP error status, and a success field other than
            // "1" route to onTermsAndConditionsFailure.
            if (response.body() != null && response.body().getSuccess().equals("1")) {
                callbackWeakReference.get().onTermsAndConditionsSuccess(response.body());
            } else {
                callbackWeakReference.get().onTermsAndConditionsFailure();
            }
        }
    }

    @Override
    public void onFailure(Call<TermsAndConditionsResponseBody> call, Throwable t) {

        if (callbackWeakReference.get() != null) {
            // Transport-level I/O errors become a no-internet notice. Any other throwable, such as
            // a parsing error, becomes a failure.
            if(t instanceof IOException || t instanceof UnknownHostException){
                callbackWeakReference.get().showNoInternetConnection();
            } else {
                callbackWeakReference.get().onTermsAndConditionsFailure();
            }

        }

    }
}
