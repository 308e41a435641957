package uk.co.beldanor.lib.pushes;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import androidx.core.app.JobIntentService;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowJobScheduler;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import uk.co.beldanor.lib.AppTest;
import uk.co.beldanor.lib.R;
import uk.co.beldanor.lib.activities.CompletionActivity;
import uk.co.beldanor.lib.activities.booking.BookingActivity;
import uk.co.beldanor.lib.app.AmberApp;
import uk.co.beldanor.lib.db.AmberDataHelper;
import uk.co.beldanor.lib.db.LocationDetails;
import uk.co.beldanor.lib.db.entities.Booking;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Does the hosts' parts for pushes: the push service's broadcast, the job scheduler that runs the work a
 * JobIntentService enqueues (Robolectric's keeps only the job), and the alarm manager firing what was set.
 */
@Config(shadows = PushTest.HostJobScheduler.class)
public abstract class PushTest extends AppTest {

    /** Keeps the work enqueued for each job, as the host's job scheduler does, until the test runs it. */
    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class HostJobScheduler extends ShadowJobScheduler.ShadowJobSchedulerImpl {
        static final List<Object[]> work = new ArrayList<>();

        @Override
        @Implementation
        public int enqueue(JobInfo job, JobWorkItem item) {
            work.add(new Object[]{job, item.getIntent()});
            return super.enqueue(job, item);
        }
    }

    /** A fresh process: no work queued and no screen of an earlier test still counted as visible. */
    @Before
    public void freshProcess() {
        HostJobScheduler.work.clear();
        ((AmberApp) app()).onActivityPaused(null);
        AmberApp.activityPaused();
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Each test gets a server of its own, so the fleet and clock start afresh. */
    @After
    public void stopTheServer() {
        stopServer();
    }

    /** Books a cash trip from 1 Queen Street, Cardiff (signing a new user in first if need be); returns the completion screen's intent. */
    protected static Intent bookTrip() {
        if (!AmberApp.getSettings().isSignedIn()) {
            signIn(newPhone());
        }
        LocationDetails pickup = new LocationDetails();
        pickup.description = "1 Queen Street, Cardiff, CF10 2BH";
        pickup.mDesriptionTitle = LocationDetails.createTitle(pickup.description, null);
        pickup.mDesriptionSubTitle = LocationDetails.createSubTitle(pickup.description);
        pickup.latitude = 51.4817;
        pickup.longitude = -3.1750;
        BookingActivity booking = start(BookingActivity.class, new Intent().putExtra("location_item", pickup));
        click(booking, R.id.btn_pay_cash);
        return nextStarted(booking, CompletionActivity.class);
    }

    protected static Booking lastBooking() {
        return AmberDataHelper.getLastBooking();
    }

    /** The push service's part: the broadcast NotificationReceiver listens for, then the work it enqueues. */
    protected static void push(Intent extras) {
        Intent intent = new Intent(extras).setAction("com.google.android.c2dm.intent.RECEIVE")
                .addCategory(app().getPackageName());
        deliver(intent);
    }

    /** Hands a broadcast to each receiver the manifest declares for it, then runs the work they enqueue. */
    private static void deliver(Intent intent) {
        List<ResolveInfo> receivers = app().getPackageManager().queryBroadcastReceivers(intent, 0);
        assertFalse("receivers for " + intent, receivers.isEmpty());
        for (ResolveInfo receiver : receivers) {
            try {
                ((BroadcastReceiver) Class.forName(receiver.activityInfo.name).newInstance()).onReceive(app(), new Intent(intent));
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        runEnqueuedWork();
    }

    /** Runs each enqueued work item in a new instance of its service, off the main thread, as the host does. */
    protected static void runEnqueuedWork() {
        while (!HostJobScheduler.work.isEmpty()) {
            Object[] next = HostJobScheduler.work.remove(0);
            ServiceController<? extends JobIntentService> service = Robolectric.buildService(
                    serviceClass(((JobInfo) next[0]).getService().getClassName())).create();
            ExecutorService host = Executors.newSingleThreadExecutor();
            try {
                Method onHandleWork = JobIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
                onHandleWork.setAccessible(true);
                host.submit(() -> onHandleWork.invoke(service.get(), next[1])).get(10, TimeUnit.SECONDS);
            } catch (Exception e) {
                throw new AssertionError(e);
            } finally {
                host.shutdown();
            }
            service.destroy();
            shadowOf(getMainLooper()).idle();
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends JobIntentService> serviceClass(String name) {
        try {
            return (Class<? extends JobIntentService>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected static List<ShadowAlarmManager.ScheduledAlarm> alarms() {
        return shadowOf(app().getSystemService(AlarmManager.class)).getScheduledAlarms();
    }

    /**
     * The alarm manager's part: checks the one alarm set is due in the given time span, then delivers its broadcast
     * to the receiver it names and runs the work that enqueues.
     */
    protected static void fireAlarm(long earliest, long latest) {
        assertEquals("alarms set", 1, alarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(app().getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        assertTrue("alarm time", alarm.triggerAtTime >= earliest && alarm.triggerAtTime <= latest);
        assertTrue(shadowOf(alarm.operation).isBroadcastIntent());
        deliver(shadowOf(alarm.operation).getSavedIntent());
    }

    /** A push whose alarm is set for the moment it arrives, and that alarm fired. */
    protected static void pushNow(Intent extras) {
        long pushed = System.currentTimeMillis();
        push(extras);
        fireAlarm(pushed, System.currentTimeMillis());
    }

    /** Waits for a screen to be started from anywhere in the app (services start screens too); returns its intent. */
    protected static Intent started(Class<?> screen) {
        Intent[] found = new Intent[1];
        idleUntil(screen.getSimpleName(), () -> {
            for (Intent next; (next = shadowOf(app()).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    protected static Notification notification(int id) {
        return shadowOf(app().getSystemService(NotificationManager.class)).getNotification(id);
    }

    /** Waits for the notification with this id to be posted, on a channel that exists (or the host would drop it). */
    protected static Notification notified(int id) {
        idleUntil("notification " + id, () -> notification(id) != null);
        String channel = notification(id).getChannelId();
        assertNotNull("channel of notification " + id, app().getSystemService(NotificationManager.class).getNotificationChannel(channel));
        return notification(id);
    }

    /** The screen a notification opens: the last of the intents its content intent starts. */
    protected static Intent opens(Notification notification) {
        Intent[] intents = shadowOf(notification.contentIntent).getSavedIntents();
        return intents[intents.length - 1];
    }
}
