/*
 * Turns a work intent with title, text, bookingRef, typePush and messageId extras into either a
 * notification or an immediate screen change. When the tip_driver resource reads as true, push
 * types 2 and 3 first store booking status 1 or 2. They then tell an open new-booking screen over
 * the app bus, open MyBookingActivity at once if an activity is visible, or otherwise post a
 * notification. Type 1 works the same way with TipDriverActivity, and every other case notifies
 * with a LeaveFeedbackActivity target.
 */
package uk.co.beldanor.lib.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import uk.co.beldanor.lib.R;
import uk.co.beldanor.lib.activities.LeaveFeedbackActivity;
import uk.co.beldanor.lib.activities.MyMessageActivity;
import uk.co.beldanor.lib.activities.bookingdetails.MyBookingActivity;
import uk.co.beldanor.lib.activities.tipdriver.TipDriverActivity;
import uk.co.beldanor.lib.app.AmberApp;
import uk.co.beldanor.lib.db.AmberDataHelper;
import uk.co.beldanor.lib.utils.DevUtils;

public class ReminderService extends JobIntentService {

    /**
     * Every notification uses this one id, so a new one replaces the one still showing instead of
     * adding another.
     */
    private static final int NOTIFY_ID = 1;
    public static final String CHANNEL_ID = "veezu_channel_01"; // The id of the channel.
    /**
     * JobIntentService expects the same job id for all work enqueued for this class.
     */
    static final int SERVICE_JOB_ID = 51;
    private NotificationCompat.Builder mBuilder;

    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, ReminderService.class, SERVICE_JOB_ID, work);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        onHandleIntent(intent);
    }

    protected void onHandleIntent(Intent intent) {
        String title = intent.getStringExtra("title");
        String content = intent.getStringExtra("text");
        String bookingRef = intent.getStringExtra("bookingRef");
        // A missing typePush reads as 0, which matches no branch below, so such a push ends in the
        // default LeaveFeedbackActivity notification; a missing messageId is passed on as -1.
        int typePush = intent.getIntExtra("typePush", 0);
        long messageId = intent.getLongExtra("messageId", -1);
        int color = getResources().getColor(R.color.orange);
        Uri soundLocation = RingtoneManager
                .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        mBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(DevUtils.getNotificationIcon())
                .setContentTitle(title)
                .setColor(color)
                .setContentText(content)
                .setAutoCancel(true)
                .setSound(soundLocation);
        //Creates an explicit intent for an Activity in your app
        Intent resultIntent = new Intent(ReminderService.this, LeaveFeedbackActivity.class);

        // Boolean.valueOf is true only for the text "true" in any letter case, so a resource value
        // of "yes" or "1" takes the path without typed pushes.
        if (Boolean.valueOf(AmberApp.getInstance().getString(R.string.tip_driver))) {
            // push type 2: booking dispatched, status 1
            if (typePush == 2) {
                // While the new-booking screen is showing, the status is stored and the screen is
                // told over the bus, and no notification is posted.
                if (AmberApp.isNewBookingVisible()) {
                    AmberDataHelper.updateBookingStatus(bookingRef, 1);
                    AmberApp.bus.post("dispatched");
                    return;
                }
                resultIntent = new Intent(ReminderService.this, MyBookingActivity.class);
                // The status is written before the booking is read back, so the attached item is
                // fetched after the change.
                AmberDataHelper.updateBookingStatus(bookingRef, 1);
                resultIntent.putExtra("booking_item", AmberDataHelper.getBookingByReference(bookingRef));
                if (AmberApp.isActivityVisible()) {
                    // Starting an activity from a service context needs FLAG_ACTIVITY_NEW_TASK.
                    resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    resultIntent.putExtra("isFromPush", true);
                    getApplication().startActivity(resultIntent);
                    return;
                }
            // push type 1: tip the driver
            } else if (typePush == 1) {
                if (AmberApp.isActivityVisible()) {
                    Intent intentNew = new Intent(getBaseContext(), TipDriverActivity.class);
                    intentNew.putExtra("messageId", messageId);
                    intentNew.putExtra("isFromPush", true);
                    intentNew.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getApplication().startActivity(intentNew);
                    return;
                } else {
                    // With no activity visible, the tip screen opens only when the user taps the
                    // notification.
                    resultIntent = new Intent(ReminderService.this, TipDriverActivity.class);
                    resultIntent.putExtra("messageId", messageId);
                    resultIntent.putExtra("isFromPush", true);
                }
            // push type 3: driver arrived, status 2
            } else if (typePush == 3) {
                // Same handling as type 2, but with status 2 and the "arrived" event.
                if (AmberApp.isNewBookingVisible()) {
                    AmberDataHelper.updateBookingStatus(bookingRef, 2);
                    AmberApp.bus.post("arrived");
                    return;
                }
                resultIntent = new Intent(ReminderService.this, MyBookingActivity.class);
                AmberDataHelper.updateBookingStatus(bookingRef, 2);
                resultIntent.putExtra("booking_item", AmberDataHelper.getBookingByReference(bookingRef));
                if (AmberApp.isActivityVisible()) {
                    resultIntent.putExtra("isFromPush", true);
                    resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getApplication().startActivity(resultIntent);
                    return;
                }
            }
        }

        // setFlags replaces any earlier flags; together these reuse a running instance of the
        // target and clear the screens above it, instead of starting another instance.
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);

        PendingIntent resultPendingIntent;
        if (Boolean.valueOf(AmberApp.getInstance().getString(R.string.tip_driver))) {
            TaskStackBuilder stackBuilder;
            // Types 2 and 3 point at MyBookingActivity, so its declared parents are placed beneath
            // it for Back; other targets get no back stack.
            if (typePush == 2 || typePush == 3) {
                stackBuilder = TaskStackBuilder.create(ReminderService.this)
                        .addParentStack(MyBookingActivity.class)
                        .addNextIntent(resultIntent);
            } else {
                stackBuilder = TaskStackBuilder.create(ReminderService.this)
                        .addNextIntent(resultIntent);
            }
            // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
            // PendingIntent, whose extras are replaced by the newest ones.
            resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            // Without tip_driver, the LeaveFeedbackActivity target sits on top of the parents
            // declared for MyMessageActivity.
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(ReminderService.this)
                    .addParentStack(MyMessageActivity.class)
                    .addNextIntent(resultIntent);
            resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        }


        mBuilder.setContentIntent(resultPendingIntent);
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Channels exist only from Android O onward; the channel is created on first use with high
        // importance and only looked up afterwards.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.app_name);
            NotificationChannel mChannel = mNotificationManager.getNotificationChannel(CHANNEL_ID);
            if(mChannel == null) {
                mChannel = new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_HIGH);
                mNotificationManager.createNotificationChannel(mChannel);
            }

        }
        // Builds the notification and issues it.
        mNotificationManager.notify(NOTIFY_ID, mBuilder.build());
    }
}
