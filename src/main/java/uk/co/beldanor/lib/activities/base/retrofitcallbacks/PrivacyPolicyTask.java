/*
 * Passes a Retrofit privacy-policy result to a PrivacyPolicyCallback held through a WeakReference.
 * Each result becomes a success call with the body, a failure call or a no-internet call. No call
 * is made if the listener has gone.
 */
package uk.co.beldanor.lib.activities.base.retrofitcallbacks;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.UnknownHostException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.beldanor.lib.apimobitexi.privacypolicy.PrivacyPolicyResponseBody;

public class PrivacyPolicyTask implements Callback<PrivacyPolicyResponseBody> {

    private WeakReference<PrivacyPolicyCallback> callbackWeakReference;

    public interface PrivacyPolicyCallback{
        void onPrivacyPolicySuccess(PrivacyPolicyResponseBody privacyPolicyResponseBody);
        void onPrivacyPolicyFailure();
        void showNoInternetConnection();
    }

    public PrivacyPolicyTask(PrivacyPolicyCallback callback){
        callbackWeakReference = new WeakReference<PrivacyPolicyCallback>(callback);
    }


    @Override
    public void onResponse(Call<PrivacyPolicyResponseBody> call, Response<PrivacyPolicyResponseBody> response) {

        if (callbackWeakReference.get() != null) {
            // The body must be non-null with success "1". An error status or any other success
            // value ends in onPrivacyPolicyFailure.
            if (response.body() != null && response.body().getSuccess().equals("1")) {
                callbackWeakReference.get().onPrivacyPolicySuccess(response.body());
            } else {
                callbackWeakReference.get().onPrivacyPolicyFailure();
            }
        }
    }

    @Override
    public void onFailure(Call<PrivacyPolicyResponseBody> call, Throwable t) {

        if (callbackWeakReference.get() != null) {
            // Network errors show the no-internet state. Any other throwable ends in
            // onPrivacyPolicyFailure, which takes no argument.
            if(t instanceof IOException || t instanceof UnknownHostException){
                callbackWeakReference.get().showNoInternetConnection();
            } else {
                callbackWeakReference.get().onPrivacyPolicyFailure();
            }

        }

    }
}
