/*
 * Pairs the screen-side callbacks with the single presenter request used by the my-details screen.
 */
package uk.co.beldanor.lib.activities.mydetails;

import uk.co.beldanor.lib.apimobitexi.registration.RegistrationRegisterResponseBody;

public class MyDetailsContract {

    /**
     * Interface communicating between view and presenter.
     */
    public interface View extends uk.co.beldanor.lib.activities.base.View {
        void openConfirmation();

        void onUpdateTaskSuccess(RegistrationRegisterResponseBody body);

        void onUpdateTaskFailure();

    }

    /**
     * Interface communicating between presenter and view.
     */
    public interface Presenter {
        /**
         * The activity validates the values before calling; versionName and devId go unchanged
         * into the request body.
         */
        void updateTask(String name, String phoneNumber, String email, String versionName, String devId);
    }
}
