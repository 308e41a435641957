/*
 * Pairs the splash screen view with its presenter: the presenter starts the startup requests and
 * the view receives one callback per outcome, which the activity uses to mark that step finished.
 */
package uk.co.beldanor.lib.activities.splash;

import uk.co.beldanor.lib.apimobitexi.authenticate.LegacyAuthenticateResponseBody;
import uk.co.beldanor.lib.apimobitexi.registration.MobileAppRegistrationUpdateAppResponseBody;
import uk.co.beldanor.lib.apimobitexi.registration.MobileAppRegistrationUpdateNotificationDeviceIdResponseBody;
import uk.co.beldanor.lib.networking.CheckServerTimeTask;

public interface SplashContract {
    interface View extends uk.co.beldanor.lib.activities.base.View {
        /**
         * For authentication and version updates, SplashActivity treats success and failure alike
         * as completion of the step.
         */
        void onAuthenticationSuccess(LegacyAuthenticateResponseBody pResponseBody);
        void onAuthenticationFailure(LegacyAuthenticateResponseBody pResponseBody);
        void onUpdateNotificationIdSuccess(MobileAppRegistrationUpdateNotificationDeviceIdResponseBody pResponseBody);
        void onUpdateNotificationIdFailure(MobileAppRegistrationUpdateNotificationDeviceIdResponseBody pResponseBody);
        void onUpdateAppVersionSuccess(MobileAppRegistrationUpdateAppResponseBody pResponseBody, String pNewVersion);
        void onUpdateAppVersionFailure(MobileAppRegistrationUpdateAppResponseBody pResponseBody);
        void onServerTimeResponse();
        void appConfigChecked();
        void showNoInternetConnection();
    }

    interface Presenter {
        void legacyAuthenticate();
        void updateNotificationId(String pNotificationId, String pVersionCode);
        void updateAppVersion();
        String getCurrentAppVersion();
        /**
         * Takes the URL to query and the task to run it with; SplashActivity passes a new
         * CheckServerTimeTask on each call and waits for onServerTimeResponse.
         */
        void checkServerTime(String mTimeUrl, CheckServerTimeTask checkTime);
        void checkForAppConfig();
    }
}
