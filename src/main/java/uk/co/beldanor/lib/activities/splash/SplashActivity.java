/*
 * Holds the splash screen until seven independent startup steps have finished, then routes the
 * user to confirmation, onboarding, tipping, home or registration. onCreate starts every step: a
 * minimum display timer, push-notification registration, token authentication, app-version
 * reporting, a server-time check, an app-config check and a dynamic-link lookup. Each step,
 * whether it succeeds or fails, sets its own boolean flag and posts a message to the handler, so
 * handleMessage re-evaluates all flags on the main thread after each one. The presenter is
 * attached before any request is made and detached in onDestroy, and its callbacks feed the flags
 * through the SplashContract.View methods.
 */
package uk.co.beldanor.lib.activities.splash;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import com.appsee.Appsee;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;

import java.io.IOException;

import javax.inject.Inject;
import javax.inject.Named;

import uk.co.beldanor.lib.R;
import uk.co.beldanor.lib.activities.confirmation.ConfirmationActivity;
import uk.co.beldanor.lib.activities.home.HomeActivity;
import uk.co.beldanor.lib.activities.onboarding.CardActivity;
import uk.co.beldanor.lib.activities.patterns.AmberActivity;
import uk.co.beldanor.lib.activities.registration.RegistrationActivity;
import uk.co.beldanor.lib.activities.tipdriver.TipDriverActivity;
import uk.co.beldanor.lib.apimobitexi.ApiMobitexiService;
import uk.co.beldanor.lib.apimobitexi.authenticate.LegacyAuthenticateResponseBody;
import uk.co.beldanor.lib.apimobitexi.registration.MobileAppRegistrationUpdateAppResponseBody;
import uk.co.beldanor.lib.apimobitexi.registration.MobileAppRegistrationUpdateNotificationDeviceIdResponseBody;
import uk.co.beldanor.lib.app.AmberApp;
import uk.co.beldanor.lib.app.Settings;
import uk.co.beldanor.lib.db.AmberDataHelper;
import uk.co.beldanor.lib.db.entities.Card;
import uk.co.beldanor.lib.db.entities.NotificationMessage;
import uk.co.beldanor.lib.di.components.ActivityComponent;
import uk.co.beldanor.lib.di.components.DaggerActivityComponent;
import uk.co.beldanor.lib.di.module.ActivityModule;
import uk.co.beldanor.lib.domain.CardsDatabase;
import uk.co.beldanor.lib.gcm.AmberGCMUtilites;
import uk.co.beldanor.lib.networking.CheckServerTimeTask;
import uk.co.beldanor.lib.networking.NetworkingUtils;
import uk.co.beldanor.lib.utils.AmberLog;
import uk.co.beldanor.lib.utils.Analytics;
import uk.co.beldanor.lib.utils.DevUtils;

public class SplashActivity extends AmberActivity implements Handler.Callback, SplashContract.View {
    /**
     * Created in onCreate with this activity as its callback, so every posted message ends up in
     * handleMessage on the main thread that created it.
     */
    private static Handler mHandler;

    private static final int MSG_TIMEOUT = 0;
    private static final int MSG_REGISTER_PUSH_NOTIFICATION = 1;
    /**
     * Posted by every finished startup step; handleMessage only special-cases MSG_TIMEOUT, so any
     * other message just triggers a fresh check of the flags.
     */
    private static final int MSG_ACQUIRED_ACCESS_TOKEN = 1;

    /**
     * Minimum time in milliseconds the splash stays up, enforced by the delayed MSG_TIMEOUT that
     * sets isTimeGone.
     */
    private static final int TIMEOUT = 1000;

    /**
     * Each flag marks one startup step as finished, not as successful; all seven must be true
     * before handleMessage navigates anywhere.
     */
    private boolean isTimeGone = false;
    /**
     * Volatile because storeRegistrationId sets it on the AsyncTask background thread while
     * handleMessage reads it on the main thread.
     */
    private volatile boolean isRegistered = false;
    private boolean hasRefreshToken = false;
    private boolean hasUpdatedVersion = false;
    private boolean hasServerTime = false;
    private boolean hasCheckedAppConfig = false;
    private boolean hasDynamicLink = false;

