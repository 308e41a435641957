// Stand-in for Google Play services' GoogleApiClient: connects at once and reports onConnected on the main looper.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final ConnectionCallbacks callbacks;
    private boolean connected;

    private final Runnable reportConnected = new Runnable() {
        @Override
        public void run() {
            if (callbacks != null) {
                callbacks.onConnected(null);
            }
        }
    };

    private GoogleApiClient(Context context, ConnectionCallbacks callbacks) {
        this.context = context;
        this.callbacks = callbacks;
    }

    public Context getContext() {
        return context;
    }

    public void connect() {
        if (connected) {
            return;
        }
        connected = true;
        handler.post(reportConnected);
    }

    public void disconnect() {
        connected = false;
        handler.removeCallbacks(reportConnected);
    }

    public boolean isConnected() {
        return connected;
    }

    public static final class Builder {
        private final Context context;
        private ConnectionCallbacks callbacks;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Only the last callbacks passed are kept, unlike Play services, which registers each one
         * added.
         */
        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            this.callbacks = callbacks;
            return this;
        }

        /**
         * Connections never fail here, so the listener is not kept.
         */
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        public Builder addApi(Api api) {
            return this;
        }

        /**
         * Builds with no API added, whereas the Play services builder throws IllegalStateException
         * when addApi was never called.
         */
        public GoogleApiClient build() {
            return new GoogleApiClient(context, callbacks);
        }
    }
}
