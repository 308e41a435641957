// Stand-in for the card-payment SDK's CardToken: the registered card's token and details.
package com.judopay.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CardToken implements Parcelable {

    private final String token;
    private final String lastFour;
    private final String endDate;
    private final int type;

    public CardToken(String token, String lastFour, String endDate, int type) {
        this.token = token;
        this.lastFour = lastFour;
        this.endDate = endDate;
        this.type = type;
    }

    public String getToken() {
        return token;
    }

    public String getLastFour() {
        return lastFour;
    }

    public String getEndDate() {
        return endDate;
    }

    public int getType() {
        return type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(token);
        dest.writeString(lastFour);
        dest.writeString(endDate);
        dest.writeInt(type);
    }

    public static final Creator<CardToken> CREATOR = new Creator<CardToken>() {
        @Override
        public CardToken createFromParcel(Parcel in) {
            return new CardToken(in.readString(), in.readString(), in.readString(), in.readInt());
        }

        @Override
        public CardToken[] newArray(int size) {
            return new CardToken[size];
        }
    };
}
