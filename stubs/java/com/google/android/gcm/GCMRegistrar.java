// Stand-in for the GCM client library's GCMRegistrar: reads the registration id kept by the GoogleCloudMessaging stand-in.
package com.google.android.gcm;

import android.content.Context;

public final class GCMRegistrar {

    private GCMRegistrar() {
    }

    /**
     * Returns "" when no id is kept, or when there is no context yet.
     */
    public static String getRegistrationId(Context context) {
        if (context == null) {
            return "";
        }
        return context.getSharedPreferences("gcm_stand_in", Context.MODE_PRIVATE).getString("registration_id", "");
    }

    public static void onDestroy(Context context) {
    }
}
