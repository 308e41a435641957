package uk.co.beldanor.lib.apimobitexi.authenticate;

/**
 * Reply to the token refresh; the refresh is made by hand in AuthInterceptor, so nothing reads this body.
 */
public class AuthenticateResponseBody {
}
