/*
 * Declares the calls between the terms and conditions screen and its presenter: the view shows
 * text, progress and errors, and the presenter starts the fetch.
 */
package uk.co.beldanor.lib.activities.termsandconditions;

public class TermsAndConditionsContract {

    interface View extends uk.co.beldanor.lib.activities.base.View{
        void setTermsAndConditionsText(String termsAndConditions);
        void displayProgressBar(boolean display);
        void displayError(boolean display);
        void showNoInternetConnection();
    }

    interface Presenter{

        void getTermsAndConditionsText();
    }
}
