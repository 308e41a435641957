// Stand-in for Google Play services' ResolvableApiException: a failure the user could fix through a system dialog.
package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.IntentSender;

public class ResolvableApiException extends ApiException {

    public ResolvableApiException(int statusCode) {
        super(statusCode);
    }

    /**
     * There is no on-device service to show a resolution dialog, so none can be started.
     */
    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        throw new IntentSender.SendIntentException("No resolution available");
    }
}
