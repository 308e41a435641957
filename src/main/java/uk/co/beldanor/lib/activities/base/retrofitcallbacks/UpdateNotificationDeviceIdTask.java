/*
 * Reports the result of a Retrofit request that updates the notification device id to an
 * UpdateNotificationDeviceIdTaskCallback held through a WeakReference. A body with success "1"
 * goes to the success method. A network error shows the no-internet state. Every other outcome
 * calls the failure method with null. If the listener has been garbage collected before the reply
 * arrives, none of these methods runs.
 */
package uk.co.beldanor.lib.activities.base.retrofitcallbacks;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.UnknownHostException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.beldanor.lib.apimobitexi.registration.MobileAppRegistrationUpdateNotificationDeviceIdResponseBody;

public class UpdateNotificationDeviceIdTask implements Callback<MobileAppRegistrationUpdateNotificationDeviceIdResponseBody>{

    /**
     * Weak so that the device-id update request does not keep its listener reachable after the
     * listener is otherwise discarded.
     */
    private WeakReference<UpdateNotificationDeviceIdTaskCallback> callbackWeakReference;

    public interface UpdateNotificationDeviceIdTaskCallback{
        void onUpdateNotificationIdSuccess(MobileAppRegistrationUpdateNotificationDeviceIdResponseBody mobileAppRegistrationUpdateNotificationDeviceIdResponseBody);
        void onUpdateNotificationIdFailure(MobileAppRegistrationUpdateNotificationDeviceIdResponseBody mobileAppRegistrationUpdateNotificationDeviceIdResponseBody);
        void showNoInternetConnection();
    }

    public UpdateNotificationDeviceIdTask(UpdateNotificationDeviceIdTaskCallback callback){
        callbackWeakReference = new WeakReference<UpdateNotificationDeviceIdTaskCallback>(callback);
    }


    @Override
    public void onResponse(Call<MobileAppRegistrationUpdateNotificationDeviceIdResponseBody> call, Response<MobileAppRegistrationUpdateNotificationDeviceIdResponseBody> response) {

        if (callbackWeakReference.get() != null) {
            // A null body, as on a non-2xx status, or any success value other than "1" is treated
            // as failure.
            if (response.body() != null && response.body().getSuccess().equals("1")) {
                callbackWeakReference.get().onUpdateNotificationIdSuccess(response.body());
            } else {
                callbackWeakReference.get().onUpdateNotificationIdFailure(null);
            }
        }
    }

    @Override
    public void onFailure(Call<MobileAppRegistrationUpdateNotificationDeviceIdResponseBody> call, Throwable t) {
        if (callbackWeakReference.get() != null) {
            // I/O errors go to showNoInternetConnection. Other throwables go to
            // onUpdateNotificationIdFailure with null.
            if(t instanceof IOException || t instanceof UnknownHostException){
                callbackWeakReference.get().showNoInternetConnection();
            } else {
                callbackWeakReference.get().onUpdateNotificationIdFailure(null);
            }

        }
    }
}
