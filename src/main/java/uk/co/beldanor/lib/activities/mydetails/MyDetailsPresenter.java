/*
 * Sends a user's edited details to the registration API and routes the answer back to the attached
 * view. updateTask caches name, phone and email, builds the request, and enqueues it with an
 * UpdateRegistrationTask whose callbacks land in the three methods below. The cached values are
 * read back on success, so a response is applied using the most recent updateTask arguments.
 * attachView must come before a request for results to reach a view, and detachView cancels any
 * pending call.
 */
package uk.co.beldanor.lib.activities.mydetails;

import javax.inject.Inject;

import retrofit2.Call;

import uk.co.beldanor.lib.activities.base.BasePresenter;
import uk.co.beldanor.lib.activities.base.retrofitcallbacks.UpdateRegistrationTask;
import uk.co.beldanor.lib.apimobitexi.ApiMobitexiService;
import uk.co.beldanor.lib.apimobitexi.registration.RegistrationRegisterRequestBody;
import uk.co.beldanor.lib.apimobitexi.registration.RegistrationRegisterResponseBody;
import uk.co.beldanor.lib.app.Settings;

public class MyDetailsPresenter extends BasePresenter<MyDetailsContract.View> implements MyDetailsContract.Presenter, UpdateRegistrationTask.UpdateRegistrationTaskCallback {

    /**
     * Callback adapter bound to this presenter and passed to enqueue; set to null on detach.
     */
    private UpdateRegistrationTask updateRegistrationTaskCallback;

    /**
     * The application preferences handler class.
     */
    private Settings mSettings;

    /**
     * API call.
     */
    private Call<RegistrationRegisterResponseBody> call;

    /**
     * API service.
     */
    private ApiMobitexiService mApiMobitexiService;

    /**
     * User name.
     */
    private String name;

    /**
     * User phone.
     */
    private String phoneNumber;

    /**
     * User email.
     */
    private String email;

    @Inject
    public MyDetailsPresenter(Settings settings, ApiMobitexiService apiService) {
        updateRegistrationTaskCallback = new UpdateRegistrationTask(this);
        this.mSettings = settings;
        this.mApiMobitexiService = apiService;
    }

    @Override
    public void detachView() {
        super.detachView();

        if (call != null) {
            call.cancel();
        }

        updateRegistrationTaskCallback = null;
    }

    @Override
    public void updateTask(String name, String phoneNumber, String email, String versionName, final String devId) {

        this.name = name;
        this.phoneNumber = phoneNumber;
        this.email = email;

        mSettings.clearUuid();
        RegistrationRegisterRequestBody body = new RegistrationRegisterRequestBody();
        body.setName(name);
        body.setEmail(email);
        body.setTelephone(phoneNumber);
        body.setUuid(mSettings.obtainUuid());
        body.setOsVersion(mSettings.getRunningOsVersion());
        body.setTaxiCompanyId(mSettings.getTaxiCompanyId());
        body.setAppVersion(versionName);
        body.setOs("0");
        body.setNotificationDeviceId(devId);
        // Kept so detachView can cancel it. Retrofit's enqueue runs the request asynchronously and
        // delivers the outcome to the callback.
        call = mApiMobitexiService.register(body);
        call.enqueue(updateRegistrationTaskCallback);
    }

    @Override
    public void updateRegistrationTaskSuccess(RegistrationRegisterResponseBody body) {
        // Name and email are saved even if no view is attached, so the edit persists after the
        // screen closes.
        mSettings.setUserName(name);
        mSettings.setUserMail(email);

        if (getView() != null) {
            // A differing number is stored and the view is sent to confirmation. This is the usual
            // branch from the activity, which calls updateTask only when the entered number
            // differs from the stored one.
            if (!mSettings.getPhoneNumber().equals(phoneNumber)) {
                mSettings.setPhoneNumber(phoneNumber);
                getView().openConfirmation();
            } else {
                getView().onUpdateTaskSuccess(body);
            }
        }
    }

    @Override
    public void updateRegistrationTaskFail() {
        if (getView() != null) {
            getView().onUpdateTaskFailure();
        }
    }

    @Override
    public void noConnectivity() {
        if (getView() != null) {
            getView().onUpdateTaskFailure();
        }
    }
}
