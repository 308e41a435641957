/*
 * Fetches the privacy policy through the API service and passes the result to the attached view.
 * getPrivacyPolicyText enqueues a call together with a task object, and that task reports back
 * through this presenter's callback methods. Each callback hides the progress bar, then either
 * hands the text on or shows the error panel. Every callback returns early when no view is
 * attached, and detachView cancels any pending call.
 */
package uk.co.beldanor.lib.activities.privacypolicy;

import javax.inject.Inject;

import retrofit2.Call;

import uk.co.beldanor.lib.activities.base.BasePresenter;
import uk.co.beldanor.lib.activities.base.retrofitcallbacks.PrivacyPolicyTask;
import uk.co.beldanor.lib.apimobitexi.ApiMobitexiService;
import uk.co.beldanor.lib.apimobitexi.privacypolicy.PrivacyPolicyResponseBody;

public class PrivacyPolicyPresenter extends BasePresenter<PrivacyPolicyContract.View> implements PrivacyPolicyContract.Presenter, PrivacyPolicyTask.PrivacyPolicyCallback {

    /**
     * Created with this presenter as its listener, and the same task object is passed to every
     * enqueue.
     */
    private PrivacyPolicyTask privacyPolicyCallback = new PrivacyPolicyTask(this);
    private ApiMobitexiService mApiService;
    private Call privacyPolicyCall;

    @Inject
    public PrivacyPolicyPresenter(ApiMobitexiService apiService) {
        this.mApiService = apiService;
    }

    @Override
    public void detachView() {
        super.detachView();
        // Cancelling keeps a late response from reaching a screen that is gone. The null check
        // covers a view detached before any fetch started.
        if(privacyPolicyCall!=null)
            privacyPolicyCall.cancel();
        privacyPolicyCallback = null;
    }

    @Override
    public void attachView(PrivacyPolicyContract.View view) {
        super.attachView(view);
    }

    @Override
    public void showNoInternetConnection() {
        if (getView()==null)
            return;

        getView().displayProgressBar(false);
        getView().displayError(true);
        getView().showNoInternetConnection();
    }

    @Override
    public void onPrivacyPolicySuccess(PrivacyPolicyResponseBody privacyPolicyResponseBody) {
        if (getView()==null)
            return;
        getView().displayProgressBar(false);
        getView().setPrivacyPolicyText(privacyPolicyResponseBody.getPrivacyPolicy());
    }

    @Override
    public void onPrivacyPolicyFailure() {
        if (getView()==null)
            return;
        getView().displayProgressBar(false);
        getView().displayError(true);
    }

    @Override
    public void getPrivacyPolicyText() {
        // Stores the call so detachView can cancel it; each new fetch replaces the reference to
        // any earlier call.
        privacyPolicyCall = mApiService.getPrivacyPolicy();
        privacyPolicyCall.enqueue(privacyPolicyCallback);
        getView().displayProgressBar(true);
    }
}
