/*
 * Declares the two sides of the confirmation screen. View, extending the base view, is what the
 * presenter can ask of the screen: read the code, toggle the Done button, show progress, resend
 * controls and results, and navigate. Presenter is what the screen forwards to it: client data,
 * code entry, mode flags, back, home and resend presses, and where to go after success.
 */
package uk.co.beldanor.lib.activities.confirmation;

public interface ConfirmationContract {

    interface View extends uk.co.beldanor.lib.activities.base.View {

        String getPassCode();

        void showDoneBtn();

        void hideDoneBtn();

        /**
         * Lets the presenter run the platform back action after the screen has routed the press to
         * it.
         */
        void superPressBack();

        void openRegistartionActivity();

        void setResultOk();

        void displayInProgressUi(boolean show);

        void displayResend();

        void onConfirmationSuccess();

        void onConfirmationFailure(String msg);

        void openOnBoardingActivity();

        void openHomeActivity();

        void openResendActivity();
        void showNoInternetConnection();
    }


    interface Presenter {
        void onPassCodeEntered(String code);
        void setClientData(String phoneNumber, String name, String email, String referralCode);

        void confirmRegistration();

        void connectHandler();

        void setWaitingForCode(boolean isWaiting);

        void setEnteredPassCode(boolean isPassCodeEntered);

        void setConfirmRegMode(boolean isModeRegistration);

        void handleOnBackPressed();

        void handleOnHome();

        void handleResend();

        void startHomeActivity();

        void startOnBoarding();
    }


}
