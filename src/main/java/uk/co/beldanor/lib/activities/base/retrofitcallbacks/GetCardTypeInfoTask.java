/*
 * Turns a Retrofit card-type-info result into one call on a GetCardTypeInfoCallback. The task
 * holds that callback through a WeakReference, so the listener can be collected while the request
 * is in flight. If it has been collected by the time Retrofit answers, the result is dropped and
 * no method is called.
 */
package uk.co.beldanor.lib.activities.base.retrofitcallbacks;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.UnknownHostException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.beldanor.lib.apimobitexi.card.CardTypeInfoResponseBody;

public class GetCardTypeInfoTask implements Callback<CardTypeInfoResponseBody> {

    private WeakReference<GetCardTypeInfoCallback> callbackWeakReference;

    /**
     * Every call this task makes to onGetCardTypeInfoFailure passes null, so implementations
     * cannot rely on the parameter.
     */
    public interface GetCardTypeInfoCallback{
        void onGetCardTypeInfoSuccess(CardTypeInfoResponseBody cardTypeInfoResponseBody);
        void onGetCardTypeInfoFailure(CardTypeInfoResponseBody cardTypeInfoResponseBody);
        void showNoInternetConnection();
    }

    public GetCardTypeInfoTask(GetCardTypeInfoCallback callback){
        callbackWeakReference = new WeakReference<GetCardTypeInfoCallback>(callback);
    }


    @Override
    public void onResponse(Call<CardTypeInfoResponseBody> call, Response<CardTypeInfoResponseBody> response) {

        if (callbackWeakReference.get() != null) {
            // Success needs a non-null body whose success field equals "1". Any other reply,
            // including an error status, is reported as failure.
            if (response.body() != null && response.body().getSuccess().equals("1")) {
                callbackWeakReference.get().onGetCardTypeInfoSuccess(response.body());
            } else {
                callbackWeakReference.get().onGetCardTypeInfoFailure(null);
            }
        }
    }

    @Override
    public void onFailure(Call<CardTypeInfoResponseBody> call, Throwable t) {

        if (callbackWeakReference.get() != null) {
            if(t instanceof IOException || t instanceof UnknownHostException){
                callbackWeakReference.get().showNoInternetConnection();
            } else {
                callbackWeakReference.get().onGetCardTypeInfoFailure(null);
            }

        }

    }
}
