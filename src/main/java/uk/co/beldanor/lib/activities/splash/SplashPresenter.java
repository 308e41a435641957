/*
 * Runs the splash screen's startup network work. It builds request bodies from Settings and
 * enqueues calls on the API service, each with a callback task that reports back to this
 * presenter. Each outcome goes to the view only while one is attached. Authentication tokens, the
 * latest app version, the server time and the app configuration are also written into Settings.
 * detachView cancels the calls held in fields and clears the callback objects, and
 * updateNotificationId sends nothing once its callback is gone.
 */
package uk.co.beldanor.lib.activities.splash;

import android.content.Context;
import android.content.pm.PackageManager;

import javax.inject.Inject;

import retrofit2.Call;

import uk.co.beldanor.lib.activities.base.BasePresenter;
import uk.co.beldanor.lib.activities.base.retrofitcallbacks.AppConfigTask;
import uk.co.beldanor.lib.activities.base.retrofitcallbacks.LegacyAuthenticateTask;
import uk.co.beldanor.lib.activities.base.retrofitcallbacks.UpdateNotificationDeviceIdTask;
import uk.co.beldanor.lib.activities.base.retrofitcallbacks.UpdateVersionTask;
import uk.co.beldanor.lib.apimobitexi.ApiMobitexiService;
import uk.co.beldanor.lib.apimobitexi.appconfig.AppConfig;
import uk.co.beldanor.lib.apimobitexi.authenticate.LegacyAuthenticateRequestBody;
import uk.co.beldanor.lib.apimobitexi.authenticate.LegacyAuthenticateResponseBody;
import uk.co.beldanor.lib.apimobitexi.registration.MobileAppRegistrationUpdateAppRequestBody;
import uk.co.beldanor.lib.apimobitexi.registration.MobileAppRegistrationUpdateAppResponseBody;
import uk.co.beldanor.lib.apimobitexi.registration.MobileAppRegistrationUpdateNotificationDeviceIdRequestBody;
import uk.co.beldanor.lib.apimobitexi.registration.MobileAppRegistrationUpdateNotificationDeviceIdResponseBody;
import uk.co.beldanor.lib.app.Settings;
import uk.co.beldanor.lib.networking.CheckServerTimeTask;

public class SplashPresenter extends BasePresenter<SplashContract.View> implements CheckServerTimeTask.CheckServerTimeCallback, UpdateVersionTask.UpdateVersionCallback, LegacyAuthenticateTask.LegacyAuthenticationCallback, SplashContract.Presenter, UpdateNotificationDeviceIdTask.UpdateNotificationDeviceIdTaskCallback, AppConfigTask.Callback {
    Settings mSettings;

    ApiMobitexiService mApiService;

    Context mContext;

    /**
     * Each callback task is built with this presenter as its listener, so one instance receives
     * all the success and failure methods below; detachView sets three of these fields to null.
     */
    UpdateNotificationDeviceIdTask callbackUpdateNotificationId = new UpdateNotificationDeviceIdTask(this);
    UpdateVersionTask callbackUpdateVersion = new UpdateVersionTask(this);
    LegacyAuthenticateTask callbackLegacyAuthenticate = new LegacyAuthenticateTask(this);

    /**
     * Replaced by the task passed into checkServerTime, which registers this presenter as its
     * callback before running.
     */
    CheckServerTimeTask checkServerTimeTask = new CheckServerTimeTask();
    AppConfigTask appConfigTask = new AppConfigTask(this);

    /**
     * Kept so detachView can cancel a request still in flight; each one is overwritten by the next
     * request of the same kind.
     */
    Call<MobileAppRegistrationUpdateNotificationDeviceIdResponseBody> callUpdateNotificationId;
    Call<LegacyAuthenticateResponseBody> callLegacyAuthenticate;
    Call<MobileAppRegistrationUpdateAppResponseBody> callUpdateApp;

    @Inject
    public SplashPresenter(Context context, Settings settings, ApiMobitexiService apiMobitexiService) {
        mSettings = settings;
        mApiService = apiMobitexiService;
        mContext = context;
    }

    @Override
    public void attachView(SplashContract.View mvpView) {
        super.attachView(mvpView);
    }

