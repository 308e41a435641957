/*
 * Sends a device registration that resends the confirmation PIN and, on success, saves the
 * confirmed details into Settings. resendPin builds the request body and keeps both it and the
 * Call in fields. It then shows progress and enqueues the call with a ConfirmNumberTask that holds
 * this presenter as its callback. onRegistrationSuccess later reads that same stored body, so it
 * must still be the one that was sent. The view is touched only while one is attached, and
 * detachView cancels the pending call.
 */
package uk.co.beldanor.lib.activities.confirmNumber;

import android.content.pm.PackageInfo;

import retrofit2.Call;

import uk.co.beldanor.lib.activities.base.BasePresenter;
import uk.co.beldanor.lib.activities.base.retrofitcallbacks.ConfirmNumberTask;
import uk.co.beldanor.lib.apimobitexi.ApiMobitexiService;
import uk.co.beldanor.lib.apimobitexi.registration.RegistrationRegisterRequestBody;
import uk.co.beldanor.lib.apimobitexi.registration.RegistrationRegisterResponseBody;
import uk.co.beldanor.lib.app.Settings;

public class ConfirmNumberPresenter extends BasePresenter<ConfirmNumberContract.View>
        implements ConfirmNumberTask.ConfirmNumberCallback,ConfirmNumberContract.Presenter {

    /**
     * The field starts with an empty body, so it is never null, even before the first resendPin.
     */
    RegistrationRegisterRequestBody requestBody = new RegistrationRegisterRequestBody();
    Call<RegistrationRegisterResponseBody> call;
    Settings mSettings;
    ApiMobitexiService mApiService;
    ConfirmNumberTask registrationRegisterCallback;
    public ConfirmNumberPresenter(Settings settings,
                                  ApiMobitexiService apiService) {
        super();
        this.mSettings = settings;
        this.mApiService = apiService;
        registrationRegisterCallback = new ConfirmNumberTask(this);
    }

    @Override
    public void resendPin(String phone_number, String userName, String email, PackageInfo pInfo, String regId) {

        // The uuid is cleared only when a number is already stored and a different one is entered.
        // Stored A with A entered keeps it, and no stored number also keeps it; this happens
        // before obtainUuid is read below.
        if (mSettings.getPhoneNumber() != null && !phone_number.equals(mSettings.getPhoneNumber())) {
            mSettings.clearUuid();
        }
        requestBody = new RegistrationRegisterRequestBody();
        requestBody.setUuid(mSettings.obtainUuid());
        requestBody.setOsVersion(mSettings.getRunningOsVersion());
        requestBody.setOs("0");
        requestBody.setName(userName);
        requestBody.setTaxiCompanyId(mSettings.getTaxiCompanyId());
        requestBody.setTelephone(phone_number);
        // Empty email is left out of the body, but email must not be null because isEmpty is
        // called on it.
        if (!email.isEmpty()) {
            requestBody.setEmail(email);
        }

        requestBody.setNotificationDeviceId(regId);
        // The integer versionCode is sent as decimal text, so 42 becomes "42".
        requestBody.setAppVersion(String.valueOf(pInfo.versionCode));
        call = mApiService.register(requestBody);
        if(getView() != null) getView().displayInProgressUi(true);
        call.enqueue(registrationRegisterCallback);
    }

    @Override
    public void detachView() {
        super.detachView();
        if (call !=null) {
            call.cancel();
        }
        // The task is released on detach because it is the object holding this presenter for the
        // enqueued call.
        registrationRegisterCallback = null;

    }

    @Override
    public void attachView(ConfirmNumberContract.View v) {
        super.attachView(v);
    }

    public void displayUiInProgress(final boolean isInProgress) {
        if(getView()!=null){
            getView().displayInProgressUi(isInProgress);
        }
    }

    @Override
    public void onRegistrationFailure(String response) {
        if(getView() != null) {
            displayUiInProgress(false);
            getView().onRegistrationFailure(response);
        }
    }

    @Override
    public void onRegistrationSuccess() {
        // These values come from the stored request body rather than the view, so they always
        // match what the server accepted; email is saved only if it was set, that is, only for
        // non-empty input.
        mSettings.setPhoneNumber(requestBody.getTelephone());
        mSettings.setUserName(requestBody.getName());
        if (requestBody.getEmail() != null) {
            mSettings.setUserMail(requestBody.getEmail().toString());
        }
        if(getView() != null) {
            displayUiInProgress(false);
            getView().onRegistrationSuccess();
        }
    }

    @Override
    public void showNoInternetConnection() {
        if(getView() != null) {
            displayUiInProgress(false);
            getView().showNoInternetConnection();
        }
    }
}
