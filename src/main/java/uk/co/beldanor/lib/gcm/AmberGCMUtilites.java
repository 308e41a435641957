package uk.co.beldanor.lib.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Push messaging helpers: the preferences that keep the registration id ("regId") and the app
 * version it was made for ("appVersion"), and the in-app notice that a push message was stored.
 */
public class AmberGCMUtilites {

	/**
	 * Local broadcast sent after a push message has been saved, for screens that list messages.
	 */
	public static final String ACTION_NOTIFICATION_RECEIVED = "uk.co.beldanor.lib.notification_received";

	public static SharedPreferences getGCMPreferences(Context context) {
		return context.getSharedPreferences(AmberGCMUtilites.class.getSimpleName(), Context.MODE_PRIVATE);
	}

	public static void notifyNotificationReceived(Context context) {
		LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_NOTIFICATION_RECEIVED));
	}
}
