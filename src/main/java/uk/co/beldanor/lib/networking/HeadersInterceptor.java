/*
 * Adds the Accept and app-key headers to every outgoing request, picks the Authorization header
 * from how the request URL ends, and passes the rebuilt request on.
 */
package uk.co.beldanor.lib.networking;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import uk.co.beldanor.lib.app.AmberApp;
import uk.co.beldanor.lib.app.Settings;

/**
 * This interceptor is used to add additional headers to every query
 */
public class HeadersInterceptor implements Interceptor {
    AmberApp mApp;
    Settings mSettings;
    String mAppKey;

    public HeadersInterceptor(Settings settings, AmberApp application, String appKey) {
        mApp = application;
        mSettings = settings;
        mAppKey = appKey;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder()
                .addHeader("Accept", "application/vnd.mobitexi.app.v1+json")
                .addHeader("app-key", mAppKey);

        // Tokens are read from Settings on every call: the refresh token for URLs ending in
        // "authenticate", no Authorization header for "register", and the access token for every
        // other URL.
        if (chain.request().url().toString().endsWith("authenticate")) {
            builder.addHeader("Authorization", "Bearer: " + mSettings.getRefreshToken());
        } else if (!chain.request().url().toString().endsWith("register")) {
            builder.addHeader("Authorization", "Bearer: " + mSettings.getAccessToken());
        }
        return chain.proceed(builder.build());
    }
}
