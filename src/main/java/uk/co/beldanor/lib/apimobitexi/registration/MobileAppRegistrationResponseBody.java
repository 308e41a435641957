package uk.co.beldanor.lib.apimobitexi.registration;

/**
 * Reply to a registration update, which nothing sends.
 */
public class MobileAppRegistrationResponseBody {
}
