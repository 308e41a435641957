/*
 * Defines the calls between the number confirmation screen and its presenter: the view shows
 * progress and outcomes, and the presenter resends the PIN and releases its request.
 */
package uk.co.beldanor.lib.activities.confirmNumber;

import android.content.pm.PackageInfo;

public interface ConfirmNumberContract {
    interface View extends uk.co.beldanor.lib.activities.base.View {


        void displayInProgressUi(boolean inProgress);

        void onRegistrationSuccess();

        void onRegistrationFailure(String s);

        public void showNoInternetConnection();
        

    }

    interface Presenter {

        void detachView();

        void resendPin(String phoneNumber, String username, String email, PackageInfo pInfo, String regId);
    }
}
