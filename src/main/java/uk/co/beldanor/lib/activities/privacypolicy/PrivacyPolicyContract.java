/*
 * Declares both sides of the privacy policy screen: the presenter offers a single request for the
 * text, and the view receives the progress, text, no-connection and error callbacks that the
 * request produces.
 */
package uk.co.beldanor.lib.activities.privacypolicy;

public interface PrivacyPolicyContract {

    interface Presenter {

        void getPrivacyPolicyText();
    }

    interface View extends uk.co.beldanor.lib.activities.base.View {
        void displayProgressBar(boolean display);

        void setPrivacyPolicyText(String result);

        void showNoInternetConnection();

        void displayError(boolean display);
    }

}
