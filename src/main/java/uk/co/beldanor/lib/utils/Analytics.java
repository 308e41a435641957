/*
 * Sends named app events to Flurry, Answers and, when the boolean string resource appsee_active
 * reads "true", Appsee. Event names are the upper-case underscore constants at the end of the
 * class. Answers and Appsee usually receive the name with underscores turned into spaces, and
 * Appsee also gets it lower-cased and then title-cased by uppercaseFirstLetters, so
 * "BOOKING_VIEWED" becomes "Booking Viewed". Flurry sessions are opened by onStartSession and
 * closed by onEndSession. logEvent(Context, String) opens and closes its own session, while the
 * other methods rely on one already being open. The helpers that take extra fields build one
 * String map for Flurry and Answers and a separate Object map for Appsee.
 */
package uk.co.beldanor.lib.utils;

import android.content.Context;
import android.view.View;

import com.appsee.Appsee;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;

import uk.co.beldanor.lib.R;
import uk.co.beldanor.lib.app.AmberApp;

public class Analytics {

    private static final String TAG = "Analytics";

    /**
     * Static and shared by every caller. It is read from R.string.flurry_api_key on the first
     * onStartSession and then reused.
     */
    private static String sFlurryId;

    /**
     * Called once for each activity (within onCreate or onStart). This may also be called within a service.
     *
     * @param context
     */
    public static void onStartSession(Context context) {
        // The key is read only once, so later calls do not look at the given context's resources.
        if (sFlurryId == null) {
            sFlurryId = context.getString(R.string.flurry_api_key);
        }

        FlurryAgent.onStartSession(context, sFlurryId);
        // AmberLog.d has an empty body, so this line produces no output.
        AmberLog.d(TAG, "onStartSession for " + context.getClass().getName());
    }

    /**
     * Must be called for each  onStartSession called.
     *
     * @param context
     */
    public static void onEndSession(Context context) {
        AmberLog.d(TAG, "onEndSession for " + context.getClass().getName());
        FlurryAgent.onEndSession(context);
    }

    /**
     * Wraps the event in its own session open and close, so it can be called when no activity
     * session is active. Flurry gets the raw name, and the underscore replacement happens before
     * Answers, so "PUSH_OPENED" reaches Answers as "PUSH OPENED".
     */
    public static void logEvent(Context context, String eventName) {
        onStartSession(context);

        FlurryAgent.logEvent(eventName);
        eventName = eventName.replace('_', ' ');
        Answers.getInstance().logCustom(new CustomEvent(eventName));
        // Boolean.valueOf is true only for the text "true" in any case; any other resource value
        // keeps Appsee off.
        if (Boolean.valueOf(AmberApp.getInstance().getString(R.string.appsee_active))) {
            Appsee.addEvent(uppercaseFirstLetters(eventName.toLowerCase()));
        }

        onEndSession(context);
    }

    /**
     * Opens no session of its own. The underscore replacement comes after the Answers call, so
     * Answers receives the underscored name here, unlike the Context overload.
     */
    public static void logEvent(String eventName) {
        AmberLog.d(TAG, eventName);
        FlurryAgent.logEvent(eventName);
        Answers.getInstance().logCustom(new CustomEvent(eventName));
        eventName = eventName.replace('_', ' ');
        if (Boolean.valueOf(AmberApp.getInstance().getString(R.string.appsee_active))) {
            Appsee.addEvent(uppercaseFirstLetters(eventName.toLowerCase()));
        }
    }

    /**
     * Only Appsee is told; Flurry and Answers are skipped.
     */
    public static void logEventAppsee(String eventName) {
        eventName = eventName.replace('_', ' ');
        if (Boolean.valueOf(AmberApp.getInstance().getString(R.string.appsee_active))) {
            Appsee.addEvent(uppercaseFirstLetters(eventName.toLowerCase()));
        }
    }

    /**
     * Logs an event with the route id.
     *
     * @param eventName
     * @param routeId
     */
    public static void logRouteEvent(String eventName, long routeId) {
        // The route id is sent as a decimal string under "route_id" to Flurry and Answers; Appsee
        // is not called.
        HashMap<String, String> eventParams = new HashMap<String, String>();
        String key = "route_id";
        eventParams.put(key, Long.toString(routeId));
        FlurryAgent.logEvent(eventName, eventParams);

        Answers.getInstance().logCustom(new CustomEvent(eventName).putCustomAttribute(key, Long.toString(routeId)));
    }

