// Stand-in for the card-payment SDK's RegisterCardRequest: the card to register.
package com.judopay.model;

/**
 * Only what the receipt is made from is kept; the judo id, CV2 and address go nowhere.
 */
public class RegisterCardRequest {

    private final String cardNumber;
    private final String expiryDate;
    private final String yourConsumerReference;

    private RegisterCardRequest(Builder builder) {
        cardNumber = builder.cardNumber;
        expiryDate = builder.expiryDate;
        yourConsumerReference = builder.yourConsumerReference;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public String getYourConsumerReference() {
        return yourConsumerReference;
    }

    public static class Builder {
        private String cardNumber;
        private String expiryDate;
        private String yourConsumerReference;

        public Builder setJudoId(String judoId) {
            return this;
        }

        public Builder setCardNumber(String cardNumber) {
            this.cardNumber = cardNumber;
            return this;
        }

        public Builder setExpiryDate(String expiryDate) {
            this.expiryDate = expiryDate;
            return this;
        }

        public Builder setCv2(String cv2) {
            return this;
        }

        public Builder setCardAddress(Address address) {
            return this;
        }

        public Builder setYourConsumerReference(String yourConsumerReference) {
            this.yourConsumerReference = yourConsumerReference;
            return this;
        }

        public RegisterCardRequest build() {
            return new RegisterCardRequest(this);
        }
    }
}
