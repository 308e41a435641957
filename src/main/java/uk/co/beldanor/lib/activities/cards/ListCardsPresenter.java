/*
 * Sends card delete, card-type lookup and card registration requests to the API service and passes
 * their outcomes to the attached list-cards view. Each request method builds a body or parameters
 * from the Card plus the company id from Settings, stores the Retrofit Call in its own field, puts
 * the view into a progress state and enqueues the call. The call is enqueued with a task object
 * that was built with this presenter as its callback. The success and failure methods end the
 * progress state and forward the result, but only while a view is attached. detachView cancels the
 * stored calls and clears the task fields.
 */
package uk.co.beldanor.lib.activities.cards;

import android.app.Activity;

import javax.inject.Inject;

import retrofit2.Call;

import uk.co.beldanor.lib.R;
import uk.co.beldanor.lib.activities.base.BasePresenter;
import uk.co.beldanor.lib.activities.base.retrofitcallbacks.DeleteCardTask;
import uk.co.beldanor.lib.activities.base.retrofitcallbacks.GetCardTypeInfoTask;
import uk.co.beldanor.lib.activities.base.retrofitcallbacks.UploadCardDetailsTask;
import uk.co.beldanor.lib.apimobitexi.ApiMobitexiService;
import uk.co.beldanor.lib.apimobitexi.card.CardDeleteRequestBody;
import uk.co.beldanor.lib.apimobitexi.card.CardDeleteResponseBody;
import uk.co.beldanor.lib.apimobitexi.card.CardRegisterRequestBody;
import uk.co.beldanor.lib.apimobitexi.card.CardRegisterResponseBody;
import uk.co.beldanor.lib.apimobitexi.card.CardTypeInfoResponseBody;
import uk.co.beldanor.lib.app.Settings;
import uk.co.beldanor.lib.db.entities.Card;

