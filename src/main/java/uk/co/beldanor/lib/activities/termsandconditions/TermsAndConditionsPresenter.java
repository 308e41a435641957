/*
 * Fetches the terms and conditions text through the API service and reports progress, content or
 * failure to the attached view. A TermsAndConditionsTask built with this presenter receives the
 * request result and calls the success, failure or no-connection method below. Each of those
 * methods does nothing once the view has detached.
 */
package uk.co.beldanor.lib.activities.termsandconditions;

import javax.inject.Inject;

import retrofit2.Call;

import uk.co.beldanor.lib.activities.base.BasePresenter;
import uk.co.beldanor.lib.activities.base.retrofitcallbacks.TermsAndConditionsTask;
import uk.co.beldanor.lib.apimobitexi.ApiMobitexiService;
import uk.co.beldanor.lib.apimobitexi.termsandconditions.TermsAndConditionsResponseBody;

public class TermsAndConditionsPresenter extends BasePresenter<TermsAndConditionsContract.View> implements TermsAndConditionsContract.Presenter, TermsAndConditionsTask.TermsAndConditionsCallback {

    /**
     * Stored so detachView can cancel a request still in flight; each fetch replaces it.
     */
    private Call termsAndConditionsCall;
    private TermsAndConditionsTask termsAndConditionsCallback = new TermsAndConditionsTask(this);
    private ApiMobitexiService mApiService;

    @Inject
    public TermsAndConditionsPresenter(ApiMobitexiService apiMobitexiService){
        mApiService = apiMobitexiService;
    }

    @Override
    public void detachView() {
        super.detachView();
        if(termsAndConditionsCall != null){
            termsAndConditionsCall.cancel();
        }
        // Dropping the callback releases its reference to this presenter after the call has been
        // cancelled.
        termsAndConditionsCallback = null;
    }

    @Override
    public void attachView(TermsAndConditionsContract.View mvpView) {
        super.attachView(mvpView);
    }

    //region Terms and conditions
    @Override
    public void getTermsAndConditionsText(){
        termsAndConditionsCall = mApiService.getTermsAndConditions();
        termsAndConditionsCall.enqueue(termsAndConditionsCallback);

        // The progress bar is shown after the request is enqueued; every callback hides it again
        // before showing content or an error.
        getView().displayProgressBar(true);
    }
    //endregion

    //region Callback methods from API calls
    @Override
    public void showNoInternetConnection() {
        // With no connection, the view shows both the error panel and its own no-internet message.
        if (getView() != null) {
            getView().displayProgressBar(false);
            getView().displayError(true);
            getView().showNoInternetConnection();
        }
    }

    @Override
    public void onTermsAndConditionsSuccess(TermsAndConditionsResponseBody termsAndConditionsResponseBody) {
        if (getView() != null) {
            getView().displayProgressBar(false);
            getView().setTermsAndConditionsText(termsAndConditionsResponseBody.getTermsAndConditions());
        }
    }

    @Override
    public void onTermsAndConditionsFailure() {
        if (getView() != null) {
            getView().displayProgressBar(false);
            getView().displayError(true);
        }
    }
    //endregion
}
