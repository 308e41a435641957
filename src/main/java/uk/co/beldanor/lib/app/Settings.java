/*
 * Stores the app's per-user state and small cached values in one private SharedPreferences file:
 * auth tokens, profile fields, card flags, a persistent device UUID, referral data and an app
 * config serialised with Gson. Each getter reads its key with a fixed fallback and each setter
 * writes at once. Most writes use commit(), which blocks until saved; the app config, its check
 * timestamp and the destination flag use apply(), which saves in the background. Some getters also
 * derive values: a cached random wait time, the Appsee id built from the phone number and UUID,
 * and a parsed card expiry date.
 */
package uk.co.beldanor.lib.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.appsee.Appsee;
import com.auth0.android.jwt.DecodeException;
import com.auth0.android.jwt.JWT;
import com.google.gson.Gson;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;

import okhttp3.Response;

import org.json.JSONObject;

import uk.co.beldanor.lib.R;
import uk.co.beldanor.lib.apimobitexi.appconfig.AppConfig;
import uk.co.beldanor.lib.utils.TimeUnit;

public class Settings {

    // used to get sender ID for push notifications
    public String GCM_SENDER_ID = "";

    public static final String GCM_SERVER_URL =
        "http://192.168.1.132:9292";


    private static final String TAG = "Settings";

    /**
     * Every instance opens the same preferences file under this name, so values written through
     * one instance are read by any other.
     */
    private static final String PREF_NAME = "Personal Details";

    private Gson gson = new Gson();

    /**
     * Built lazily by get(); other code may also create instances directly, and those share the
     * same stored values.
     */
    private static Settings sInstance;

    private SharedPreferences mPreferences;
    private static final String KEY_APP_CONFIG = "APP_CONFIG";
    private static final String KEY_APP_CONFIG_CHECK_TIMESTAMP = "APP_CONFIG_CHECK_TIMESTAMP";
    private static final String KEY_SHOW_DESTINATION_REQUIRED_RATIONALE = "SHOW_DESTINATION_REQUIRED_RATIONALE";

