// Stand-in for the card-payment SDK's Country: ISO 3166 numeric country codes.
package com.judopay.model;

public final class Country {

    private Country() {
    }

    /**
     * 826 for "UNITED_KINGDOM", the only country the app names; 0 otherwise.
     */
    public static int codeFromCountry(String country) {
        return "UNITED_KINGDOM".equals(country) ? 826 : 0;
    }
}