    /**
     * Reports a page view to Flurry.
     */
    public static void onPageView() {
        FlurryAgent.onPageView();
    }

    /**
     * Logs event with parameters to Appsee.
     *
     * @param eventName
     * @param data
     */
    public static void logEventWithParams(String eventName, HashMap<String, Object> data) {

        // Only Appsee is called, and the given map is passed on unchanged as the event's
        // properties.
        eventName = eventName.replace('_', ' ');
        if (Boolean.valueOf(AmberApp.getInstance().getString(R.string.appsee_active))) {
            Appsee.addEvent(uppercaseFirstLetters(eventName.toLowerCase()), data);
        }

    }

    public static void logViewBooking(String bookingRef) {

        // Two maps carry the same key and value, because the Flurry call takes String values while
        // Appsee takes Object values.
        HashMap<String, String> eventParams = new HashMap<String, String>();
        HashMap<String, Object> data = new HashMap<String, Object>();

        eventParams.put("BOOKING_REF", bookingRef);
        data.put("BOOKING_REF", bookingRef);
        FlurryAgent.logEvent(BOOKING_VIEWED, eventParams);

        Answers.getInstance().logCustom(new CustomEvent(BOOKING_VIEWED).putCustomAttribute("BOOKING_REF", bookingRef));
        String eventName = BOOKING_VIEWED.replace('_', ' ');
        if (Boolean.valueOf(AmberApp.getInstance().getString(R.string.appsee_active))) {
            Appsee.addEvent(uppercaseFirstLetters(eventName.toLowerCase()), data);
        }
    }

    public static void logEventSearchAdress(String searchStr) {
        HashMap<String, String> eventParams = new HashMap<String, String>();
        HashMap<String, Object> data = new HashMap<String, Object>();
        // The raw search text goes to all three services under the key "SEARCH_TEXT".
        eventParams.put("SEARCH_TEXT", searchStr);
        data.put("SEARCH_TEXT", searchStr);
        FlurryAgent.logEvent(SEARCH_FOR_ADDRESS, eventParams);

        Answers.getInstance().logCustom(new CustomEvent(SEARCH_FOR_ADDRESS).putCustomAttribute("SEARCH_TEXT", searchStr));
        String eventName = SEARCH_FOR_ADDRESS.replace('_', ' ');

        if (Boolean.valueOf(AmberApp.getInstance().getString(R.string.appsee_active))) {
            Appsee.addEvent(uppercaseFirstLetters(eventName.toLowerCase()), data);
        }
    }

    public static void logEventNoSearchFound(String searchStr) {
        HashMap<String, String> eventParams = new HashMap<String, String>();
        HashMap<String, Object> data = new HashMap<String, Object>();

        // Same shape as logEventSearchAdress, but under the no-results event name.
        eventParams.put("SEARCH_TEXT", searchStr);
        data.put("SEARCH_TEXT", searchStr);
        FlurryAgent.logEvent(NO_SEARCH_RESULTS_FOUND, eventParams);

        Answers.getInstance().logCustom(new CustomEvent(NO_SEARCH_RESULTS_FOUND).putCustomAttribute("SEARCH_TEXT", searchStr));
        String eventName = NO_SEARCH_RESULTS_FOUND.replace('_', ' ');

        if (Boolean.valueOf(AmberApp.getInstance().getString(R.string.appsee_active))) {
            Appsee.addEvent(uppercaseFirstLetters(eventName.toLowerCase()), data);
        }

    }

    public static void logPushOpened(boolean appActive) {

        HashMap<String, String> eventParams = new HashMap<String, String>();
        HashMap<String, Object> data = new HashMap<String, Object>();

        // The flag is sent as the text "true" or "false".
        eventParams.put("APP_ACTIVE", String.valueOf(appActive));
        data.put("APP_ACTIVE", String.valueOf(appActive));
        FlurryAgent.logEvent(Analytics.PUSH_OPENED, eventParams);

        Answers.getInstance().logCustom(new CustomEvent(Analytics.PUSH_OPENED).putCustomAttribute("APP_ACTIVE", String.valueOf(appActive)));
        String eventName = PUSH_OPENED.replace('_', ' ');
        if (Boolean.valueOf(AmberApp.getInstance().getString(R.string.appsee_active))) {
            Appsee.addEvent(uppercaseFirstLetters(eventName.toLowerCase()), data);
        }
    }

