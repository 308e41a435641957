/*
 * Relays a zone-info request's outcome to a weakly held listener and calls exactly one of its
 * three methods per reply or error. Nothing is delivered if the listener has already been
 * collected.
 */
package uk.co.beldanor.lib.activities.base.retrofitcallbacks;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.UnknownHostException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.beldanor.lib.apimobitexi.zone.ZoneInfoResponseBody;

public class ZoneInfoTask implements Callback<ZoneInfoResponseBody>
{

    public interface ZoneInfoTaskCallback
    {

        void zoneInfoTaskSuccess(ZoneInfoResponseBody body);

        void zoneInfoTaskFail();

        void zoneInfoNoConnectivity();
    }
    private WeakReference<ZoneInfoTaskCallback> callbackWeakReference;

    public ZoneInfoTask(ZoneInfoTaskCallback callback) {
        callbackWeakReference = new WeakReference<ZoneInfoTaskCallback>(callback);
    }
    @Override
    public void onResponse(Call<ZoneInfoResponseBody> call, Response<ZoneInfoResponseBody> response)
    {
        if (callbackWeakReference.get() != null) {
            // Success depends only on a 2xx status. The body is forwarded unchecked and may be
            // null if the server sent none.
            if (response.isSuccessful())
            {
                callbackWeakReference.get().zoneInfoTaskSuccess(response.body());
            }
            else
            {
                callbackWeakReference.get().zoneInfoTaskFail();
            }
        }
    }

    @Override
    public void onFailure(Call<ZoneInfoResponseBody> call, Throwable e)
    {
        if (callbackWeakReference.get() != null)
        {
            // UnknownHostException is itself an IOException, so any I/O-level error is reported as
            // no connectivity and only other throwables as a plain failure.
            if (e instanceof IOException || e instanceof UnknownHostException)
            {
                callbackWeakReference.get().zoneInfoNoConnectivity();
            }
            else
            {
                callbackWeakReference.get().zoneInfoTaskFail();
            }
        }
    }
}
