// Stand-in for the card-payment SDK's Judo: hands out the API service stand-in; contacts no payment server.
package com.judopay;

import android.content.Context;

import com.judopay.api.JudoApiService;

public class Judo {

    private Judo() {
    }

    public JudoApiService getApiService(Context context) {
        return new JudoApiService();
    }

    /**
     * The stand-in contacts no payment server, so credentials and environment are not kept.
     */
    public static class Builder {

        public Builder setApiToken(String apiToken) {
            return this;
        }

        public Builder setApiSecret(String apiSecret) {
            return this;
        }

        public Builder setJudoId(String judoId) {
            return this;
        }

        public Builder setAmexEnabled(boolean amexEnabled) {
            return this;
        }

        public Builder setEnvironment(int environment) {
            return this;
        }

        public Judo build() {
            return new Judo();
        }
    }
}
