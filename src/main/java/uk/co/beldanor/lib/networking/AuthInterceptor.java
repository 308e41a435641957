package uk.co.beldanor.lib.networking;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import uk.co.beldanor.lib.app.AmberApp;
import uk.co.beldanor.lib.app.Settings;

/**
 * This interceptor is used to check and update if needed an expired token.
 * If the access_token sent with a request is not valid, or the server answers with 401,
 * a new access_token is requested with the refresh_token and the request is sent again with it.
 * If the refresh_token request returns 401, the refresh_token is expired also,
 * so there is nothing we can do except to logout user.
 */
public class AuthInterceptor implements Interceptor {

    private final String TAG = "*AUTH INTERCEPTOR*";

    AmberApp mApp;
    Settings mSettings;
    String serverURL;
    String appKey;

    public AuthInterceptor(Settings settings, AmberApp application, String serverURL, String appKey) {
        mApp = application;
        mSettings = settings;
        this.serverURL = serverURL;
        this.appKey = appKey;
    }


    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        //do not check the access_token of authenticate, register, privacy_policy, terms_and_conditions, app_config requests
        if (request.url().toString().endsWith("authenticate")) {
            Response response = chain.proceed(request);
            if (response.code() == 401) {
                //which means that refresh_token is already expired, so we need to logout
                mApp.signOut();
            }
            return response;
        } else if (request.url().toString().endsWith("register") ||
                request.url().toString().endsWith("privacy_policy") ||
                request.url().toString().endsWith("terms_and_conditions") ||
                request.url().toString().endsWith("app_config")) {
            return chain.proceed(request);
        }
        // Stays empty when the Authorization header is absent or shorter than eight characters,
        // since substring then throws and the catch ignores it; isJWTValid then gets the empty
        // string.
        String accessToken = "";
        try {
            // strip the "Bearer: " prefix
            accessToken = request.header("Authorization").substring(8);
        } catch (Exception e) {
        }

        //check if the current access_token is valid, if valid, then proceed,
        //else make another request to get a valid one
        if (!mSettings.isJWTValid(accessToken)) {
            // The refresh runs on its own client, so it does not pass back through this
            // interceptor or HeadersInterceptor.
            Response response = refreshToken();
            if (response == null) {
                mSettings.setAccessToken("");
                // A null response means the refresh call threw; the stored access token is cleared
                // and the original request goes out unchanged.
                return chain.proceed(request);
            }
            if (response.code() == 401) {
                //which means that refresh_token is already expired, so we need to logout
                mApp.signOut();
                // The request is still sent with its old header after signing out, so the caller
                // sees the server's answer rather than an exception.
                return chain.proceed(request);
            } else {
                // A refresh that is neither null nor 401 is treated as success here, even when it
                // was not 200 and no new token was stored.
                return chain.proceed(addNewAccessToken(request));
            }
        } else {
            Response response = chain.proceed(request);
            if (response.code() == 401) {
                //refresh another access_token to try request again
                Response refreshTokenResponse = refreshToken();
                if (refreshTokenResponse == null) {
                    mSettings.setAccessToken("");
                    response.close();
                    return chain.proceed(request);
                }
                if (refreshTokenResponse.code() == 401) {
                    //which means that refresh_token is already expired, so we need to logout
                    mApp.signOut();
                    // The first 401 response is returned, but chain.proceed has already been
                    // called once; calling it again below retries the same chain.
                    return response;
                }
                response.close();
                return chain.proceed(addNewAccessToken(request));
            }
            return response;
        }
    }

    /**
     * Replaces rather than appends, so the retried request carries exactly one Authorization
     * header.
     */
    private Request addNewAccessToken(Request request) {
        // Uses the "Bearer: " prefix that the substring(8) in intercept expects.
        return request.newBuilder()
                .removeHeader("Authorization")
                .addHeader("Authorization", "Bearer: " + mSettings.getAccessToken())
                .build();
    }

    /**
     * Returns the authenticate response with its body already closed, or null if the call threw an
     * IOException; callers may read only the status code.
     */
    private Response refreshToken() {
        OkHttpClient client = new OkHttpClient.Builder()
                .build();
        Request authenticateRequest = authenticateRequest();
        Response response = null;
        try {
            response = client.newCall(authenticateRequest).execute();
            if (response != null) {
                if (response.code() == 200) {
                    try {
                        // Only a 200 stores a new token; a failure while parsing is printed and
                        // otherwise ignored.
                        mSettings.setAccessTokenFromResponse(response);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Closing here frees the connection, because callers never consume this body.
                response.body().close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }

    private Request authenticateRequest() {
        return new Request.Builder()
                .url(serverURL + "api/authenticate")
                .addHeader("Accept", "application/vnd.mobitexi.app.v1+json")
                .addHeader("app-key", appKey)
                .addHeader("Authorization", "Bearer: " + mSettings.getRefreshToken())
                .post(RequestBody.create(null, ""))
                .build();
    }
}
