/*
 * Adapts a Retrofit address-find call to a FindTaskCallback that is held only through a
 * WeakReference, so a pending request never keeps the listener alive. Retrofit delivers the result
 * to onResponse or onFailure. Each branch then makes one callback call, or no call if the listener
 * has already been collected.
 */
package uk.co.beldanor.lib.activities.base.retrofitcallbacks;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.UnknownHostException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.beldanor.lib.apimobitexi.find.FindAddressResponseBody;

public class FindTask implements Callback<FindAddressResponseBody>{

    private WeakReference<FindTaskCallback> callbackWeakReference;

    public interface FindTaskCallback extends NoConnectivityCallback{
        void findTaskSuccess(FindAddressResponseBody body);
        void findTaskFail();
    }

    public FindTask(FindTaskCallback callback){
        callbackWeakReference = new WeakReference<FindTaskCallback>(callback);
    }


    @Override
    public void onResponse(Call<FindAddressResponseBody> call, Response<FindAddressResponseBody> response) {

        if (callbackWeakReference.get() != null) {
            // A null body, as on a non-2xx status, counts as failure. So does a success field
            // other than the string "1".
            if (response.body() != null && response.body().getSuccess().equals("1")) {
                callbackWeakReference.get().findTaskSuccess(response.body());
            } else {
                callbackWeakReference.get().findTaskFail();
            }
        }
    }

    @Override
    public void onFailure(Call<FindAddressResponseBody> call, Throwable t) {

        if (callbackWeakReference.get() != null) {
            // Network-level errors go to noConnectivity. Any other throwable, such as a conversion
            // error, becomes findTaskFail.
            if(t instanceof IOException || t instanceof UnknownHostException){
                callbackWeakReference.get().noConnectivity();
            } else {
                callbackWeakReference.get().findTaskFail();
            }
        }
    }
}