    @Override
    public void detachView() {
        // Only the three calls stored in fields are cancelled; the app config request is enqueued
        // without keeping its Call, so it keeps running after detach.
        super.detachView();
        if (callUpdateNotificationId != null) {
            callUpdateNotificationId.cancel();
        }
        if (callLegacyAuthenticate != null) {
            callLegacyAuthenticate.cancel();
        }
        if (callUpdateApp != null) {
            callUpdateApp.cancel();
        }

        // Clearing the callbacks drops their references back to this presenter;
        // updateNotificationId checks its callback for null and then skips the request.
        callbackUpdateVersion = null;
        callbackUpdateNotificationId = null;
        callbackLegacyAuthenticate = null;
        checkServerTimeTask = null;
    }

    //region Check server time
    @Override
    public void checkServerTime(String url, CheckServerTimeTask checkServerTimeTask) {
        // The caller supplies the task, so each check can use a fresh one. The callback must be
        // set before execute so that onServerTimeResponse or showNoInternetConnection reaches this
        // presenter.
        this.checkServerTimeTask = checkServerTimeTask;
        checkServerTimeTask.setCallback(this);
        this.checkServerTimeTask.execute(url);
    }
    //endregion

    //region Update notification id
    @Override
    public void updateNotificationId(String notificationId, String appVersion) {
        MobileAppRegistrationUpdateNotificationDeviceIdRequestBody mobileAppRegistrationUpdateNotificationDeviceIdRequestBody = new MobileAppRegistrationUpdateNotificationDeviceIdRequestBody();
        mobileAppRegistrationUpdateNotificationDeviceIdRequestBody.setTaxiCompanyId(mSettings.getTaxiCompanyId());
        mobileAppRegistrationUpdateNotificationDeviceIdRequestBody.setAppVersion(appVersion);
        mobileAppRegistrationUpdateNotificationDeviceIdRequestBody.setOs("0");
        mobileAppRegistrationUpdateNotificationDeviceIdRequestBody.setNotificationDeviceId(notificationId);
        mobileAppRegistrationUpdateNotificationDeviceIdRequestBody.setOsVersion(mSettings.getRunningOsVersion());

        // After detachView this callback is null, so the whole request is skipped rather than
        // enqueued.
        if (callbackUpdateNotificationId != null) {
            callUpdateNotificationId = mApiService.updateNotificationDeviceId(mobileAppRegistrationUpdateNotificationDeviceIdRequestBody);
            callUpdateNotificationId.enqueue(callbackUpdateNotificationId);
        }
    }
    //endregion

    //region Update app version
    @Override
    public void updateAppVersion() {
        MobileAppRegistrationUpdateAppRequestBody mobileAppRegistrationUpdateAppRequestBody = new MobileAppRegistrationUpdateAppRequestBody();
        mobileAppRegistrationUpdateAppRequestBody.setOsVersion(mSettings.getRunningOsVersion());
        // Stored so detachView can cancel it; the result comes back through onUpdateVersionSuccess
        // or onUpdateVersionFailure.
        callUpdateApp = mApiService.updateApp(mobileAppRegistrationUpdateAppRequestBody);
        callUpdateApp.enqueue(callbackUpdateVersion);
    }
    //endregion

    //region Authentication
    @Override
    public void legacyAuthenticate() {
        LegacyAuthenticateRequestBody authenticateRequestBody = new LegacyAuthenticateRequestBody();
        authenticateRequestBody.setUuid(mSettings.obtainUuid());
        authenticateRequestBody.setOsVersion(mSettings.getRunningOsVersion());

        // The result comes back through onAuthenticationSuccess or onAuthenticationFailure; only
        // success changes Settings.
        callLegacyAuthenticate = mApiService.legacyAuthenticate(authenticateRequestBody);
        callLegacyAuthenticate.enqueue(callbackLegacyAuthenticate);
    }
    //endregion

    //region Callback methods from API calls
    @Override
    public void onUpdateNotificationIdSuccess(MobileAppRegistrationUpdateNotificationDeviceIdResponseBody mobileAppRegistrationUpdateNotificationDeviceIdResponseBody) {
        if (getView() != null){
            getView().onUpdateNotificationIdSuccess(mobileAppRegistrationUpdateNotificationDeviceIdResponseBody);
        }
    }

