package uk.co.beldanor.lib.apimobitexi.registration;

/**
 * Request body for updating a registration, which nothing sends.
 */
public class MobileAppRegistrationRequestBody {
}