    public static void logAppVersionUpdated(boolean success, String parameter) {

        HashMap<String, String> eventParams = new HashMap<String, String>();
        HashMap<String, Object> data = new HashMap<String, Object>();

        // On success the parameter is recorded as PREVIOUS_VERSION, and CURRENT_VERSION comes from
        // the saved settings. On failure the parameter is recorded as CURRENT_VERSION and Answers
        // is not called. String.valueOf turns a null parameter into the text "null".
        if (success) {

            eventParams.put("PREVIOUS_VERSION", String.valueOf(parameter));
            eventParams.put("CURRENT_VERSION", String.valueOf(AmberApp.getSettings().getLatestAppVersion()));
            FlurryAgent.logEvent(Analytics.APP_VERSION_UPDATED, eventParams);

            Answers.getInstance().logCustom(new CustomEvent(Analytics.APP_VERSION_UPDATED)
                    .putCustomAttribute("PREVIOUS_VERSION",String.valueOf(parameter))
                    .putCustomAttribute("CURRENT_VERSION",String.valueOf(AmberApp.getSettings().getLatestAppVersion())));

            if (Boolean.valueOf(AmberApp.getInstance().getString(R.string.appsee_active))) {
                String eventName = APP_VERSION_UPDATED.replace('_', ' ');
                // The Appsee map is filled only inside the enabled check, because nothing else
                // reads it.
                data.put("PREVIOUS_VERSION", String.valueOf(parameter));
                data.put("CURRENT_VERSION", String.valueOf(AmberApp.getSettings().getLatestAppVersion()));
                Appsee.addEvent(uppercaseFirstLetters(eventName.toLowerCase()), data);
            }

        } else {
            eventParams.put("CURRENT_VERSION", String.valueOf(parameter));
            FlurryAgent.logEvent(APP_VERSION_UPDATE_FAILED, eventParams);
            if (Boolean.valueOf(AmberApp.getInstance().getString(R.string.appsee_active))) {
                String eventName = APP_VERSION_UPDATE_FAILED.replace('_', ' ');
                data.put("CURRENT_VERSION", String.valueOf(parameter));
                Appsee.addEvent(uppercaseFirstLetters(eventName.toLowerCase()), data);
            }
        }
    }


    public static void markSensitiveView(View v) {
        // Views are marked only when Appsee is enabled; otherwise the call does nothing.
        if (Boolean.valueOf(AmberApp.getInstance().getString(R.string.appsee_active))) {
            Appsee.markViewAsSensitive(v);
        }
    }