    @Override
    public void onUpdateNotificationIdFailure(MobileAppRegistrationUpdateNotificationDeviceIdResponseBody mobileAppRegistrationUpdateNotificationDeviceIdResponseBody) {
        if (getView() != null){
            getView().onUpdateNotificationIdFailure(mobileAppRegistrationUpdateNotificationDeviceIdResponseBody);
        }
    }

    @Override
    public void onAuthenticationSuccess(LegacyAuthenticateResponseBody legacyAuthenticateResponseBody) {
        // The tokens are stored only while a view is attached, so a success that arrives after
        // detach saves nothing.
        if (getView() != null) {
            mSettings.setAccessToken(legacyAuthenticateResponseBody.getAccessToken());
            mSettings.setRefreshToken(legacyAuthenticateResponseBody.getRefreshToken());
            getView().onAuthenticationSuccess(legacyAuthenticateResponseBody);
        }
    }

    @Override
    public void onAuthenticationFailure(LegacyAuthenticateResponseBody legacyAuthenticateResponseBody) {
        if (getView() != null) {
            getView().onAuthenticationFailure(legacyAuthenticateResponseBody);
        }
    }

    @Override
    public void onUpdateVersionSuccess(MobileAppRegistrationUpdateAppResponseBody mobileAppRegistrationUpdateAppResponseBody) {
        // The stored version is read before it is overwritten so the view can compare old and new.
        // For example, stored "1.0" with installed "1.1" saves "1.1" and passes "1.0" to the view.
        // Settings is updated even when no view is attached.
        String oldVersion = mSettings.getLatestAppVersion();
        mSettings.setLatestAppVersion(getCurrentAppVersion());

        if (getView() != null) {
            getView().onUpdateAppVersionSuccess(mobileAppRegistrationUpdateAppResponseBody, oldVersion);
        }
    }

    @Override
    public void onUpdateVersionFailure(MobileAppRegistrationUpdateAppResponseBody mobileAppRegistrationUpdateAppResponseBody) {
        if (getView() != null) {
            getView().onUpdateAppVersionFailure(mobileAppRegistrationUpdateAppResponseBody);
        }
    }

    @Override
    public void onServerTimeResponse(String serverTime) {
        // The server time string is saved as the card expiration date, and only while a view is
        // attached.
        if (getView() != null) {
            mSettings.setCardExpirationDate(serverTime);
            getView().onServerTimeResponse();
        }
    }

    @Override
    public void showNoInternetConnection() {
        if (getView() != null) {
            getView().showNoInternetConnection();
        }
    }
    //endregion

    //region Other methods

    @Override
    public String getCurrentAppVersion() {
        // Returns the installed package's versionName, or the empty string if the package lookup
        // throws.
        String currentAppVersionName = "";

        try {
            currentAppVersionName = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return currentAppVersionName;
    }
    //endregion

    @Override
    public void checkForAppConfig() {

        // When Settings reports that no check is due, the view is told straight away, so startup
        // goes on without a request.
        if (mSettings.shouldCheckAppConfig())
            mApiService.getAppConfig().enqueue(appConfigTask);
        else {
            if (getView() != null)
                getView().appConfigChecked();
        }
    }

    @Override
    public void networkError() {
        // A network error from the config request shows the same no-connection message as the
        // other requests.
        if (getView() != null)
            getView().showNoInternetConnection();
    }

    @Override
    public void success(AppConfig appConfig) {

        // The view is notified before the configuration and the current time in milliseconds are
        // saved. Both are saved even with no view attached.
        if (getView() != null)
            getView().appConfigChecked();

        mSettings.setAppConfig(appConfig);
        mSettings.setAppConfigCheckTimestamp(System.currentTimeMillis());
    }

    @Override
    public void failure(AppConfig appConfig) {

        // A failed fetch still lets startup go on, but leaves the stored configuration and check
        // timestamp unchanged.
        if (getView() != null)
            getView().appConfigChecked();
    }
}
