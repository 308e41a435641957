package uk.co.beldanor.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import uk.co.beldanor.server.BookingServer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: does the host's part for the app under Robolectric, with the booking-server stand-in running. It
 * sends the launcher intent, runs the main looper until the splash routes, prints the screen that opened and
 * writes a picture of it to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    static {
        // On a device Retrofit finds Android by this property and hands its callbacks to the main looper.
        System.setProperty("java.vm.name", "Dalvik");
    }

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        BookingServer server = new BookingServer(BookingServer.DEFAULT_PORT).start();
        try {
            Context context = RuntimeEnvironment.getApplication();
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            Activity splash = Robolectric.buildActivity(
                    (Class<Activity>) Class.forName(launch.getComponent().getClassName()), launch).setup().get();
            Intent next = null;
            for (long end = System.currentTimeMillis() + 30_000; next == null && System.currentTimeMillis() < end; ) {
                shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
                next = shadowOf(splash).getNextStartedActivity();
                Thread.sleep(20);
            }
            if (next == null) {
                throw new AssertionError("the splash did not route");
            }
            Activity screen = Robolectric.buildActivity(
                    (Class<Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
            shadowOf(getMainLooper()).idle();
            System.out.println("Opened: " + screen.getClass().getName() + " (" + screen.getTitle() + ")");
            View root = screen.getWindow().getDecorView();
            Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(picture));
            try (FileOutputStream out = new FileOutputStream("target/start.png")) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } finally {
            server.stop();
        }
    }
}
