/*
 * Holds the parameter names and fixed values that request code sends to the server; an interface's
 * fields are implicitly public, static and final, so they act as shared constants.
 */
package uk.co.beldanor.lib.networking;

import com.google.android.gcm.GCMRegistrar;

import uk.co.beldanor.lib.app.AmberApp;

/**
 * This interface is used to define parameter keys that are sent to the server
 */
public interface Keys {
    String KEY_COUNT = "count";
    String KEY_ID = "_id";
    String KEY_TITLE = "title";
    String KEY_NAME = "name";
    String KEY_TELE_ATLAS_ID = "teleAtlasId";
    String KEY_EMAIL = "email";
    String KEY_U = "u";
    String KEY_P = "p";
    String KEY_PROMO_MESSAGE = "message";
    String KEY_SMS_TELEPHONE = "t";
    String KEY_MESSAGE = "m";
    String KEY_PROMO_VALID_FROM = "valid_from";
    String KEY_PROMO_VALID_TO = "valid_to";
    String KEY_TOKEN = "cardToken";
    String KEY_CARD_TYPE = "cardType";
    String KEY_CARD_NAME = "cardName";

    String KEY_BOOK_CUSTOMER_REF = "bookCustomerReference";
    String KEY_BOOK_PICKUP_ID = "bookPickupId";
    String KEY_BOOK_POST_CODE_TAXI_COMPANY_ID = "bookPostCodeTaxiCompanyId";

    String KEY_FIND_PICK_UP = "findPickup";
    String KEY_DESCRIPTION = "description";
    String KEY_SERVICE_CHARGE = "serviceChargeType";
    String KEY_REFERENCE = "reference";
    String KEY_END_DATE = "endDate";
    String KEY_LAST_USED = "lastUsed";
    String KEY_CARD_LAST_FOUR = "cardLastfour";
    String KEY_CARD_ID = "cardId";
    String KEY_SERVICE_CHARGE_TYPE = "serviceCharge";
    String KEY_TELEPHONE = "telephone";
    String KEY_HOUSE = "house";
    String KEY_LATITUDE = "latitude";
    String KEY_LONGITUDE = "longitude";
    String KEY_PICKUP_LATITUDE = "pickupLatitude";
    String KEY_PICKUP_LONGITUDE = "pickupLongitude";
    String KEY_CODE = "code";
    String KEY_TAXI_COMPANY_ID = "taxiCompanyId";
    String KEY_HOUSE_REQUIRED = "houseRequired";

    String KEY_REGISTERED_ON_VERSION = "registeredOnVersion";
    String KEY_UUID = "uuid";
    String VALUE_OS = "0";
    /**
     * Unlike the literal strings above, this is not a compile-time constant. GCMRegistrar is asked
     * once, when Keys is first initialized, using whatever AmberApp.getInstance() returns at that
     * moment. The result is kept for the life of the process, so a later registration change is
     * not seen here.
     */
    String VALUE_NOTIFICATION_DEV_ID = GCMRegistrar.getRegistrationId(AmberApp.getInstance());
}
