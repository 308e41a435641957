/*
 * Receives the alarm broadcasts scheduled by NotificationIntentService and passes the same intent,
 * with its extras, retargeted to ReminderService, into that service's job queue.
 */
package uk.co.beldanor.lib;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import uk.co.beldanor.lib.services.ReminderService;

public class ReminderReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        ReminderService.enqueueWork(context, intent.setComponent(new ComponentName(context.getPackageName(), ReminderService.class.getName())));
    }
}
