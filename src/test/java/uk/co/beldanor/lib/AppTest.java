package uk.co.beldanor.lib;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import uk.co.beldanor.lib.activities.cards.ListCardsActivity;
import uk.co.beldanor.lib.activities.confirmation.ConfirmationActivity;
import uk.co.beldanor.lib.activities.payments.AddCard;
import uk.co.beldanor.lib.activities.payments.AddCardStep2;
import uk.co.beldanor.lib.activities.payments.CardSavedActivity;
import uk.co.beldanor.lib.activities.registration.RegistrationActivity;
import uk.co.beldanor.lib.app.AmberApp;
import uk.co.beldanor.lib.app.Settings;
import uk.co.beldanor.lib.db.DataBaseHelper;
import uk.co.beldanor.lib.judoui.CardEntryView;
import uk.co.beldanor.lib.view.drawer.DrawerMenuItem;
import uk.co.beldanor.server.BookingServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app in its host, Robolectric, against the booking-server stand-in on localhost:8089 (the host the
 * app's string resources name). Each test starts with a fresh device; the server lives for one test class.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    static {
        // On a device Retrofit finds Android by this property and hands its callbacks to the main looper.
        System.setProperty("java.vm.name", "Dalvik");
    }

    protected static BookingServer server;
    private static int phones;

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            server = new BookingServer(BookingServer.DEFAULT_PORT).start();
        }
    }

    /** A fresh device: the app's process-wide singletons would otherwise still hold the last test's stores. */
    @Before
    public void forgetSingletons() throws Exception {
        for (Class<?> owner : new Class<?>[]{Settings.class, DataBaseHelper.class}) {
            Field instance = owner.getDeclaredField("sInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /** Work that threads post back a little later (the code screen masks each digit 120 ms on) lands in its own test. */
    @After
    public void settle() {
        long until = System.currentTimeMillis() + 250;
        idleUntil("late posts", () -> System.currentTimeMillis() > until);
    }

    @AfterClass
    public static void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** Runs the main looper, its clock moving with real time, until the condition holds; fails after ten seconds. */
    protected static void idleUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the activity to start another one of the given class, and returns that intent. */
    protected static Intent nextStarted(Activity from, Class<? extends Activity> screen) {
        idleUntil(screen.getSimpleName(), () -> {
            Intent next = shadowOf(from).peekNextStartedActivity();
            while (next != null && (next.getComponent() == null
                    || !screen.getName().equals(next.getComponent().getClassName()))) {
                shadowOf(from).getNextStartedActivity();
                next = shadowOf(from).peekNextStartedActivity();
            }
            return next != null;
        });
        return shadowOf(from).getNextStartedActivity();
    }

    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        shadowOf(getMainLooper()).idle();
        return controller.get();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertTrue("clickable view " + id, view.performClick());
    }

    /** The text view (or button) on the activity's window that shows this text, or null. */
    protected static TextView viewShowing(Activity activity, String text) {
        List<View> views = new ArrayList<>(Collections.singletonList(activity.getWindow().getDecorView()));
        for (int i = 0; i < views.size(); i++) {
            View view = views.get(i);
            if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return (TextView) view;
            for (int c = 0; view instanceof ViewGroup && c < ((ViewGroup) view).getChildCount(); c++) {
                views.add(((ViewGroup) view).getChildAt(c));
            }
        }
        return null;
    }

    /** Taps the navigation drawer's entry with this label. */
    protected static void openFromDrawer(Activity activity, int label) {
        ListView drawer = activity.findViewById(R.id.left_drawer);
        for (int i = 0; i < drawer.getCount(); i++) {
            if (drawer.getAdapter().getItem(i).equals(new DrawerMenuItem(activity, label, 0))) {
                drawer.performItemClick(null, i, i);
                return;
            }
        }
        fail("no drawer entry " + activity.getString(label));
    }

    /** A telephone number no other test of this run has used. */
    protected static String newPhone() {
        return String.format("07700%06d", ++phones);
    }

    /** Registers a new user and confirms the SMS code, through the two screens; returns the confirmation screen. */
    protected static ConfirmationActivity signIn(String phone) {
        RegistrationActivity registration = start(RegistrationActivity.class,
                new Intent().putExtra("displayBackArrow", true));
        type(registration, R.id.etxt_number, phone);
        type(registration, R.id.etxt_name, "Ann Smith");
        type(registration, R.id.etxt_email, "ann@example.com");
        click(registration, R.id.btn_register_big);
        Intent confirm = nextStarted(registration, ConfirmationActivity.class);
        ConfirmationActivity confirmation = start(ConfirmationActivity.class, confirm);
        enterCode(confirmation, server.codeFor(phone));
        idleUntil("sign-in", () -> AmberApp.getSettings().isSignedIn());
        return confirmation;
    }

    protected static void enterCode(ConfirmationActivity confirmation, String code) {
        type(confirmation, R.id.etxt1, code.substring(0, 1));
        type(confirmation, R.id.etxt2, code.substring(1, 2));
        type(confirmation, R.id.etxt3, code.substring(2, 3));
        type(confirmation, R.id.etxt4, code.substring(3, 4));
        click(confirmation, R.id.btn_register);
    }

    /** On AddCard as the card list started it: card details, postcode, e-mail and label; returns the saved screen. */
    protected static CardSavedActivity addCard(ListCardsActivity list, String number, String expiry) {
        Intent toAddCard = nextStarted(list, AddCard.class);
        AddCard addCard = start(AddCard.class, toAddCard);
        EditText[] fields = cardFields(addCard);
        fields[0].setText(number);
        fields[1].setText(expiry);
        fields[2].setText("123");
        type(addCard, R.id.postcode_edit_text, "SW1A 1AA");
        click(addCard, R.id.payButton);

        Intent toStep2 = nextStarted(addCard, AddCardStep2.class);
        AddCardStep2 step2 = start(AddCardStep2.class, toStep2);
        type(step2, R.id.etxt_email, "ann@example.com");
        click(step2, R.id.payButton);
        idleUntil("card registered with the payment SDK", step2::isFinishing);
        returnResult(addCard, toStep2, step2);
        returnResult(list, toAddCard, addCard);
        return start(CardSavedActivity.class, nextStarted(list, CardSavedActivity.class));
    }

    /** Card number, expiry and CV2 fields of the card entry view. */
    protected static EditText[] cardFields(AddCard addCard) {
        CardEntryView entry = addCard.findViewById(R.id.cardEntryView);
        LinearLayout row = (LinearLayout) entry.getChildAt(1);
        return new EditText[]{(EditText) entry.getChildAt(0), (EditText) row.getChildAt(0), (EditText) row.getChildAt(1)};
    }

    protected static void returnResult(Activity caller, Intent request, Activity finished) {
        assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** Calls the server's HTTP API as this device's user, with a token from its refresh token; returns the reply. */
    protected static JsonObject api(String method, String path, String body) throws Exception {
        String token = call("POST", "api/authenticate", AmberApp.getSettings().getRefreshToken(), null).get("token").getAsString();
        return call(method, path, token, body);
    }

    private static JsonObject call(String method, String path, String token, String body) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL("http://localhost:" + server.port() + "/" + path).openConnection();
        http.setRequestMethod(method);
        http.setRequestProperty("app-key", BookingServer.APP_KEY);
        http.setRequestProperty("Authorization", "Bearer " + token);
        if (body != null) {
            http.setDoOutput(true);
            http.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStreamReader in = new InputStreamReader(http.getInputStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }
}
