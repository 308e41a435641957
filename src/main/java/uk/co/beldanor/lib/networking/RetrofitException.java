package uk.co.beldanor.lib.networking;

import java.io.IOException;
import java.lang.annotation.Annotation;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;

public class RetrofitException extends RuntimeException {

    private final String url;
    private final Response response;
    private final Kind kind;
    private final Retrofit retrofit;
    private final int code;

    /**
     * The message is built from the Retrofit response's own status, while code is stored
     * separately as given by the caller.
     */
    public static RetrofitException httpError(String url, Response response, Retrofit retrofit, int code) {
        String message = response.code() + " " + response.message();
        return new RetrofitException(message, url, response, Kind.HTTP, null, retrofit, code);
    }

    public static RetrofitException networkError(IOException exception) {
        // Network and unexpected errors have no url, response or retrofit, so getErrorBodyAs
        // returns null for them.
        return new RetrofitException(exception.getMessage(), null, null, Kind.NETWORK, exception, null, -1);
    }

    public static RetrofitException unexpectedError(Throwable exception) {
        return new RetrofitException(exception.getMessage(), null, null, Kind.UNEXPECTED, exception, null, -1);
    }

    public RetrofitException(String message, String url, Response response, Kind kind, Throwable exception, Retrofit retrofit, int code) {
        super(message, exception);
        this.url = url;
        this.response = response;
        this.kind = kind;
        this.retrofit = retrofit;
        this.code = code;
    }

    /**
     * The request URL which produced the error.
     */
    public String getUrl() {
        return url;
    }

    /**
     * Response object containing status code, headers, body, etc.
     * Note: there might be some cases when we fail without any response
     */
    public Response getResponse() {
        return response;
    }

    /**
     * The event kind which triggered this error.
     */
    public Kind getKind() {
        return kind;
    }

    /**
     * The Retrofit this request was executed on
     */
    public Retrofit getRetrofit() {
        return retrofit;
    }

    /**
     * Code passed in by the caller of httpError, -1 for network and unexpected errors.
     * */
    public int getCode() {
        return code;
    }

    /**
     * HTTP response error body converted to {@code type} using the {@link #getRetrofit() Retrofit}'s
     * response body converter. Returns null if there is no response or no error body.
     *
     * @throws IOException if unable to convert the body to the specified {@code type}.
     */

    public <T> T getErrorBodyAs(Class<T> type) throws IOException {
        if (response == null || response.errorBody() == null) {
            return null;
        }
        // Only reached for HTTP errors, where retrofit was passed in; a null retrofit here would
        // throw.
        Converter<ResponseBody, T> converter = retrofit.responseBodyConverter(type, new Annotation[0]);
        return converter.convert(response.errorBody());
    }

    /**
     * Identifies the event kind which triggered a {@link RetrofitException}.
     */
    public enum Kind {

        /**
         * An {@link IOException} occurred while communicating to the server.
         */
        NETWORK,
        /**
         * A non-2xx HTTP status code was received from the server.
         */
        HTTP,
        /**
         * An internal error occurred while attempting to execute a request.
         */
        UNEXPECTED
    }
}