    GoogleCloudMessaging gcm;
    String regid;
    String referralCode;
    Context context;
    ActivityComponent component;

    @Inject
    @Named("LegacyRetrofit")
    ApiMobitexiService mApiService;
    @Inject
    Settings mSettings;
    @Inject
    SplashPresenter mPresenter;
    @Inject
    CardsDatabase cardsDatabase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler must exist before the steps below start, since several of them post to it
        // synchronously from within onCreate.
        mHandler = new Handler(this);

        context = getApplicationContext();
        component = DaggerActivityComponent.builder()
                .appComponent(AmberApp.getInstance().getComponent())
                .activityModule(new ActivityModule(this))
                .build();
        component.inject(this);

        // Attached before the presenter calls below, whose results come back through this view's
        // callbacks.
        mPresenter.attachView(this);

        // Check device for Play Services APK; if present, proceed with setup.
        if (DevUtils.checkPlayServices(context, this)) {
            setContentView(R.layout.actv_splash);
            if (Boolean.valueOf(getString(R.string.appsee_active)))
                Appsee.start(context.getString(R.string.appsee_api_key));

            // Starts the minimum display timer; the gate cannot open before this message arrives,
            // even if every other step has already finished.
            mHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, TIMEOUT);
            registerForPushNotification();
        } else {
            Toast.makeText(SplashActivity.this, R.string.msg_no_play, Toast.LENGTH_SHORT).show();
        }

        // Authenticates only a signed-in user who has no refresh token and is not waiting for a
        // confirmation code.
        if (mSettings.isSignedIn() && mSettings.getRefreshToken().isEmpty() && !mSettings.isWaitingForCode())
            mPresenter.legacyAuthenticate();
        else {
            // In every other case the step is marked done at once and the gate re-checked, so
            // skipping authentication never holds the splash.
            hasRefreshToken = true;
            mHandler.sendEmptyMessage(MSG_ACQUIRED_ACCESS_TOKEN);
        }

        // Reports the app version only when not waiting for a code, an access token exists, and
        // the stored latest version is empty or differs in any character from the presenter's
        // current version; equal strings skip the request.
        if (!mSettings.isWaitingForCode() && !mSettings.getAccessToken().isEmpty() && (mSettings.getLatestAppVersion().isEmpty() || !mPresenter.getCurrentAppVersion().equals(mSettings.getLatestAppVersion())))
            mPresenter.updateAppVersion();
        else {
            hasUpdatedVersion = true;
            mHandler.sendEmptyMessage(MSG_ACQUIRED_ACCESS_TOKEN);
        }

        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.setStatusBarColor(getResources().getColor(R.color.actionbar_overlay));
        }

        // hasServerTime and hasCheckedAppConfig are set only in onServerTimeResponse and
        // appConfigChecked, so the presenter has to call those back for the gate to open.
        mPresenter.checkServerTime("https://google.com", new CheckServerTimeTask());
        mPresenter.checkForAppConfig();

        // Both listeners mark the step done, so a missing or failed link only delays startup until
        // the lookup answers.
        FirebaseDynamicLinks.getInstance()
            .getDynamicLink(getIntent())
            .addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
                @Override
                public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                    Uri deepLink = null;
                    if (pendingDynamicLinkData != null) {
                        deepLink = pendingDynamicLinkData.getLink();
                        // A link without a referralCode parameter, or with an empty one, leaves
                        // referralCode null, and startRegistration then passes null on.
                        String code = deepLink != null ? deepLink.getQueryParameter("referralCode") : null;
                        if (code != null && !code.isEmpty()) {
                            referralCode = code.substring(0, code.length() - 1);
                        }
                    }
                    hasDynamicLink = true;
                    mHandler.sendEmptyMessage(MSG_ACQUIRED_ACCESS_TOKEN);
                }
            })
            .addOnFailureListener(this, new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    hasDynamicLink = true;
                    mHandler.sendEmptyMessage(MSG_ACQUIRED_ACCESS_TOKEN);
                    Log.w("RegistrationActv", "getDynamicLink:onFailure", e);
                }
            });
    }


    @Override
    public boolean handleMessage(Message msg) {
        // Any message other than MSG_TIMEOUT changes no state here; its only effect is to reach
        // the flag check below.
        switch (msg.what) {
            case MSG_TIMEOUT:
                isTimeGone = true;
                break;
        }

        // Returns without navigating while any step is still outstanding; whichever step finishes
        // last triggers the routing below.
        if (!isTimeGone || !isRegistered || !hasRefreshToken || !hasUpdatedVersion || !hasServerTime || !hasDynamicLink || !hasCheckedAppConfig)
            return false;

        // A signed-in user still waiting for a confirmation code goes to ConfirmationActivity
        // without a back arrow; this branch finishes the activity itself and returns early.
        if (AmberApp.getSettings().isSignedIn() && AmberApp.getSettings().isWaitingForCode()) {
            Intent intent = new Intent(SplashActivity.this, ConfirmationActivity.class);
            intent.putExtra("displayBackArrow", false);
            startActivity(intent);
            finish();

            return false;
        } else if (AmberApp.getSettings().isSignedIn()) {
            //Appsee
            AmberApp.checkAppseeUserId();

            // Onboarding takes priority when payments are enabled and the card first-launch
            // setting is true; next, with tipping enabled, an unopened tip message leads to
            // TipDriverActivity; otherwise the user lands on HomeActivity.
            if (Boolean.valueOf(AmberApp.getInstance().getString(R.string.payments_active)) &&
                    AmberApp.getSettings().getCardFirstLaunch()) {
                startOnBoarding();
            } else if (Boolean.valueOf(AmberApp.getInstance().getString(R.string.tip_driver))) {
                NotificationMessage messageTipNotOpened = AmberDataHelper.getMessageTipNotOpened();

                if (messageTipNotOpened != null)
                    startTipper(messageTipNotOpened);
                else
                    startHomeActivity();
            } else {
                startHomeActivity();
            }
        } else {
            startRegistration();
        }
        // Reached by every branch except the confirmation one above, which finishes on its own.
        finish();
        return false;
    }

    private void startTipper(NotificationMessage messageTipNotOpened) {
        // Resets the stored expired-card id to -1; only startHomeActivity ever stores a real card
        // id there.
        AmberApp.getSettings().setExpiredCard(-1L);

        // does user has a valid card
        Card tempCard = null;
        for (Card card : cardsDatabase.getCardsArray()) {
            tempCard = card;
            if (!tempCard.isExpired(mSettings.getCardExpirationDate())) {
                break;
            }
        }

        Intent intent = new Intent(SplashActivity.this, TipDriverActivity.class);
        intent.putExtra("forceCard", false);
        intent.putExtra("messageId", messageTipNotOpened.mDbId);

        startActivity(intent);
        overridePendingTransition(R.anim.pull_up_from_bottom, R.anim.do_nothing);
    }

    private void startHomeActivity() {
        AmberApp.getSettings().setExpiredCard(-1L);

        // does user has a valid card
        Card tempCard = null;
        // Cards are scanned in the order getCardsArray returns them and the scan stops at the
        // first expired one: with cards valid, expired A, expired B, card A is sent as the
        // "expired" extra and its _id saved, and B is never examined.
        for (Card card : cardsDatabase.getCardsArray()) {
            tempCard = card;
            if (tempCard.isExpired(mSettings.getCardExpirationDate())) {

                // if not then pass the expired card on to the home screen
                Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
                intent.putExtra("expired", tempCard);
                AmberApp.getSettings().setExpiredCard(tempCard._id);

                startActivity(intent);
                overridePendingTransition(R.anim.pull_up_from_bottom, R.anim.do_nothing);

                return;

            }
        }

        // Reached only when no card is expired or there are no cards, so the stored expired id
        // stays at -1.
        startActivity(new Intent(SplashActivity.this, HomeActivity.class));
        overridePendingTransition(R.anim.pull_up_from_bottom, R.anim.do_nothing);
    }

    private void startOnBoarding() {
        startActivity(new Intent(SplashActivity.this, CardActivity.class));
        overridePendingTransition(R.anim.pull_up_from_bottom, R.anim.do_nothing);
    }

    private void startRegistration() {
        // The company id comes from string resources and is saved to settings before either screen
        // opens.
        String taxi_company_id = getResources().getString(R.string.taxi_company_id);
        Class activity = RegistrationActivity.class;

        AmberApp.getSettings().setTaxiCompanyId(taxi_company_id);

        // A user who is not signed in but is waiting for a code goes to ConfirmationActivity
        // instead, still with the back arrow and any referral code.
        if (AmberApp.getSettings().isWaitingForCode())
            activity = ConfirmationActivity.class;

        Intent registartionIntent = new Intent(SplashActivity.this, activity);
        registartionIntent.putExtra("displayBackArrow", true);
        registartionIntent.putExtra("referralCode", referralCode);
        startActivity(registartionIntent);
    }

    private void registerForPushNotification() {
        gcm = GoogleCloudMessaging.getInstance(this);
        regid = getRegistrationId(context);
        AmberLog.d("AMBER GCM", "Registration code is " + regid);

        // An empty id from getRegistrationId, whether never stored or stored under another app
        // version, forces a new registration in the background.
        if (regid.isEmpty()) {
            if (!NetworkingUtils.isOnline(SplashActivity.this)) {
                // The offline toast is only a notice; registration is still attempted.
                Toast.makeText(SplashActivity.this, R.string.msg_newtwork_unavailable, Toast.LENGTH_SHORT).show();
            }
            registerInBackground();
        } else {
            // A reusable stored id completes the step at once, with no network call.
            isRegistered = true;
            mHandler.sendEmptyMessage(MSG_ACQUIRED_ACCESS_TOKEN);
        }
    }

    private String getRegistrationId(Context context) {
        final SharedPreferences prefs = AmberGCMUtilites.getGCMPreferences(context);
        // An absent regId reads as an empty string, which callers treat as not registered.
        String registrationId = prefs.getString("regId", "");

        if (registrationId.isEmpty()) {
            return "";
        }

        // A stored registration ID is discarded when the app version has changed.
        int registeredVersion = prefs.getInt("appVersion", Integer.MIN_VALUE);
        int currentVersion = getAppVersion(context);
        if (registeredVersion != currentVersion) {
            return "";
        }

        return registrationId;
    }

    /**
     * Returns the installed versionCode, which is stored next to the registration id and compared
     * with it on later launches.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // The checked exception is rethrown unchecked, so a failure here crashes the caller
            // instead of yielding a version.
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    private void registerInBackground() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String msg = "";
                try {
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(context);
                    }
                    // Any earlier registration is dropped before a new id is requested from the
                    // sender configured in settings.
                    gcm.unregister();
                    regid = gcm.register(AmberApp.getSettings().getGCMSender());
                    Log.d("AMBER", "SENDER " + AmberApp.getSettings().getGCMSender());
                    Log.d("AMBER", "REG ID " + regid);
                    msg = "Device registered, registration ID=" + regid;

                    // Only a signed-in user's new id and versionCode are sent to the server
                    // through the presenter; the id is stored either way.
                    if (AmberApp.getSettings().isSignedIn ()) {
                        PackageInfo pInfo = getPackageManager ().getPackageInfo (getPackageName (), 0);
                        mPresenter.updateNotificationId (regid, String.valueOf (pInfo.versionCode));
                    }

                    // Persist the regID - no need to register again.
                    storeRegistrationId(context, regid);
                } catch (IOException ex) {
                    // On either exception storeRegistrationId is skipped, so nothing is saved and
                    // the next launch registers again; msg only records the error text.
                    msg = "Error :" + ex.getMessage();
                }

                catch (PackageManager.NameNotFoundException e) {
                    msg = "Error :" + e.getMessage();
                }

                return msg;
            }

            @Override
            protected void onPostExecute(String msg) {
                // Runs on the main thread after the attempt, whatever its outcome, marks the step
                // done and re-checks the gate, so a failed registration does not hold the splash.
                isRegistered = true;
                mHandler.sendEmptyMessage(MSG_ACQUIRED_ACCESS_TOKEN);
            }
        }.execute(null, null, null);
    }

    private void storeRegistrationId(Context context, String regId) {
        final SharedPreferences prefs = AmberGCMUtilites.getGCMPreferences(context);
        int appVersion = getAppVersion(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("regId", regId);
        editor.putInt("appVersion", appVersion);
        // commit writes synchronously, and this runs on the AsyncTask background thread, so the
        // main thread does not wait on the disk.
        editor.commit();

        // Set after the write, so on success the step counts as done once the id is persisted.
        isRegistered = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        mPresenter.detachView();

        // Passing null removes every pending message, including a timeout that has not fired, so
        // handleMessage does not run for a destroyed activity.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Play Services are checked again each time the activity returns to the foreground; the
        // result is not used here.
        DevUtils.checkPlayServices(context, this);
    }

    @Override
    public void onAuthenticationSuccess(LegacyAuthenticateResponseBody pResponseBody) {
        hasRefreshToken = true;
        mHandler.sendEmptyMessage(MSG_ACQUIRED_ACCESS_TOKEN);
    }

    @Override
    public void onAuthenticationFailure(
            LegacyAuthenticateResponseBody pResponseBody) {
        // Failure also marks the step done, so a failed authentication does not keep the splash
        // open.
        hasRefreshToken = true;
        mHandler.sendEmptyMessage(MSG_ACQUIRED_ACCESS_TOKEN);
    }

    @Override
    public void onUpdateNotificationIdSuccess(
            MobileAppRegistrationUpdateNotificationDeviceIdResponseBody pResponseBody) {
        //Do nothing
    }

    @Override
    public void onUpdateNotificationIdFailure(
            MobileAppRegistrationUpdateNotificationDeviceIdResponseBody pResponseBody) {
        //Do nothing
    }

    @Override
    public void onUpdateAppVersionSuccess(
            MobileAppRegistrationUpdateAppResponseBody pResponseBody, String newVersion) {
        Analytics.logAppVersionUpdated(true, newVersion);
        hasUpdatedVersion = true;
        mHandler.sendEmptyMessage(MSG_ACQUIRED_ACCESS_TOKEN);
    }

    @Override
    public void onUpdateAppVersionFailure(
            MobileAppRegistrationUpdateAppResponseBody pResponseBody) {
        // Logged with the stored latest version because no new version is passed on failure; the
        // step still counts as done.
        Analytics.logAppVersionUpdated(false, mSettings.getLatestAppVersion());
        hasUpdatedVersion = true;
        mHandler.sendEmptyMessage(MSG_ACQUIRED_ACCESS_TOKEN);
    }

    @Override
    public void onServerTimeResponse() {
        // These two callbacks carry no data; they only mark their steps done and re-check the
        // gate.
        hasServerTime = true;
        mHandler.sendEmptyMessage(MSG_ACQUIRED_ACCESS_TOKEN);
    }

    @Override
    public void appConfigChecked() {
        hasCheckedAppConfig = true;
        mHandler.sendEmptyMessage(MSG_ACQUIRED_ACCESS_TOKEN);
    }
}