    /**
     * Needs the application singleton to exist already, because it supplies both the sender ID
     * string resource and the context for the preferences file.
     */
    public Settings() {
        GCM_SENDER_ID = AmberApp.getInstance().getString(R.string.gcm_sender_id);
        mPreferences = AmberApp.getInstance().getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Opens only the preferences; GCM_SENDER_ID keeps its empty initial value here, so
     * getGCMSender() returns "" for instances made this way.
     */
    public Settings(Context context) {
        mPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public String getGCMSender() {
        return GCM_SENDER_ID;
    }

    /**
     * Synchronized so that concurrent first calls still create only one shared instance.
     */
    static synchronized Settings get() {
        if (sInstance == null) {
            sInstance = new Settings();
        }
        return sInstance;
    }

    public void setAccessToken(final String accessToken) {
        mPreferences.edit()
                .putString("access_token", accessToken)
                .commit();
    }

    /**
     * Reads the whole response body as a string, parses it as JSON and stores the "token" field
     * under the same key that setAccessToken uses. A body that is not JSON, or has no "token"
     * field, throws before anything is stored.
     */
    public void setAccessTokenFromResponse(Response response) throws Exception {
        String responseString = response.body().string();
        final JSONObject json = new JSONObject(responseString);
        final String accessToken = json.getString("token");

        mPreferences.edit()
                .putString("access_token", accessToken)
                .commit();
    }

    public String getAccessToken() {
        return mPreferences.getString("access_token", "");
    }

    public void setRefreshToken(final String refreshToken) {
        mPreferences.edit()
                .putString("refresh_token", refreshToken)
                .commit();
    }

    public String getRefreshToken() {
        return mPreferences.getString("refresh_token", "");
    }

    /**
     * Defaults to true, so the first launch counts as such until setCardFirstLaunch(false) is
     * called.
     */
    public boolean getCardFirstLaunch() {
        return mPreferences.getBoolean("card_first_launch", true);
    }

    /**
     * Returns -1 when no expired card id has been stored.
     */
    public long getExpiredCard() {
        return mPreferences.getLong("expired_card_id", -1);
    }

    public boolean getCardFirstPay() {
        return mPreferences.getBoolean("card_first_pay", true);
    }

    /**
     * Defaults to true until a false value is written under this key.
     */
    public boolean getCardServiceChargeUpdated() {
        return mPreferences.getBoolean("card_service_charge_update_1", true);
    }

    public String getUserName() {
        return mPreferences.getString("user_name", "");
    }

    public String getPhoneNumber() {
        return mPreferences.getString("user_phone", "");
    }

    public String getEmail() {
        return mPreferences.getString("user_email", "");
    }

    public String getTaxiCompanyId() {
    	return mPreferences.getString("taxi_company_id", "");
    }

    public String getAppseeUserId() {
        return mPreferences.getString("appsee_user_id", "");
    }

    public void setUserName(String userName) {
        mPreferences.edit()
                .putString("user_name", userName)
                .commit();
    }

    public void setExpiredCard(long expiredCard) {
        mPreferences.edit()
                .putLong("expired_card_id", expiredCard)
                .commit();
    }

    public void setCardFirstLaunch(boolean firstLaunch) {
        mPreferences.edit()
                .putBoolean("card_first_launch", firstLaunch)
                .commit();
    }

    public void setCardFirstPay(boolean firstPay) {
        mPreferences.edit()
                .putBoolean("card_first_pay", firstPay)
                .commit();
    }

    public void setCardServiceChargeUpdated(boolean cardServiceChargeUpdated) {
        mPreferences.edit()
                .putBoolean("card_service_charge_update_1", cardServiceChargeUpdated)
                .commit();
    }

    public void setPhoneNumber(String phoneNumber) {
        mPreferences.edit()
                .putString("user_phone", phoneNumber)
                .commit();
    }

    public void setUserMail(String email) {
        mPreferences.edit()
                .putString("user_email", email)
                .commit();
    }

    public void setTaxiCompanyId(String comp_id) {
    	mPreferences.edit()
    			.putString("taxi_company_id", comp_id)
    			.commit();
        Log.i(TAG, "setted taxi comp. ID: " + comp_id);
    }

    /**
     * Stores the built id and passes it to Appsee. Both calls resolve to the same value, because
     * obtainUuid() saves a UUID on its first call and reuses it afterwards.
     */
    public void setAppseeUserId() {
        mPreferences.edit()
                .putString("appsee_user_id", constructAppseeUserId())
                .commit();
        Appsee.setUserId(constructAppseeUserId());
        Log.i(TAG, "set appsee user id: " + getAppseeUserId());
    }

    // AppseeUserId consists of two parts separated with the slash:
    // phone number of the taxi user and the device UUID with its suffix
    public String constructAppseeUserId() {
        // If no phone number is stored, the id starts with the slash, for example "/" followed by
        // the UUID and suffix.
        return getPhoneNumber() + '/' + obtainUuid();
    }



    public boolean isWaitingForCode() {
        return mPreferences.getBoolean("isWaitingCode", false);
    }

    public void setWaitingForCode(boolean waitingForCode) {
        mPreferences.edit()
                .putBoolean("isWaitingCode", waitingForCode)
                .commit();
    }


    public boolean isSignedIn() {
        return mPreferences.getBoolean("is_signedIn", false);
    }

    public void setSignedInd(boolean signedIndicator) {
        mPreferences.edit()
                .putBoolean("is_signedIn", signedIndicator)
                .commit();
    }

    /**
     * Returns the persisted UUID with a suffix string resource appended. Only the bare UUID is
     * stored, so a change to the suffix resource changes the result without touching the stored
     * value.
     */
    public String obtainUuid() {
        String uuidSting = mPreferences.getString("uuid", null);
        UUID UUIDv4;
        String uuid_sufix = AmberApp.getInstance().getString(R.string.uuid_sufix);
        // A null lookup means no UUID has been saved yet, or clearUuid() removed it. A new random
        // UUID is then generated and committed, so later calls return the same one.
        if (uuidSting != null) {
            UUIDv4 = UUID.fromString(uuidSting);
        } else {
            UUIDv4 = UUID.randomUUID();
            mPreferences.edit()
                    .putString("uuid", UUIDv4.toString())
                    .commit();
        }

        String result = UUIDv4.toString() + uuid_sufix;
        Log.i(TAG, "obtained UUID: " + result);

        return result;
    }

    /**
     * Writing null removes the key, so the next obtainUuid() call generates and stores a new UUID,
     * which also changes the Appsee user id.
     */
    public void clearUuid() {
        mPreferences.edit()
                .putString("uuid", null)
                .commit();
    }


    public String getRunningOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Wait times are whole minutes from 6 to 8 inclusive, and a new value is drawn at most once
     * per minute.
     */
    private static final int MIN_WAIT_TIME = 6, MAX_WAIT_TIME = 8, GENERATION_PERIOD_MIN = 1;
    public int getAverageCarWaitTimeMin() {
        // nextInt(8 - 6 + 1) gives 0, 1 or 2, so the result is 6, 7 or 8. Both the value and the
        // time it was drawn are saved, so calls within the next minute return the same number,
        // even across restarts.
        if (shouldRegenerateWaitTime()) {
            int result = MIN_WAIT_TIME + new Random().nextInt(MAX_WAIT_TIME - MIN_WAIT_TIME + 1);
            setLastAverageWaitTime(result);
            setTimeOfAverageGeneration(System.currentTimeMillis());
            return result;
        }

        return getLastAverageWaitTime();
    }

    private boolean shouldRegenerateWaitTime() {
        // The stored time defaults to 0, so the first call always regenerates. Later calls
        // regenerate only once more than 60000 ms have passed since the last draw.
        return System.currentTimeMillis() - getTimeOfAverageWaitGeneration()
                >
                TimeUnit.MILLISECONDS.convert(GENERATION_PERIOD_MIN, TimeUnit.MINUTES);
    }


    private int getLastAverageWaitTime() {
        return mPreferences.getInt("averageCarWaitTime", 0);
    }

    private void setLastAverageWaitTime(int waitTime) {
        mPreferences.edit()
                .putInt("averageCarWaitTime", waitTime)
                .commit();
    }

    private long getTimeOfAverageWaitGeneration() {
        return mPreferences.getLong("generatedAt", 0L);
    }

    private void setTimeOfAverageGeneration(long generationTime) {
        mPreferences.edit()
                .putLong("generatedAt", generationTime)
                .commit();
    }

    /**
     * Returns false when the string cannot be decoded as a JWT. Otherwise it returns true unless
     * the token has expired, allowing 60 seconds of leeway.
     */
    public boolean isJWTValid(String tokenStr) {
        try {
            JWT jwt = new JWT(tokenStr);
            return !jwt.isExpired(60);
        }
        catch (DecodeException e) {
            return false;
        }
    }


    public void setLatestAppVersion(String version) {
        mPreferences.edit()
                .putString("latestAppVersion", version)
                .commit();
    }

    public String getLatestAppVersion() {
        return mPreferences.getString("latestAppVersion", "");
    }

    public void setCardExpirationDate(String expirationDate) {
        mPreferences.edit()
                .putString("cardExpirationDate", expirationDate)
                .commit();
    }

    /**
     * Falls back to the current time both when no date is stored and when the stored text does not
     * match the pattern, so callers cannot tell a missing date from one that is expiring right
     * now.
     */
    public Date getCardExpirationDate() {
        String expirationDateStr = mPreferences.getString("cardExpirationDate", "");
        if(expirationDateStr.isEmpty()) {
            return new Date();
        }

        // The pattern has a day-name prefix, day, month name, year, time and zone name. English
        // locale is forced so the day and month names parse the same way on any device language.
        DateFormat df = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.ENGLISH);
        try {
            return df.parse(expirationDateStr);
        } catch (ParseException e) {
            e.printStackTrace();
            return new Date();
        }
    }

    public boolean hasAskedForLocationPermission() {
        return mPreferences.getBoolean("hasAskedForLocationPermission", false);
    }

    public void setAskedForLocationPermission(boolean hasAsked) {
        mPreferences.edit()
                .putBoolean("hasAskedForLocationPermission", hasAsked)
                .commit();
    }

    public void setReferralCode(String code) {
        mPreferences.edit().putString("referralCode", code)
                .commit();
    }

    public String getReferralCode() {
        return mPreferences.getString("referralCode", "");
    }

    public void setReferralCodeResult(String code) {
        mPreferences.edit().putString("referralCodeResult", code)
                .commit();
    }

    public String getReferralCodeResult() {
        // Unlike the other string getters, this one returns null rather than "" when nothing is
        // stored.
        return mPreferences.getString("referralCodeResult", null);
    }

    public void setDisplayRewardPopup(boolean display) {
        mPreferences.edit().putBoolean("displayRewardPopup", display)
        .commit();
    }

    public boolean getDisplayRewardPopup() {
        // Defaults to true, so the popup shows until setDisplayRewardPopup(false) is stored.
        return mPreferences.getBoolean("displayRewardPopup", true);
    }
    /**
     * When no config has been stored, or setAppConfig(null) removed it, this returns a default
     * AppConfig built with 0L and false rather than null.
     */
    public AppConfig getAppConfig() {
        final String appConfigJson = mPreferences.getString(KEY_APP_CONFIG, null);
        if (appConfigJson == null) {
            return new AppConfig(0L, false);
        }
        return gson.fromJson(appConfigJson, AppConfig.class);
    }

    /**
     * A null config is written as null, which removes the key; getAppConfig() then returns its
     * default. The write uses apply(), so a read straight after sees the new value in memory even
     * before it reaches disk.
     */
    public void setAppConfig(AppConfig appConfig) {
        String appConfigJson = null;
        if (appConfig != null) {
            appConfigJson = gson.toJson(appConfig);
        }
        mPreferences.edit()
                .putString(KEY_APP_CONFIG, appConfigJson)
                .apply();
    }

    private long getAppConfigCheckTimestamp() {
        return mPreferences.getLong(KEY_APP_CONFIG_CHECK_TIMESTAMP, 0);
    }

    private static final long APP_CONFIG_CHECK_THRESHOLD = 3600000l; // one hour
    /**
     * The stored timestamp defaults to 0, so this is true until setAppConfigCheckTimestamp()
     * records a check. It becomes true again once more than an hour has passed since that check.
     */
    public boolean shouldCheckAppConfig() {
        final long currentTime = System.currentTimeMillis();
        final long processedTime = getAppConfigCheckTimestamp();
        return currentTime - processedTime > APP_CONFIG_CHECK_THRESHOLD;
    }

    /**
     * Callers record the check time here, normally System.currentTimeMillis(), to reset the
     * one-hour window used by shouldCheckAppConfig().
     */
    public void setAppConfigCheckTimestamp(long timeStamp) {
        mPreferences.edit()
                .putLong(KEY_APP_CONFIG_CHECK_TIMESTAMP, timeStamp)
                .apply();
    }

    /**
     * True until hideDestinationRequiredRationale() stores false; nothing here sets it back to
     * true.
     */
    public boolean shouldShowDestinationRequired() {
        return mPreferences.getBoolean(KEY_SHOW_DESTINATION_REQUIRED_RATIONALE, true);
    }

    public void hideDestinationRequiredRationale() {
        mPreferences.edit()
                .putBoolean(KEY_SHOW_DESTINATION_REQUIRED_RATIONALE, false)
                .apply();
    }
}
