/*
 * Drives the screen where a user enters a confirmation code after registering. confirmRegistration
 * builds a request from stored settings, the typed code and an optional referral code, shows
 * progress and sends it through Retrofit; ConfirmationTask reports back through
 * showNoInternetConnection, onConfirmationFailure or onConfirmationSuccess. On success the session
 * flags and tokens are saved to Settings, and referral results are stored and logged. Separately,
 * connectHandler starts a delayed message that makes the view offer a resend option. The
 * isConfirmRegMode flag decides whether back and home navigation return to registration or leave
 * normally.
 */
package uk.co.beldanor.lib.activities.confirmation;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

import retrofit2.Call;

import uk.co.beldanor.lib.R;
import uk.co.beldanor.lib.activities.base.BasePresenter;
import uk.co.beldanor.lib.activities.base.retrofitcallbacks.ConfirmationTask;
import uk.co.beldanor.lib.apimobitexi.ApiMobitexiService;
import uk.co.beldanor.lib.apimobitexi.registration.RegistrationConfirmRequestBody;
import uk.co.beldanor.lib.apimobitexi.registration.RegistrationConfirmResponseBody;
import uk.co.beldanor.lib.app.AmberApp;
import uk.co.beldanor.lib.app.Settings;
import uk.co.beldanor.lib.db.AmberDataHelper;
import uk.co.beldanor.lib.utils.AnalyticsWrapper;

