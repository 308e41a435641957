/*
 * Maps a Retrofit legacy-authentication result onto a LegacyAuthenticationCallback that is held
 * weakly. Exactly one of success, failure or no-connection is called while the listener is still
 * reachable. Nothing is called once it has been collected.
 */
package uk.co.beldanor.lib.activities.base.retrofitcallbacks;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.UnknownHostException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.beldanor.lib.apimobitexi.authenticate.LegacyAuthenticateResponseBody;

public class LegacyAuthenticateTask implements Callback<LegacyAuthenticateResponseBody> {

    /**
     * Held weakly so that a running authentication request does not keep its listener from being
     * collected.
     */
    private WeakReference<LegacyAuthenticationCallback> callbackWeakReference;

    public interface LegacyAuthenticationCallback{
        void onAuthenticationSuccess(LegacyAuthenticateResponseBody legacyAuthenticateResponseBody);
        void onAuthenticationFailure(LegacyAuthenticateResponseBody legacyAuthenticateResponseBody);
        void showNoInternetConnection();
    }

    public LegacyAuthenticateTask(LegacyAuthenticationCallback callback){
        callbackWeakReference = new WeakReference<LegacyAuthenticationCallback>(callback);
    }


    @Override
    public void onResponse(Call<LegacyAuthenticateResponseBody> call, Response<LegacyAuthenticateResponseBody> response) {

        if (callbackWeakReference.get() != null) {
            // The body must exist and carry success "1". Otherwise authentication is reported as
            // failed.
            if (response.body() != null && response.body().getSuccess().equals("1")) {
                callbackWeakReference.get().onAuthenticationSuccess(response.body());
            } else {
                callbackWeakReference.get().onAuthenticationFailure(null);
            }
        }
    }

    @Override
    public void onFailure(Call<LegacyAuthenticateResponseBody> call, Throwable t) {

        if (callbackWeakReference.get() != null) {
            // Transport errors ask the listener to show a no-internet state. Other throwables
            // count as an authentication failure with a null body.
            if(t instanceof IOException || t instanceof UnknownHostException){
                callbackWeakReference.get().showNoInternetConnection();
            } else {
                callbackWeakReference.get().onAuthenticationFailure(null);
            }

        }

    }
}
