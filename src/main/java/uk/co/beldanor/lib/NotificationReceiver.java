/*
 * Forwards each received broadcast intent, retargeted to NotificationIntentService in this
 * package, into that service's job queue so the work runs off the receiver.
 */
package uk.co.beldanor.lib;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class NotificationReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        NotificationIntentService.enqueueWork(context, intent.setComponent(new ComponentName(context.getPackageName(), NotificationIntentService.class.getName())));
    }
}
