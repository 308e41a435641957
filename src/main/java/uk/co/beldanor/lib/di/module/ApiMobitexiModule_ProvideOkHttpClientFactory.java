/*
 * Supplies an OkHttpClient on demand by pulling a headers interceptor, an auth interceptor and a
 * logging interceptor from their providers and handing them to the module's provideOkHttpClient
 * method. Each get() call asks every provider afresh, so whether the interceptors or the client
 * are shared depends on how those providers are scoped.
 */
package uk.co.beldanor.lib.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import uk.co.beldanor.lib.networking.AuthInterceptor;
import uk.co.beldanor.lib.networking.HeadersInterceptor;

public final class ApiMobitexiModule_ProvideOkHttpClientFactory implements Factory<OkHttpClient> {
  private final ApiMobitexiModule module;

  private final Provider<HeadersInterceptor> headersInterceptorProvider;

  private final Provider<AuthInterceptor> authInterceptorProvider;

  private final Provider<HttpLoggingInterceptor> httpLoggingInterceptorProvider;

  public ApiMobitexiModule_ProvideOkHttpClientFactory(
      ApiMobitexiModule module,
      Provider<HeadersInterceptor> headersInterceptorProvider,
      Provider<AuthInterceptor> authInterceptorProvider,
      Provider<HttpLoggingInterceptor> httpLoggingInterceptorProvider) {
    this.module = module;
    this.headersInterceptorProvider = headersInterceptorProvider;
    this.authInterceptorProvider = authInterceptorProvider;
    this.httpLoggingInterceptorProvider = httpLoggingInterceptorProvider;
  }

  @Override
  public OkHttpClient get() {
    // The three providers are read in the order provideOkHttpClient declares its parameters. A
    // null client fails here with a NullPointerException carrying the message below, so it never
    // reaches an injection site.
    return Preconditions.checkNotNull(
        module.provideOkHttpClient(
            headersInterceptorProvider.get(),
            authInterceptorProvider.get(),
            httpLoggingInterceptorProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static entry point that does the same as the constructor and holds no state of its own.
   */
  public static Factory<OkHttpClient> create(
      ApiMobitexiModule module,
      Provider<HeadersInterceptor> headersInterceptorProvider,
      Provider<AuthInterceptor> authInterceptorProvider,
      Provider<HttpLoggingInterceptor> httpLoggingInterceptorProvider) {
    return new ApiMobitexiModule_ProvideOkHttpClientFactory(
        module, headersInterceptorProvider, authInterceptorProvider, httpLoggingInterceptorProvider);
  }
}