public class ConfirmationPresenter extends BasePresenter<ConfirmationContract.View>
        implements ConfirmationTask.ConfirmationCallback, ConfirmationContract.Presenter, Handler.Callback {

    /**
     * Delay in milliseconds for sendEmptyMessageDelayed, so the resend option appears six seconds
     * after connectHandler.
     */
    private static final int TIMEOUT = 6000;
    private static final int MSG_TIMEOUT = 0;

    /**
     * Static, so each connectHandler call replaces the handler seen by every instance; a message
     * already queued on an earlier handler is still delivered to that handler's presenter.
     */
    private static Handler mHandler;

    private static final String TAG = "ConfirmationActivity";

    /**
     * Becomes true once the code reaches four characters, so the Done button is only hidden after
     * it has been shown.
     */
    private boolean isEnteredPassCode = false;
    private boolean isConfirmRegMode = true;

    Settings mSettings;
    ApiMobitexiService mApiService;
    AnalyticsWrapper analyticsWrapper;

    Call<RegistrationConfirmResponseBody> call;

    /**
     * Receives the Retrofit result and calls back into this presenter's ConfirmationCallback
     * methods; detachView clears it.
     */
    private ConfirmationTask callback = new ConfirmationTask(this);

    private String mPhoneNumber;
    private String mName;
    private String mEmail;
    private String mReferralCode;


    public ConfirmationPresenter(Settings pSettings, ApiMobitexiService service, AnalyticsWrapper pAnalyticsWrapper) {
        super();
        mSettings = pSettings;
        mApiService = service;
        analyticsWrapper = pAnalyticsWrapper;
    }

    @Override
    public void setClientData(String pPhoneNumber, String pName, String pEmail, String pReferralCode) {
        mPhoneNumber = pPhoneNumber;
        mName = pName;
        mEmail = pEmail;
        mReferralCode = pReferralCode;
    }

    @Override
    public void connectHandler() {
        // Offers the resend option once the timeout has passed
        mHandler = new Handler(this);
        // handleMessage turns this message into displayResend, unless the view has been detached
        // by then.
        mHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, TIMEOUT);
    }

    @Override
    public void detachView() {
        super.detachView();
        // Cancelling the in-flight request keeps a late result from reaching a detached view.
        if (call != null) {
            call.cancel();
        }
        callback = null;
    }

    @Override
    public void attachView(ConfirmationContract.View view) {
        super.attachView(view);
    }

    @Override
    public void setWaitingForCode(boolean pWaitingForCode) {
        // Stores the argument as passed.
        mSettings.setWaitingForCode(pWaitingForCode);
    }

    @Override
    public void handleResend() {
        getView().openResendActivity();
    }

    @Override
    public void confirmRegistration() {

        RegistrationConfirmRequestBody body = new RegistrationConfirmRequestBody();

        body.setUuid(mSettings.obtainUuid());
        // The code is read from the view at send time, not from the value passed to
        // onPassCodeEntered.
        body.setRegistrationCode(getView().getPassCode());
        body.setTaxiCompanyId(mSettings.getTaxiCompanyId());

        // Null or empty referral codes are left out of the request.
        if (mReferralCode != null && !mReferralCode.isEmpty()){
            body.setReferralCode(mReferralCode);
        }

        call = mApiService.confirmRegistration(body);

        // Progress stays visible until one of the callbacks below hides it through
        // displayUiInProgress(false).
        getView().displayInProgressUi(true);

        call.enqueue(callback);
    }

    @Override
    public void startOnBoarding() {
        if (getView() != null) {
            getView().openOnBoardingActivity();
        }
    }

    @Override
    public void startHomeActivity() {
        if (getView() != null) {
            getView().openHomeActivity();
        }
    }

    @Override
    public void onPassCodeEntered(String passCode) {
        if (getView() != null) {
            // Example: typing "1234" sets the flag and shows Done; deleting to "123" then hides
            // it, while "123" typed before reaching four characters hides nothing.
            if (passCode.length() == 4) {
                isEnteredPassCode = true;
                getView().showDoneBtn();
            } else if (isEnteredPassCode) {
                getView().hideDoneBtn();
            }
        }
    }

    @Override
    public void setConfirmRegMode(boolean isConfirmRegMode) {
        this.isConfirmRegMode = isConfirmRegMode;
    }

    @Override
    public void handleOnHome() {
        if (getView() != null) {
            // In registration mode home returns to the registration screen rather than the home
            // screen.
            if (isConfirmRegMode) {
                getView().openRegistartionActivity();
            } else {
                getView().openHomeActivity();
            }
        }
    }

    @Override
    public void handleOnBackPressed() {
        if (getView() != null) {
            if (isConfirmRegMode) {
                getView().openRegistartionActivity();
            } else {
                getView().superPressBack();
            }
        }
    }

    @Override
    public void setEnteredPassCode(boolean isEnteredPassCode) {
        this.isEnteredPassCode = isEnteredPassCode;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_TIMEOUT && getView() != null) {
            getView().displayResend();
        }
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }

    public void displayUiInProgress(boolean show) {
        if (getView() != null) {
            getView().displayInProgressUi(show);
        }
    }

    @Override
    public void showNoInternetConnection() {
        if (getView() != null) {
            displayUiInProgress(false);
            getView().showNoInternetConnection();
        }
    }

    @Override
    public void onConfirmationFailure(String message) {
        if (getView() != null) {
            displayUiInProgress(false);
            getView().onConfirmationFailure(message);
        }
    }

    @Override
    public void onConfirmationSuccess(RegistrationConfirmResponseBody body) {
        // Addresses are saved only while confirming a registration and only when the server sent
        // at least one.
        if ((isConfirmRegMode) && (body.getRegisterAddresses() != null) && body.getRegisterAddresses().size() > 0) {
            AmberDataHelper.updateLocations(body.getRegisterAddresses());
        }
        // Session state is saved before any view check, so it persists even if the view has
        // already been detached.
        mSettings.setSignedInd(true);
        mSettings.setWaitingForCode(false);
        mSettings.setAccessToken(body.getAccessToken());
        mSettings.setRefreshToken(body.getRefreshToken());

        // Boolean.valueOf yields true only for the text "true" in any letter case; the cast
        // requires the view to be an Activity.
        if (getView() != null && Boolean.valueOf(((Activity)getView()).getString(R.string.appsee_active))) {
            AmberApp application = (AmberApp) ((Activity) getView()).getApplication();
            AmberApp.checkAppseeUserId();
        }

        if (getView() != null && Boolean.valueOf(((Activity)getView()).getString(R.string.promo_codes_active))) {
            // The stored referral code is cleared once the confirmation has used it.
            mSettings.setReferralCode("");
        }

        if (getView() != null) {
            displayUiInProgress(false);

            String success = body.getReferralSuccess();
            mSettings.setReferralCodeResult(success);

            // A result of "0" logs an error event carrying the server's message, "1" logs
            // eligibility, and any other value is only stored.
            if (success != null && success.equals("0")){
                HashMap<String,String> params = new HashMap<>();
                params.put(
                        "DIGITAL_GIFTS_REDEEM_REFERRAL_ERROR_MSG",
                        body.getReferralMessage());
                analyticsWrapper.logEventWithAttributes("DIGITAL_GIFTS_REDEEM_REFERRAL_ERROR", params);
            }

            if (success != null && success.equals("1")){
                analyticsWrapper.logEvent("DIGITAL_GIFTS_REDEEM_REFERRAL_ELIGIBLE");
            }

            getView().onConfirmationSuccess();
        }
    }
}
