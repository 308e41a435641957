/*
 * Routes a Retrofit locate-all-vehicles result to a weakly held LocateAllVehiclesTaskCallback,
 * which also takes the shared noConnectivity hook. Most sibling tasks read a success field, but
 * this one judges success by HTTP status alone.
 */
package uk.co.beldanor.lib.activities.base.retrofitcallbacks;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.UnknownHostException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.beldanor.lib.apimobitexi.vehicle.VehicleLocateAllResponseBody;

public class LocateAllVehiclesTask implements Callback<VehicleLocateAllResponseBody> {

    private WeakReference<LocateAllVehiclesTaskCallback> callbackWeakReference;

    public interface LocateAllVehiclesTaskCallback extends NoConnectivityCallback{
        void locateAllVehiclesTaskSuccess(VehicleLocateAllResponseBody body);
        void locateAllVehiclesTaskFail();
    }

    public LocateAllVehiclesTask(LocateAllVehiclesTaskCallback callback){
        callbackWeakReference = new WeakReference<LocateAllVehiclesTaskCallback>(callback);
    }


    @Override
    public void onResponse(Call<VehicleLocateAllResponseBody> call, Response<VehicleLocateAllResponseBody> response) {

        if (callbackWeakReference.get() != null) {
            // isSuccessful means a 2xx status. The body's fields are not inspected, and the body
            // is passed on without a null check, so it can be null, for example on an empty 204
            // reply.
            if (response.isSuccessful()) {
                callbackWeakReference.get().locateAllVehiclesTaskSuccess(response.body());
            } else {
                callbackWeakReference.get().locateAllVehiclesTaskFail();
            }
        }
    }

    @Override
    public void onFailure(Call<VehicleLocateAllResponseBody> call, Throwable t) {

        if (callbackWeakReference.get() != null) {
            // I/O errors map to noConnectivity. Every other throwable maps to
            // locateAllVehiclesTaskFail.
            if(t instanceof IOException || t instanceof UnknownHostException){
                callbackWeakReference.get().noConnectivity();
            } else {
                callbackWeakReference.get().locateAllVehiclesTaskFail();
            }
        }
    }
}
