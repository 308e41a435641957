/*
 * Delivers the outcome of a Retrofit quote request to a weakly held GetQuoteCallback, choosing
 * success, failure or no-connection. Nothing is delivered if the listener has already been garbage
 * collected.
 */
package uk.co.beldanor.lib.activities.base.retrofitcallbacks;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.UnknownHostException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.beldanor.lib.apimobitexi.quote.QuoteResponseBody;

public class GetQuoteTask implements Callback<QuoteResponseBody> {

    private WeakReference<GetQuoteCallback> callbackWeakReference;

    public interface GetQuoteCallback{
        void onQuoteSuccess(QuoteResponseBody quoteResponseBody);
        void onQuoteFailure(QuoteResponseBody quoteResponseBody);
        void showNoInternetConnection();
    }

    public GetQuoteTask(GetQuoteCallback callback){
        callbackWeakReference = new WeakReference<GetQuoteCallback>(callback);
    }


    @Override
    public void onResponse(Call<QuoteResponseBody> call, Response<QuoteResponseBody> response) {

        if (callbackWeakReference.get() != null) {
            // Only a parsed body with success "1" reaches onQuoteSuccess. An HTTP error status
            // leaves the body null and falls through to failure.
            if (response.body() != null && response.body().getSuccess().equals("1")) {
                callbackWeakReference.get().onQuoteSuccess(response.body());
            } else {
                // onQuoteFailure is given null rather than the body, so listeners see no details
                // of the server's reply.
                callbackWeakReference.get().onQuoteFailure(null);
            }
        }
    }

    @Override
    public void onFailure(Call<QuoteResponseBody> call, Throwable t) {

        if (callbackWeakReference.get() != null) {
            if(t instanceof IOException || t instanceof UnknownHostException){
                callbackWeakReference.get().showNoInternetConnection();
            } else {
                callbackWeakReference.get().onQuoteFailure(null);
            }

        }

    }
}
