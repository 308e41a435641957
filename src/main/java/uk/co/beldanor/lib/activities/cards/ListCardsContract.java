/*
 * Defines the two sides of the cards screen. The presenter takes upload, delete and card-type
 * requests for a Card. The view receives each outcome through a matching callback, plus calls for
 * progress and for having no connection. ListCardsActivity implements View.
 */
package uk.co.beldanor.lib.activities.cards;

import uk.co.beldanor.lib.apimobitexi.card.CardRegisterResponseBody;
import uk.co.beldanor.lib.apimobitexi.card.CardTypeInfoResponseBody;
import uk.co.beldanor.lib.db.entities.Card;

public class ListCardsContract {

    public interface View extends uk.co.beldanor.lib.activities.base.View {
        void onSuccessfulRegistration(CardRegisterResponseBody cardRegisterResponseBody);

        void onSuccessfulCardDelete();

        void onSuccessfulCardTypeInfo(CardTypeInfoResponseBody response);

        void onRegistrationFailed(String onErrorMessage);

        void displayUiInProgress(boolean show, String message);

        void showNoInternetConnection();
    }

    interface Presenter {

        /**
         * The consumer token comes from the AddCard receipt and is passed alongside the card.
         */
        void uploadCardDetails(Card card, String consumerToken);

        void deleteCardDetails(Card card);

        void getCardTypeInfo(Card card);
    }

}