public class ListCardsPresenter  extends BasePresenter<ListCardsContract.View>
        implements
        UploadCardDetailsTask.UploadCardDetailsCallback,
        GetCardTypeInfoTask.GetCardTypeInfoCallback,
        DeleteCardTask.DeleteCardCallback,
        ListCardsContract.Presenter {

    /**
     * Each Call field holds only the latest request of its kind, so detachView can cancel it; a
     * second request of the same kind replaces the reference, and the earlier call can then no
     * longer be cancelled from here.
     */
    ApiMobitexiService mApiService;
    Settings mSettings;
    Call<CardDeleteResponseBody> callDelete;
    Call<CardTypeInfoResponseBody> callCardType;
    Call<CardRegisterResponseBody> callUpload;

    /**
     * The tasks are created once per presenter and reused for every request of their kind, and
     * each one keeps a reference to this presenter.
     */
    private DeleteCardTask deleteCardCallback = new DeleteCardTask(this);
    private GetCardTypeInfoTask getCardTypeInfoCallback = new GetCardTypeInfoTask(this);
    private UploadCardDetailsTask uploadCardDetailsCallback = new UploadCardDetailsTask(this);

    /**
     * Constructor injection is what lets ListCardsPresenter_Factory build the presenter from its
     * two providers.
     */
    @Inject
    public ListCardsPresenter(ApiMobitexiService apiService
            , Settings settings
    )
    {
        this.mApiService = apiService;
        this.mSettings = settings;

    }
    

    @Override
    public void deleteCardDetails(Card card) {
        CardDeleteRequestBody requestBody = new CardDeleteRequestBody();
        requestBody.setTaxiCompanyId(mSettings.getTaxiCompanyId());
        // The card id is sent twice, as the path argument to deleteCard and inside the request
        // body.
        requestBody.setCardId(card.cardId);
        callDelete = mApiService.deleteCard(card.cardId,requestBody);
        // This goes through the presenter's own displayUiInProgress, which checks for a view and
        // resolves the string resource before the view sees it.
        displayUiInProgress(true, R.string.lb_deleting_card_progress);
        callDelete.enqueue(deleteCardCallback);
    }

    @Override
    public void getCardTypeInfo(Card card) {
        // String.valueOf turns the card type into its decimal text, so a cardType of 3 is sent as
        // "3".
        callCardType = mApiService.getCardTypeInfo(card.cardId,mSettings.getTaxiCompanyId(),
                String.valueOf(card.cardType));
        // Unlike deleteCardDetails, this calls the view with no null check, so a view must be
        // attached, and it must be an Activity for the cast and getString to work.
        getView().displayUiInProgress(true,((Activity) getView()).getString(R.string.lb_register_card_progress));
        callCardType.enqueue(getCardTypeInfoCallback);
    }

    @Override
    public void uploadCardDetails(Card card,String consumerToken) {
        CardRegisterRequestBody requestBody = new CardRegisterRequestBody();
        requestBody.setTaxiCompanyId(mSettings.getTaxiCompanyId());
        requestBody.setCardToken(card.cardToken);
        // The consumer token comes from the caller, not from the Card; everything else in the body
        // is copied from the card or Settings.
        requestBody.setConsumerToken(consumerToken);
        requestBody.setEndDate(card.endDate);
        requestBody.setCardLastFour(card.cardLastfour);
        requestBody.setCardType(String.valueOf(card.cardType));
        requestBody.setNickname(card.cardName);

        callUpload = mApiService.registerCard(requestBody);
        getView().displayUiInProgress(true,((Activity) getView()).getString(R.string.lb_register_card_progress));
        callUpload.enqueue(uploadCardDetailsCallback);
    }

    @Override
    public void onDeleteCardSuccess(CardDeleteResponseBody body) {
        // The success and failure handlers touch the UI only while a view is attached.
        if(getView() != null) {
            displayUiInProgress(false, null);
            getView().onSuccessfulCardDelete();
        }
    }

    @Override
    public void onDeleteCardFailure(CardDeleteResponseBody body) {
        if(getView() != null) {
            displayUiInProgress(false, null);
            // A delete failure is reported through the view's onRegistrationFailed, carrying the
            // delete-specific error string.
            getView().onRegistrationFailed(((Activity)getView()).getString(R.string.error_deleting_card));
        }
    }

    @Override
    public void onGetCardTypeInfoSuccess(CardTypeInfoResponseBody body) {
        if(getView() != null) {
            displayUiInProgress(false, null);
            getView().onSuccessfulCardTypeInfo(body);
        }
    }

    @Override
    public void onGetCardTypeInfoFailure(CardTypeInfoResponseBody body) {
        if(getView() != null) {
            displayUiInProgress(false, null);
            // This message is a literal, not a string resource, so it is not localised.
            getView().onRegistrationFailed("Server unavailable");
        }
    }

    @Override
    public void onUploadCardDetailsSuccess(CardRegisterResponseBody body) {
        if(getView() != null) {
            displayUiInProgress(false, null);
            getView().onSuccessfulRegistration(body);
        }
    }

    @Override
    public void onUploadCardDetailsFailure(CardRegisterResponseBody response) {
        if(getView() != null) {
            displayUiInProgress(false, null);
            getView().onRegistrationFailed("Server unavailable");
        }
    }

    @Override
    public void showNoInternetConnection() {
        if (getView() != null) {
            displayUiInProgress(false, null);
            getView().showNoInternetConnection();
        }
    }

    @Override
    public void detachView() {
        super.detachView();
        // Each cancel is guarded because a call field stays null until its kind of request has
        // been made at least once.
        if(callDelete != null) {
            callDelete.cancel();
        }
        if(callCardType != null) {
            callCardType.cancel();
        }
        if(callUpload != null) {
            callUpload.cancel();
        }

        // Clearing the task fields drops this presenter's references to them.
        deleteCardCallback = null;
        getCardTypeInfoCallback = null;
        uploadCardDetailsCallback = null;

    }

    @Override
    public void attachView(ListCardsContract.View v) {
        super.attachView(v);
    }

    /**
     * A null messageId sends an empty message, which is how the callbacks end the progress state.
     * A non-null id is resolved through the view cast to Activity, so (true,
     * R.string.lb_deleting_card_progress) gives the view true plus that string's text.
     */
    public void displayUiInProgress(boolean isInProgress, Integer messageId) {
        if(getView()!=null){
            String message = "";
            if( messageId!=null){
                message =((Activity)getView()).getString(messageId);
            }
            getView().displayUiInProgress(isInProgress, message );
        }
    }
}
