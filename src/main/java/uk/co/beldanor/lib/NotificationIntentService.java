/*
 * Takes push-message intents from NotificationReceiver, handles them on a JobIntentService
 * background thread, stores them as NotificationMessage rows and surfaces them to the user. When
 * the tip_driver string resource is true, the JSON in the additional_info extra selects type 1, 2
 * or 3; the message is stored against a matching booking, and an alarm to ReminderReceiver is
 * scheduled. Otherwise a message is built from the plain extras, saved by an AsyncTask and posted
 * directly as a notification. Every notification uses one fixed ID, and every alarm uses request
 * code 0, so each new one replaces the one before.
 */
package uk.co.beldanor.lib;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import java.util.Calendar;

import org.json.JSONObject;

import uk.co.beldanor.lib.activities.MyMessageActivity;
import uk.co.beldanor.lib.activities.MessageHistoryListActivity;
import uk.co.beldanor.lib.activities.ReceiptActivity;
import uk.co.beldanor.lib.app.AmberApp;
import uk.co.beldanor.lib.db.AmberDataHelper;
import uk.co.beldanor.lib.db.DataBaseHelper;
import uk.co.beldanor.lib.db.entities.Booking;
import uk.co.beldanor.lib.db.entities.NotificationMessage;
import uk.co.beldanor.lib.gcm.AmberGCMUtilites;
import uk.co.beldanor.lib.services.ReminderService;
import uk.co.beldanor.lib.utils.AmberLog;
import uk.co.beldanor.lib.utils.DevUtils;

public class NotificationIntentService extends JobIntentService {

    /**
     * JobIntentService needs the same job ID on every enqueue for this class.
     */
    static final int SERVICE_JOB_ID = 50;

    public static final void enqueueWork(Context context, Intent work) {
        enqueueWork(context, NotificationIntentService.class, SERVICE_JOB_ID, work);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        // Runs on the JobIntentService worker thread.
        onMessage(getBaseContext(), intent);
    }

    private static final String TAG = "GCMIntentService";
    private static final int NOTIFY_ID = 528;
    /**
     * 1000 × 60 × 10 = 600000 ms, ten minutes; onMessage subtracts it and the scheduling methods
     * add it back.
     */
    private static final int DELAY = 1000 * 60 * 10;

    private int notificationType;

