/*
 * Asks the stock RxJava 2 factory for an adapter and wraps any adapter it returns. The wrapper
 * keeps the response type and lets the stock adapter build the stream, then swaps errors on Single
 * and Completable results for RetrofitException. Other stream types pass through untouched.
 */
package uk.co.beldanor.lib.networking;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import io.reactivex.Completable;
import io.reactivex.Single;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * RxJava 2 call adapters whose errors arrive as RetrofitException: HTTP errors with the status
 * code, IOExceptions as network errors, anything else as unexpected.
 */
public class RxErrorHandlingCallAdapterFactory extends CallAdapter.Factory {

    /**
     * The stock factory does all the adapting; this class only changes the errors.
     */
    private final RxJava2CallAdapterFactory original = RxJava2CallAdapterFactory.create();

    public static CallAdapter.Factory create() {
        return new RxErrorHandlingCallAdapterFactory();
    }

    /**
     * Returns null for types the Rx factory does not handle, so Call keeps its default adapter.
     */
    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        CallAdapter<?, ?> wrapped = original.get(returnType, annotations, retrofit);
        return wrapped == null ? null : new RxCallAdapterWrapper<>(retrofit, wrapped);
    }

    private static final class RxCallAdapterWrapper<R> implements CallAdapter<R, Object> {

        private final Retrofit retrofit;
        private final CallAdapter<R, ?> wrapped;

        RxCallAdapterWrapper(Retrofit retrofit, CallAdapter<R, ?> wrapped) {
            this.retrofit = retrofit;
            this.wrapped = wrapped;
        }

        @Override
        public Type responseType() {
            // Kept as is, so Retrofit converts the body exactly as it would without the wrapper.
            return wrapped.responseType();
        }

        @Override
        public Object adapt(Call<R> call) {
            Object result = wrapped.adapt(call);
            if (result instanceof Single) {
                // Only the error path changes; a successful value passes through as it is.
                return ((Single<?>) result).onErrorResumeNext(t -> Single.error(asRetrofitException(t)));
            }
            if (result instanceof Completable) {
                return ((Completable) result).onErrorResumeNext(t -> Completable.error(asRetrofitException(t)));
            }
            // Any other result, such as Observable, Flowable or Maybe, is returned unchanged, so
            // its errors arrive unconverted.
            return result;
        }

        private RetrofitException asRetrofitException(Throwable throwable) {
            if (throwable instanceof HttpException) {
                Response<?> response = ((HttpException) throwable).response();
                // A 404 reply, for example, becomes an HTTP error carrying the request's URL, the
                // response and code 404.
                return RetrofitException.httpError(response.raw().request().url().toString(), response, retrofit, response.code());
            }
            if (throwable instanceof IOException) {
                // Timeouts and failed connections arrive as IOExceptions and are classed as
                // network errors.
                return RetrofitException.networkError((IOException) throwable);
            }
            return RetrofitException.unexpectedError(throwable);
        }
    }
}
