/*
 * Forwards a Retrofit vehicle-locate result to a weakly held LocateVehicleTaskCallback and records
 * that the request has completed. The finished flag lets the owner poll isFinished to learn
 * whether a reply or failure has arrived. The flag is set whether or not the listener still
 * exists.
 */
package uk.co.beldanor.lib.activities.base.retrofitcallbacks;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.UnknownHostException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.beldanor.lib.apimobitexi.booking.BookingLocateVehicleResponseBody;

public class LocateVehicleTask implements Callback<BookingLocateVehicleResponseBody> {

    private WeakReference<LocateVehicleTaskCallback> callbackWeakReference;
    /**
     * Starts false and only ever becomes true. Nothing resets it, so each request needs a new task
     * instance.
     */
    private boolean finished = false;

    public interface LocateVehicleTaskCallback{
        void locateVehicleSuccess(BookingLocateVehicleResponseBody body);
        void locateVehicleFail();
        void noConnectivity();
    }

    public LocateVehicleTask(LocateVehicleTaskCallback callback){
        callbackWeakReference = new WeakReference<LocateVehicleTaskCallback>(callback);
    }


    @Override
    public void onResponse(Call<BookingLocateVehicleResponseBody> call, Response<BookingLocateVehicleResponseBody> response) {

        // Set before the listener check so completion is recorded even when the result is dropped.
        finished = true;

        if (callbackWeakReference.get() != null) {
            // Success needs a 2xx status and a non-null body. No success field is read.
            if (response.body() != null && response.isSuccessful()) {
                callbackWeakReference.get().locateVehicleSuccess(response.body());
            } else {
                callbackWeakReference.get().locateVehicleFail();
            }
        }
    }

    @Override
    public void onFailure(Call<BookingLocateVehicleResponseBody> call, Throwable t) {

        finished = true;

        if (callbackWeakReference.get() != null) {
            if(t instanceof IOException || t instanceof UnknownHostException){
                callbackWeakReference.get().noConnectivity();
            } else {
                callbackWeakReference.get().locateVehicleFail();
            }
        }
    }

    public boolean isFinished() {
        return finished;
    }
}
