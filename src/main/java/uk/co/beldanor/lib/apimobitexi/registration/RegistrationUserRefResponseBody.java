package uk.co.beldanor.lib.apimobitexi.registration;

/**
 * Reply to the user reference call, which nothing makes.
 */
public class RegistrationUserRefResponseBody {
}