    /**
     * Posts the notification for a saved message; its tap target depends on the unread count in
     * message_history and on whether the message has an amount.
     */
    private static void generateNotification(Context context, NotificationMessage message) {
        String appName = context.getString(R.string.app_name);

        Uri defaultSoundUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.notification_sound);
        int colorNotification = context.getResources().getColor(R.color.orange);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, ReminderService.CHANNEL_ID)
                .setSmallIcon(DevUtils.getNotificationIcon())
                .setContentTitle(appName)
                .setColor(colorNotification)
                .setContentText(message.getMessage()).setAutoCancel(true)
                .setSound(defaultSoundUri);

        // A count(*) query returns one row, and unreadCount stays 0 if the cursor is empty; the
        // cursor is closed before any intent is built.
        Cursor c = DataBaseHelper.getDB().query("message_history", new String[]{"count(*)"}, "is_read = 0", null, null, null, null);
        int unreadCount = 0;
        PendingIntent resultPendingIntent;
        if (c.moveToFirst()) {
            unreadCount = c.getInt(0);
        }
        c.close();
        // With two or more unread messages, such as 3, the history list opens and 3 shows as the
        // badge number; with zero or one, the single message opens, as a receipt when it has an
        // amount.
        if (unreadCount > 1) {
            Intent resultIntent = new Intent(context, MessageHistoryListActivity.class);
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            resultIntent.putExtra("fromNotification", true);
            resultPendingIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setNumber(unreadCount);
        } else if (message.getAmount() == null) {
            // TaskStackBuilder adds the declared parent activities, so Back from the opened
            // message returns into the app.
            Intent resultIntent = MyMessageActivity.getIntent(message.getDbId());
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            resultIntent.putExtra("fromNotification", true);
            resultPendingIntent =
                    TaskStackBuilder.create(context)
                            .addParentStack(MyMessageActivity.class)
                            .addNextIntent(resultIntent)
                            .getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            Intent resultIntent = ReceiptActivity.getIntent(message.getDbId());
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            resultIntent.putExtra("fromNotification", true);
            resultPendingIntent =
                    TaskStackBuilder.create(context)
                            .addParentStack(ReceiptActivity.class)
                            .addNextIntent(resultIntent)
                            .getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        builder.setContentIntent(resultPendingIntent);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android O a notification is shown only on an existing channel: the one ReminderService uses.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager.getNotificationChannel(ReminderService.CHANNEL_ID) == null) {
            notificationManager.createNotificationChannel(new NotificationChannel(ReminderService.CHANNEL_ID, appName, NotificationManager.IMPORTANCE_HIGH));
        }
        // The fixed ID 528 makes each new message replace the previous notification instead of
        // stacking.
        notificationManager.notify(NOTIFY_ID, builder.build());
    }

    /**
     * Schedules a broadcast to ReminderReceiver carrying the title, booking reference and text,
     * due at time plus ten minutes on the wall clock; RTC does not wake a sleeping device.
     */
    public static void generateNotificationInTime(Context context, String _text, long time, String reference) {
        String appName = context.getString(R.string.app_name);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(ALARM_SERVICE);
        Intent i = new Intent(context, ReminderReceiver.class);
        i.putExtra("title", appName);
        i.putExtra("bookingRef", reference);
        i.putExtra("text", _text);

        // Request code 0 and an intent that differs only in its extras give an equal PendingIntent
        // on each call, so FLAG_UPDATE_CURRENT swaps in the new extras and set replaces any alarm
        // still pending from this method or generateNotificationPush.
        alarmManager.set(AlarmManager.RTC, time + DELAY, PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT));
    }

    /**
     * Like generateNotificationInTime, but the broadcast also carries the stored message's
     * database id and push type, taken from the saved message.
     */
    public static void generateNotificationPush(Context context, NotificationMessage _bookingMessage, long time) {
        String appName = context.getString(R.string.app_name);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(ALARM_SERVICE);
        Intent i = new Intent(context, ReminderReceiver.class);
        i.putExtra("title", appName);
        i.putExtra("text", _bookingMessage.getMessage());
        i.putExtra("messageId", _bookingMessage.getDbId());
        i.putExtra("typePush", _bookingMessage.typePush);
        i.putExtra("bookingRef", _bookingMessage.bookingRef);

        alarmManager.set(AlarmManager.RTC, time + DELAY, PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT));
    }

    /**
     * Intents without a message extra are ignored. Boolean.valueOf makes tip_driver true only for
     * the text "true", in any letter case.
     */
    protected void onMessage(Context context, Intent intent) {
        if (intent.getStringExtra("message") == null) {
            return;
        }

        if (Boolean.valueOf(AmberApp.getInstance().getString(R.string.tip_driver))) {
            long currentTimeDelay = Calendar.getInstance().getTimeInMillis();
            try {
                // Cancels the DELAY that generateNotificationPush adds, so the alarm is due at the
                // moment of receipt: for example, now 1000000 ms becomes 400000, and the alarm is
                // set for 1000000.
                long currentTime = currentTimeDelay - DELAY;

                JSONObject jsonObject = new JSONObject(intent.getStringExtra("additional_info"));
                // optInt gives 0 when "t" is missing, so no branch runs and nothing is stored.
                int type = jsonObject.optInt("t");
                if (type == 1) {
                    String bookingRef = jsonObject.getString("b");

                    Booking b = AmberDataHelper.getBookingByReference(bookingRef);
                    if (b == null) {
                        // If the reference is not found, the lookup is retried without its last
                        // character, for example "AB123X" becomes "AB123", and the shortened
                        // reference is what gets stored; an empty reference makes substring throw,
                        // which the catch below absorbs.
                        bookingRef = bookingRef.substring(0, bookingRef.length() - 1);
                        b = AmberDataHelper.getBookingByReference(bookingRef);
                    }
                    if (b == null) return;
                    // Type 1 keeps the d, l, f, m and w detail fields from the JSON and is saved
                    // as unread.
                    NotificationMessage _bookingMessage = new NotificationMessage(intent.getStringExtra("message"),
                            "", "", "", "",
                            bookingRef, jsonObject.optString("d"),
                            jsonObject.optString("l"), jsonObject.optString("f"), jsonObject.optString("m"),
                            jsonObject.optString("w"), "-1", 1);
                    _bookingMessage.isRead = false;

                    // The alarm is scheduled only when the insert returns a positive row id.
                    if (AmberDataHelper.insertMessage(_bookingMessage).getDbId() > 0) {
                        generateNotificationPush(context, _bookingMessage, currentTime);
                    }
                    // The matched booking leaves the active list whether or not the insert
                    // succeeded.
                    AmberDataHelper.deleteActiveBooking(b._id);

                } else if (type == 2) {
                    String bookingRef = jsonObject.getString("b");

                    Booking b = AmberDataHelper.getBookingByReference(bookingRef);
                    if (b == null) {
                        bookingRef = bookingRef.substring(0, bookingRef.length() - 1);
                        b = AmberDataHelper.getBookingByReference(bookingRef);
                    }
                    if (b == null) return;
                    NotificationMessage _bookingMessage = new NotificationMessage(intent.getStringExtra("message"),
                            "", "", "", "",
                            bookingRef, "",
                            "", "", "",
                            "", "-1", 2);
                    // Types 2 and 3 keep only the text and reference, are saved as read and,
                    // unlike type 1, leave the booking active.
                    _bookingMessage.isRead = true;
                    if (AmberDataHelper.insertMessage(_bookingMessage).getDbId() > 0) {
                        generateNotificationPush(context, _bookingMessage, currentTime);
                    }

                } else if (type == 3) {
                    String bookingRef = jsonObject.getString("b");

                    Booking b = AmberDataHelper.getBookingByReference(bookingRef);
                    if (b == null) {
                        bookingRef = bookingRef.substring(0, bookingRef.length() - 1);
                        b = AmberDataHelper.getBookingByReference(bookingRef);
                    }
                    if (b == null) return;
                    // Type 3 is handled the same way as type 2, differing only in the type number
                    // stored.
                    NotificationMessage _bookingMessage = new NotificationMessage(intent.getStringExtra("message"),
                            "", "", "", "",
                            bookingRef, "",
                            "", "", "",
                            "", "-1", 3);
                    _bookingMessage.isRead = true;

                    if (AmberDataHelper.insertMessage(_bookingMessage).getDbId() > 0) {
                        generateNotificationPush(context, _bookingMessage, currentTime);
                    }
                }
            } catch (Exception e) {
                // A missing additional_info, malformed JSON, a missing "b" key or a lookup failure
                // ends up here; anything not done before the throw is skipped.
                e.printStackTrace();
            }
        } else {
            // The plain path builds the message from intent extras, with "0" and type 0, and shows
            // it without scheduling an alarm.
            NotificationMessage message = new NotificationMessage(
                    intent.getStringExtra("message"),
                    intent.getStringExtra("car"),
                    intent.getStringExtra("number_plate_label"),
                    intent.getStringExtra("amount"),
                    intent.getStringExtra("cardId"),
                    "", "", "", intent.getStringExtra("amount"), "", "",
                    "0",
                    0);
            Log.i(TAG, "Received message: " + message);
            // The insert runs on the task's background thread, and the notification is posted
            // afterwards in onPostExecute.
            new SaveToDbAndVisualizeNotificationAsyncTask(context).execute(message);
        }
    }

    /**
     * Inserts one message in the background, then posts its notification and calls
     * notifyNotificationReceived; as a non-static inner class it holds a reference to the service.
     */
    public class SaveToDbAndVisualizeNotificationAsyncTask extends AsyncTask<NotificationMessage, Void, NotificationMessage> {
        private final String LOG_TAG = SaveToDbAndVisualizeNotificationAsyncTask.class.getSimpleName();
        private final Context context;

        public SaveToDbAndVisualizeNotificationAsyncTask(Context context) {
            this.context = context;
        }

        @Override
        protected NotificationMessage doInBackground(NotificationMessage... messages) {
            // Only the first argument is saved; a null argument yields null, which onPostExecute
            // logs.
            if (messages != null && messages[0] != null) {
                return AmberDataHelper.insertMessage(messages[0]);
            }
            return null;
        }

        @Override
        protected void onPostExecute(NotificationMessage savedMessage) {
            super.onPostExecute(savedMessage);
            // Notifies only for a saved message whose id is 0 or more.
            if (savedMessage != null && savedMessage.getDbId() >= 0) {
                generateNotification(context, savedMessage);
                AmberGCMUtilites.notifyNotificationReceived(context);
            } else {
                AmberLog.e(LOG_TAG, "savedMessage == null");
            }
        }
    }

}
