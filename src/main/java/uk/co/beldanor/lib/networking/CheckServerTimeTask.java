package uk.co.beldanor.lib.networking;

import android.os.AsyncTask;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * This Task is used to get current date from the Date header of a request.
 */
public class CheckServerTimeTask extends AsyncTask<String, String, String> {

    private WeakReference<CheckServerTimeCallback> callbackWeakReference;

    /**
     * Interface to handle the date result
     */
    public interface CheckServerTimeCallback {

        /**
         * Response for Date Header from the request
         * @param date in String form
         */
        void onServerTimeResponse(String date);
    }

    /**
     * Weak Callback Listener
     *
     * @param callback Reference
     */
    public void setCallback(CheckServerTimeCallback callback) {
        callbackWeakReference = new WeakReference<>(callback);
    }


    @Override
    protected String doInBackground(String... uri) {
        // The network call is skipped when the callback has already been collected, since nobody
        // would get the result.
        if (callbackWeakReference.get() != null) {

            HttpURLConnection con = null;
            try {
                URL url = new URL(uri[0]);

                // Reading a header field makes the request; no body is read before disconnect.
                con = (HttpURLConnection)
                        url.openConnection();
                return con.getHeaderField("Date");
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (con != null) {
                    con.disconnect();
                }
            }
        }
        // Also returned after an IOException, so the callback gets an empty string rather than
        // null in that case.
        return "";
    }

    @Override
    protected void onPostExecute(String date) {
        // The callback is looked up again because it may have been collected while the request
        // ran.
        if (callbackWeakReference.get() != null) {
            callbackWeakReference.get().onServerTimeResponse(date);
        }
    }
}
