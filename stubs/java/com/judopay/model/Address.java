// Stand-in for the card-payment SDK's Address: the card's billing address.
package com.judopay.model;

/**
 * The stand-in checks no address, so the parts are not kept.
 */
public class Address {

    public Address(String line1, String line2, String line3, String town, String postCode, int countryCode) {
    }
}
