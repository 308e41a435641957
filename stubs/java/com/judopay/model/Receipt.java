// Stand-in for the card-payment SDK's Receipt: the outcome of a card registration.
package com.judopay.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Receipt implements Parcelable {

    private final boolean success;
    private final String message;
    private final CardToken cardDetails;
    private final Consumer consumer;

    public Receipt(boolean success, String message, CardToken cardDetails, Consumer consumer) {
        this.success = success;
        this.message = message;
        this.cardDetails = cardDetails;
        this.consumer = consumer;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public CardToken getCardDetails() {
        return cardDetails;
    }

    public Consumer getConsumer() {
        return consumer;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(success ? 1 : 0);
        dest.writeString(message);
        dest.writeParcelable(cardDetails, flags);
        dest.writeParcelable(consumer, flags);
    }

    public static final Creator<Receipt> CREATOR = new Creator<Receipt>() {
        @Override
        public Receipt createFromParcel(Parcel in) {
            return new Receipt(in.readInt() == 1, in.readString(),
                    (CardToken) in.readParcelable(CardToken.class.getClassLoader()),
                    (Consumer) in.readParcelable(Consumer.class.getClassLoader()));
        }

        @Override
        public Receipt[] newArray(int size) {
            return new Receipt[size];
        }
    };
}
