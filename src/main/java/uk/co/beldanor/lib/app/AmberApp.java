/*
 * Application subclass that, at creation, publishes a static instance and event bus, then picks
 * the test or live server URL and app key from string resources according to is_test. It builds
 * the Dagger component from them, starts Flurry, Crashlytics and database cleanup, and configures
 * the Judo payment client. Lifecycle callbacks keep a static flag of whether an activity is in the
 * foreground. signOut clears the signed-in setting and restarts the app at registration.
 */
package uk.co.beldanor.lib.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.crashlytics.android.Crashlytics;
import com.flurry.android.FlurryAgent;
import com.judopay.Judo;

import io.fabric.sdk.android.Fabric;

import uk.co.beldanor.lib.R;
import uk.co.beldanor.lib.activities.registration.RegistrationActivity;
import uk.co.beldanor.lib.db.AmberDataHelper;
import uk.co.beldanor.lib.di.components.AppComponent;
import uk.co.beldanor.lib.di.components.DaggerAppComponent;
import uk.co.beldanor.lib.di.module.ApiMobitexiModule;
import uk.co.beldanor.lib.di.module.AppModule;
import uk.co.beldanor.lib.networking.MainThreadBus;

public class AmberApp extends MultiDexApplication implements Application.ActivityLifecycleCallbacks {

    public static final boolean DEBUG = false;

    private static String TEST_FLIGHT_APP_TOKEN = "YOUR_TEST_FLIGHT_APP_TOKEN";
    /**
     * Static, and created in onCreate, so it is null if read before the application has been
     * created.
     */
    public static MainThreadBus bus;
    public boolean isInBackground = false;
    public long lastForegroundTransition = 0;

    private AppComponent component;

    /**
     * isActive follows every activity through the lifecycle callbacks, while newBookingVisible
     * changes only when callers invoke activityResumed or activityPaused.
     */
    private static boolean isActive, newBookingVisible;

    /**
     * Stays null in a non-test build whose payments_live resource is not "true", so callers of
     * getJudo must handle null.
     */
    private Judo judo;
    private static AmberApp sInstance;

    /**
     * Returns null until onCreate has assigned the instance.
     */
    public static AmberApp getInstance() {
        return sInstance;
    }

    public static Settings getSettings() {
        return Settings.get();
    }

    public Judo getJudo() {
        return judo;
    }


    /**
     * Regenerates the stored id when it is empty, or when it no longer equals what
     * constructAppseeUserId builds now, so the stored value tracks its current inputs.
     */
    public static void checkAppseeUserId() {
        if (getSettings().getAppseeUserId().isEmpty()) {
            getSettings().setAppseeUserId();
        } else {
            if (!getSettings().getAppseeUserId().equals(getSettings().constructAppseeUserId())) {
                getSettings().setAppseeUserId();
            }
        }
    }

    public String getServerUrl() {
        // Boolean.valueOf is true only for "true" in any letter case, so any other resource text
        // selects the live host. The https_string resource serves as the format pattern that the
        // host name is filled into.
        if (Boolean.valueOf(getString(R.string.is_test))) {
            return String.format(AmberApp.getInstance().getString(R.string.https_string), AmberApp.getInstance().getString(R.string.test_server_host_name));
        } else {
            return String.format(AmberApp.getInstance().getString(R.string.https_string), AmberApp.getInstance().getString(R.string.live_server_host_name));
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext so that classes in secondary dex files can be loaded
        // before onCreate runs.
        MultiDex.install(this);
    }

    public static int getVersionCode() {
        // A fixed constant that is not read from the package manager, so it must be updated by
        // hand to match the build.
        return 69700;
    }

    private void buildJudo(String appId, String apiToken, String apiSecret, int environment, boolean allowAmex) {
        judo = new Judo.Builder()
                .setApiToken(apiToken)
                .setApiSecret(apiSecret)
                .setJudoId(appId)
                .setAmexEnabled(allowAmex)
                .setEnvironment(environment)
                .build();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The bus and instance are set before the server URL is built, because getServerUrl reads
        // resources through getInstance().
        bus = new MainThreadBus();

        sInstance = this;

        registerActivityLifecycleCallbacks(this);
        super.onCreate();

        sInstance = this;

        String serverUrl = getServerUrl();
        String key = null;

        // The key goes with the server chosen above: test builds use appkey_debug and live builds
        // use appkey.
        if (Boolean.valueOf(AmberApp.getInstance().getString(R.string.is_test))) {
            key = getString(R.string.appkey_debug);
        } else {
            key = getString(R.string.appkey);
        }

        component = DaggerAppComponent.builder()
                .appModule(new AppModule(this, serverUrl, key))
                .apiMobitexiModule(new ApiMobitexiModule())
                .build();

        new FlurryAgent.Builder()
                .withLogEnabled(true)
                .build(this, getString(R.string.flurry_api_key));


        // isUnitTesting returns false here, so a subclass that overrides it can skip Crashlytics
        // and database cleanup under tests.
        if (!isUnitTesting()) {
            Fabric.with(this, new Crashlytics());
            AmberDataHelper.tryCleanDB();
        }

        boolean allowAmex = Boolean.valueOf(AmberApp.getInstance().getString(R.string.payments_allow_amex));
        // Test builds always get a Judo client built from the sandbox resources; live builds get
        // one only when payments_live is "true".
        if (Boolean.valueOf(AmberApp.getInstance().getString(R.string.is_test))) {
            buildJudo(getString(R.string.judo_id_sandbox), getString(R.string.judo_token_sandbox), getString(R.string.judo_secret_sandbox), 1, allowAmex);
        } else {
            if (Boolean.valueOf(AmberApp.getInstance().getString(R.string.payments_live))) {
                buildJudo(getString(R.string.judo_id), getString(R.string.judo_token), getString(R.string.judo_secret), 0, allowAmex);
            }
        }
    }

    public AppComponent getComponent() {
        return component;
    }

    public static boolean isNewBookingVisible() {
        return newBookingVisible;
    }

    public static void activityResumed() {
        newBookingVisible = true;
    }

    public static void activityPaused() {
        newBookingVisible = false;
    }

    public static boolean isActivityVisible() {
        return isActive;
    }

    public void signOut() {
        getSettings().setSignedInd(false);
        Intent intent = new Intent(this, RegistrationActivity.class);
        intent.putExtra("signedOut", true);
        // Clearing the task means Back cannot return to a signed-in screen; the "signedOut" extra
        // tells the registration screen how it was reached.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Set true by each activity resume and false by each pause, so the flag reflects the most
        // recent transition.
        isActive = true;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        isActive = false;
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    /**
     * Always false here; it exists as an override point for test builds.
     */
    public boolean isUnitTesting() {
        return false;
    }
}
