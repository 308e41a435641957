/*
 * Reports a Retrofit app-version update result to a weakly held UpdateVersionCallback. Unlike its
 * sibling tasks, a failed reply hands its body to the failure method. A transport error produces
 * two calls: first the no-internet notice, then failure with null.
 */
package uk.co.beldanor.lib.activities.base.retrofitcallbacks;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.UnknownHostException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.beldanor.lib.apimobitexi.registration.MobileAppRegistrationUpdateAppResponseBody;

public class UpdateVersionTask implements Callback<MobileAppRegistrationUpdateAppResponseBody>{

    private WeakReference<UpdateVersionCallback> callbackWeakReference;

    public interface UpdateVersionCallback{
        void onUpdateVersionSuccess(MobileAppRegistrationUpdateAppResponseBody responseBody);
        void onUpdateVersionFailure(MobileAppRegistrationUpdateAppResponseBody responseBody);
        void showNoInternetConnection();
    }

    public UpdateVersionTask(UpdateVersionCallback callback){
        callbackWeakReference = new WeakReference<UpdateVersionCallback>(callback);
    }


    @Override
    public void onResponse(Call<MobileAppRegistrationUpdateAppResponseBody> call,
                           Response<MobileAppRegistrationUpdateAppResponseBody> response) {

        if (callbackWeakReference.get() != null) {

            // Read once into a local so the same instance is tested and then handed to whichever
            // callback method runs.
            MobileAppRegistrationUpdateAppResponseBody body = response.body();

            if (body != null && body.getSuccess().equals("1")) {
                callbackWeakReference.get().onUpdateVersionSuccess(body);
            } else {
                // Failure receives the body itself. It is null on an error status and non-null
                // when success is not "1".
                callbackWeakReference.get().onUpdateVersionFailure(body);
            }
        }
    }

    @Override
    public void onFailure(Call<MobileAppRegistrationUpdateAppResponseBody> call, Throwable t) {

        if (callbackWeakReference.get() != null) {
            // Transport errors call showNoInternetConnection and then fall through to the failure
            // call below. Other throwables trigger only the failure call.
            if(t instanceof IOException || t instanceof UnknownHostException){
                callbackWeakReference.get().showNoInternetConnection();
            }
            callbackWeakReference.get().onUpdateVersionFailure(null);
        }
    }
}
