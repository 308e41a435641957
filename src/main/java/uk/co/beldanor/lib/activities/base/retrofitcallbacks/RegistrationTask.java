/*
 * Reports a Retrofit registration result to a weakly held RegistrationCallback. A body with
 * success "1" goes to onRegistrationSuccess, transport errors go to showNoInternetConnection, and
 * everything else goes to onRegistrationFailure. No call is made if the listener has been
 * collected.
 */
package uk.co.beldanor.lib.activities.base.retrofitcallbacks;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.UnknownHostException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.beldanor.lib.apimobitexi.registration.RegistrationRegisterResponseBody;

public class RegistrationTask implements Callback<RegistrationRegisterResponseBody> {

    /**
     * Weak, so an outstanding registration request does not keep its listener alive.
     */
    private WeakReference<RegistrationCallback> callbackWeakReference;

    public interface RegistrationCallback{
        void onRegistrationSuccess(RegistrationRegisterResponseBody registrationRegisterResponseBody);
        void onRegistrationFailure();
        void showNoInternetConnection();
    }

    public RegistrationTask(RegistrationCallback callback){
        callbackWeakReference = new WeakReference<RegistrationCallback>(callback);
    }


    @Override
    public void onResponse(Call<RegistrationRegisterResponseBody> call, Response<RegistrationRegisterResponseBody> response) {

        if (callbackWeakReference.get() != null) {
            // A missing body, as on an HTTP error status, is treated like a success value other
            // than "1".
            if (response.body() != null && response.body().getSuccess().equals("1")) {
                callbackWeakReference.get().onRegistrationSuccess(response.body());
            } else {
                callbackWeakReference.get().onRegistrationFailure();
            }
        }
    }

    @Override
    public void onFailure(Call<RegistrationRegisterResponseBody> call, Throwable t) {

        if (callbackWeakReference.get() != null) {
            // Only I/O errors show the no-internet state. Other throwables count as a registration
            // failure.
            if(t instanceof IOException || t instanceof UnknownHostException){
                callbackWeakReference.get().showNoInternetConnection();
            } else {
                callbackWeakReference.get().onRegistrationFailure();
            }

        }

    }
}
