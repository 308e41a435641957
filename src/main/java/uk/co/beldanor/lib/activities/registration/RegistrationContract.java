/*
 * Pairs the two sides of the registration screen. The View methods are the callbacks that change
 * UI state and navigate, and the Presenter methods are called by the activity on user actions and
 * on each validation pass.
 */
package uk.co.beldanor.lib.activities.registration;

import android.content.pm.PackageInfo;

public interface RegistrationContract {

    interface View extends uk.co.beldanor.lib.activities.base.View{
        void displayInProgressUi(boolean isInProgressUi);

        void onRegistrationSuccess();

        void onRegistrationFailure();

        void dismissSignoutDialog();

        void onConfirm();

        void showPrivacyPolicy();

        void showTac();

        void showNoInternetConnection();

        void displayDoneBtn();

        void hideDoneBtn();
    }

    interface Presenter {
        /**
         * Takes this app's package info and the push token; the activity passes an empty string
         * when no token is stored.
         */
        void runRegistration(final PackageInfo pInfo, final String gcmToken);

        void dismissSignoutDialog();

        void displayPrivacyPolicy();

        void displayTac();

        void handleDoneBtnVisibility();

        void handleDoneClick();

        void validateRegistrationData(String number, String name, String email);

        /**
         * The activity calls this with false whenever a validation pass throws.
         */
        void setValidated(boolean b);
    }

}
