/*
 * Drives the registration screen by storing the user's details once they pass validation, building
 * a registration request from them and from Settings, and sending it asynchronously.
 * validateRegistrationData must succeed before runRegistration, because runRegistration reads the
 * phone number, name and email that validation stores. The RegistrationTask callback passes the
 * result back to onRegistrationSuccess or onRegistrationFailure. Those methods save the sent
 * details to Settings and update the view. detachView cancels the pending call and drops the
 * callback.
 */
package uk.co.beldanor.lib.activities.registration;

import android.content.pm.PackageInfo;

import javax.inject.Inject;

import retrofit2.Call;

import uk.co.beldanor.lib.activities.base.BasePresenter;
import uk.co.beldanor.lib.activities.base.retrofitcallbacks.RegistrationTask;
import uk.co.beldanor.lib.apimobitexi.ApiMobitexiService;
import uk.co.beldanor.lib.apimobitexi.registration.RegistrationRegisterRequestBody;
import uk.co.beldanor.lib.apimobitexi.registration.RegistrationRegisterResponseBody;
import uk.co.beldanor.lib.app.Settings;

public class RegistrationPresenter extends BasePresenter<RegistrationContract.View> implements RegistrationTask.RegistrationCallback, RegistrationContract.Presenter {

    ApiMobitexiService mApiService;
    Settings mSettings;
    /**
     * The request body is one object held for the presenter's lifetime and filled in by
     * runRegistration, and onRegistrationSuccess later reads back the values that were sent from
     * it.
     */
    RegistrationRegisterRequestBody requestBody = new RegistrationRegisterRequestBody();
    private Call<RegistrationRegisterResponseBody> call;
    private RegistrationTask registrationRegisterCallback = new RegistrationTask(this);
    private String phoneNumber;
    private String name;
    private String email;
    /**
     * Records whether the last validation passed, and handleDoneBtnVisibility uses it to keep the
     * done button hidden until then.
     */
    boolean isValidated = false;

    @Inject
    public RegistrationPresenter(Settings settings, ApiMobitexiService apiService) {
        mSettings = settings;
        mApiService = apiService;

    }

    /**
     * Cancelling the pending call keeps a result from arriving for a view that has gone, and the
     * callback reference is released with it.
     */
    @Override
    public void detachView() {
        super.detachView();
        if (call != null) {
            call.cancel();
        }
        registrationRegisterCallback = null;
    }

    @Override
    public void attachView(RegistrationContract.View view) {
        super.attachView(view);
    }

    @Override
    public void displayPrivacyPolicy() {
        if (getView() != null) {
            getView().showPrivacyPolicy();
        }
    }

    @Override
    public void displayTac() {
        if (getView() != null) {
            getView().showTac();
        }
    }

    @Override
    public void handleDoneClick() {
        getView().onConfirm();
    }

    /**
     * Any argument equal to "-1" fails validation, and only when all three differ are they stored
     * for runRegistration and the done button shown; for example ("0123", "x", "-1") hides the
     * button and leaves the previously stored values as they were.
     */
    @Override
    public void validateRegistrationData(String telephone, String name, String email) {
        if (!telephone.equals("-1") && !name.equals("-1") && !email.equals("-1")) {
            isValidated = true;
            this.phoneNumber = telephone;
            this.name = name;
            this.email = email;
            getView().displayDoneBtn();
        } else {
            isValidated = false;
            getView().hideDoneBtn();
        }
    }

    /**
     * Only ever hides the button; showing it is left to a successful validateRegistrationData.
     */
    @Override
    public void handleDoneBtnVisibility() {
        if (!isValidated) {
            getView().hideDoneBtn();
        }
    }

    @Override
    public void setValidated(boolean isValidated) {
        if (isValidated) {
            this.isValidated = true;
        } else {
            this.isValidated = false;
        }
    }

    @Override
    public void runRegistration(PackageInfo pInfo, String deviceID) {

        // Check if the registering device is different to the last one
        if (mSettings.getPhoneNumber() != null && !phoneNumber.equals(mSettings.getPhoneNumber())) {
            mSettings.clearUuid();
        }

        requestBody.setUuid(mSettings.obtainUuid());
        requestBody.setOsVersion(mSettings.getRunningOsVersion());
        requestBody.setOs("0");
        requestBody.setName(name);
        requestBody.setTaxiCompanyId(mSettings.getTaxiCompanyId());
        requestBody.setTelephone(phoneNumber);
        // An empty email is not set on the request, and onRegistrationSuccess saves an email only
        // when the request holds one.
        if (!email.isEmpty()) {
            requestBody.setEmail(email);
        }
        requestBody.setNotificationDeviceId(deviceID);
        // The integer versionCode is sent as its decimal string, so 42 becomes "42".
        requestBody.setAppVersion(String.valueOf(pInfo.versionCode));

        // The call is kept in a field so detachView can cancel it while it is in flight.
        call = mApiService.register(requestBody);

        call.enqueue(registrationRegisterCallback);
        // The progress UI shown here is cleared by the success, failure and no-connection paths
        // through displayUiInProgress(false).
        getView().displayInProgressUi(true);

    }

    @Override
    public void dismissSignoutDialog() {
        if (getView() != null) {
            getView().dismissSignoutDialog();
        }
    }

    public void displayUiInProgress(boolean inProgress) {
        if (getView() != null) {
            getView().displayInProgressUi(inProgress);
        }
    }

    /**
     * Progress is turned off before the message appears, so the spinner never stays up behind it.
     */
    @Override
    public void showNoInternetConnection() {
        if (getView() != null) {
            displayUiInProgress(false);
            getView().showNoInternetConnection();
        }
    }


    @Override
    public void onRegistrationSuccess(RegistrationRegisterResponseBody response) {

        // The details are saved even when the view has detached, because only the view updates
        // below are guarded.
        mSettings.setPhoneNumber(requestBody.getTelephone());
        mSettings.setUserName(requestBody.getName());
        if (requestBody.getEmail() != null) {
            mSettings.setUserMail(requestBody.getEmail().toString());
        }

        if (getView() != null) {
            displayUiInProgress(false);
            getView().onRegistrationSuccess();
        }
    }

    @Override
    public void onRegistrationFailure() {
        if (getView() != null) {
            displayUiInProgress(false);
            getView().onRegistrationFailure();
        }
    }


}