    /**
     * Upper-cases a letter when it starts the string or follows whitespace. A digit or punctuation
     * mark clears the flag, so "a1b c" becomes "A1b C". Callers lower-case the text first, so
     * "booking viewed" comes back as "Booking Viewed". Characters that are not letters are never
     * changed.
     */
    public static String uppercaseFirstLetters(String str) {
        boolean prevWasWhiteSp = true;
        char[] chars = str.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (Character.isLetter(chars[i])) {
                if (prevWasWhiteSp) {
                    chars[i] = Character.toUpperCase(chars[i]);
                }
                prevWasWhiteSp = false;
            } else {
                prevWasWhiteSp = Character.isWhitespace(chars[i]);
            }
        }
        return new String(chars);
    }

    /**
     * Event names passed to the methods above. Their underscores become spaces for Answers and
     * Appsee, though logEvent(String) and the route, booking, search and push helpers send the raw
     * name to Answers.
     */
    public static final String REGISTRATION_CARD_FAILED = "REGISTRATION_CARD_FAILED";
    public static final String FROM_PUSH = "FROM_PUSH";
    public static final String ABORTED_ADDING_CARD = "ABORTED_ADDING_CARD";
    public static final String STARTED_ADDING_CARD = "STARTED_ADDING_CARD";
    public static final String CARD_ADDED_SUCCESSFULLY = "CARD_ADDED_SUCCESSFULLY";
    public static final String OPPS_ERROR_MESSAGE = "OPPS_ERROR_MESSAGE";
    public static final String DIGITAL_GIFTS_REDEMPTION_ATTEMPTED = "DIGITAL_GIFTS_REDEMPTION_ATTEMPTED";
    public static final String VIEWING_MAP_ERROR = "VIEWING_MAP_ERROR";
    public static final String BOOKING_CANCELLED = "BOOKING_CANCELLED";
    public static final String BOOKING_DETAILS_REG_API_FAILED = "BOOKING_DETAILS_REG_API_FAILED";
    public static final String BOOKING_VIEWED = "BOOKING_VIEWED";
    public static final String RECENT_BOOKINGS_VIEWED = "RECENT_BOOKINGS_VIEWED";
    public static final String INBOX_VIEWED = "INBOX_VIEWED";
    public static final String DIGITAL_GIFTS_VIEWED = "DIGITAL_GIFTS_VIEWED";
    public static final String PUSH_OPENED = "PUSH_OPENED";
    public static final String CHOSE_TO_PAY_CARD = "CHOSE_TO_PAY_CARD";
    public static final String SEARCH_FOR_ADDRESS = "SEARCH_FOR_ADDRESS";
    public static final String PASSCODE_CANCELLED = "PASSCODE_CANCELLED";
    public static final String REGISTRATION_SUCCESSFUL = "REGISTRATION_SUCCESSFUL";
    public static final String SUBMIT_TIP = "SUBMIT_TIP";
    public static final String VIEWING_MAP_SUCCESS = "VIEWING_MAP_SUCCESS";
    public static final String BOOKING_SUCCESSFUL = "BOOKING_SUCCESSFUL";
    public static final String FULLY_BOOKED_ALERT = "FULLY_BOOKED_ALERT";
    public static final String NO_SEARCH_RESULTS_FOUND = "NO_SEARCH_RESULTS_FOUND";
    public static final String DRIVER_RATE = "DRIVER_RATE_";
    public static final String DRIVER_TIP = "DRIVER_TIP_";
    public static final String SUBMIT_FEEDBACK_BUTTON = "SUBMIT_FEEDBACK_BUTTON";
    public static final String DIGITAL_GIFTS_REDEMPTION_FAILURE = "DIGITAL_GIFTS_REDEMPTION_FAILURE";
    public static final String VIEWING_MAP_NO_ACTIVE_BOOKINGS = "VIEWING_MAP_NO_ACTIVE_BOOKINGS";
    public static final String PAYMENT = "PAYMENT";
    public static final String PUSH_REGISTRATION_FAIL = "PUSH_REGISTRATION_FAIL";
    public static final String APP_VERSION_UPDATED = "APP_VERSION_UPDATED";
    public static final String APP_VERSION_UPDATE_FAILED = "APP_VERSION_UPDATE_FAILED";
    public static final String CHOSE_TO_PAY_CASH = "CHOSE_TO_PAY_CASH";
    public static final String DRIVER_TIP_BUTTON = "DRIVER_TIP_BUTTON";
    public static final String DRIVER_TIP_SKIP = "DRIVER_TIP_SKIP";
    public static final String CALL_DRIVER_TAPPED = "CALL_DRIVER_TAPPED";
    public static final String VIEWING_MAP_NOT_DISPATCHED = "VIEWING_MAP_NOT_DISPATCHED";
    public static final String REGISTRATION_FAILED = "REGISTRATION_FAILED";
    public static final String ERROR_UPDATING_API_DEVICE_TOKEN = "ERROR_UPDATING_API_DEVICE_TOKEN";
    public static final String DRIVER_TIP_OPEN = "DRIVER_TIP_OPEN";
    public static final String DIGITAL_GIFTS_REDEEM_REFERRAL_ERROR = "DIGITAL_GIFTS_REDEEM_REFERRAL_ERROR";
    public static final String KEY_DIGITAL_GIFTS_REDEEM_REFERRAL_ERROR_MSG = "DIGITAL_GIFTS_REDEEM_REFERRAL_ERROR_MSG";
    public static final String DIGITAL_GIFTS_SENT_EMAIL = "DIGITAL_GIFTS_SENT_EMAIL";
    public static final String DIGITAL_GIFTS_SENT_TEXT = "DIGITAL_GIFTS_SENT_TEXT";
    public static final String DIGITAL_GIFTS_MADE_BOOKING_WITH_VOUCHER = "DIGITAL_GIFTS_MADE_BOOKING_WITH_VOUCHER";
    public static final String DIGITAL_GIFTS_REDEEM_REFERRAL_ELIGIBLE = "DIGITAL_GIFTS_REDEEM_REFERRAL_ELIGIBLE";
    public static final String DIGITAL_GIFTS_REDEMPTION_SUCCESS = "DIGITAL_GIFTS_REDEMPTION_SUCCESS";
}
