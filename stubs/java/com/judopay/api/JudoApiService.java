// Stand-in for the card-payment SDK's API service: registers a card on the device, contacting no server and charging nothing.
package com.judopay.api;

import com.judopay.model.CardToken;
import com.judopay.model.Consumer;
import com.judopay.model.Receipt;
import com.judopay.model.RegisterCardRequest;

import java.util.UUID;
import java.util.concurrent.Callable;

import rx.Observable;

public class JudoApiService {

    /**
     * Emits one successful receipt for the card, with a generated token and the end date as MMYY, then completes.
     */
    public Observable<Receipt> registerCard(final RegisterCardRequest request) {
        return Observable.fromCallable(new Callable<Receipt>() {
            @Override
            public Receipt call() {
                String digits = request.getCardNumber().replaceAll("[^0-9]", "");
                CardToken cardToken = new CardToken(UUID.randomUUID().toString(),
                        digits.substring(Math.max(0, digits.length() - 4)), request.getExpiryDate().replace("/", ""),
                        cardType(digits));
                Consumer consumer = new Consumer(UUID.randomUUID().toString(), request.getYourConsumerReference());
                return new Receipt(true, "Card registered", cardToken, consumer);
            }
        });
    }

    /**
     * 1 Visa, 2 Mastercard, 8 American Express, 0 anything else.
     */
    private static int cardType(String digits) {
        if (digits.startsWith("4")) {
            return 1;
        }
        if (digits.matches("5[1-5].*|2[2-7].*")) {
            return 2;
        }
        if (digits.startsWith("34") || digits.startsWith("37")) {
            return 8;
        }
        return 0;
    }
}
