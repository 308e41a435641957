/*
 * Handles the Retrofit result of a registration update for a weakly held
 * UpdateRegistrationTaskCallback, which also takes the shared noConnectivity hook.
 * RegistrationTask reads the success field of the same response type, but this task decides
 * success by HTTP status only.
 */
package uk.co.beldanor.lib.activities.base.retrofitcallbacks;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.UnknownHostException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.beldanor.lib.apimobitexi.registration.RegistrationRegisterResponseBody;

public class UpdateRegistrationTask implements Callback<RegistrationRegisterResponseBody> {

    private WeakReference<UpdateRegistrationTaskCallback> callbackWeakReference;


    public interface UpdateRegistrationTaskCallback extends NoConnectivityCallback{
        void updateRegistrationTaskSuccess(RegistrationRegisterResponseBody body);
        void updateRegistrationTaskFail();
    }

    public UpdateRegistrationTask(UpdateRegistrationTaskCallback callback){
        callbackWeakReference = new WeakReference<UpdateRegistrationTaskCallback>(callback);
    }


    @Override
    public void onResponse(Call<RegistrationRegisterResponseBody> call, Response<RegistrationRegisterResponseBody> response) {

        if (callbackWeakReference.get() != null) {
            // A 2xx status counts as success even if the body says otherwise. The body is passed
            // on without a null check.
            if (response.isSuccessful()) {
                callbackWeakReference.get().updateRegistrationTaskSuccess(response.body());
            } else {
                callbackWeakReference.get().updateRegistrationTaskFail();
            }
        }
    }

    @Override
    public void onFailure(Call<RegistrationRegisterResponseBody> call, Throwable t) {

        if (callbackWeakReference.get() != null) {
            // I/O errors go to noConnectivity. Every other throwable goes to
            // updateRegistrationTaskFail.
            if(t instanceof IOException || t instanceof UnknownHostException){
                callbackWeakReference.get().noConnectivity();
            } else {
                callbackWeakReference.get().updateRegistrationTaskFail();
            }
        }
    }
}
