/*
 * Holds the module it is given and, on every get(), calls the module's
 * provideHttpLoggingInterceptor afresh; this class caches nothing, so whether one interceptor is
 * shared is settled outside it.
 */
package uk.co.beldanor.lib.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Supplies the logging interceptor from the module.
 */
public final class ApiMobitexiModule_ProvideHttpLoggingInterceptorFactory implements Factory<HttpLoggingInterceptor> {
  private final ApiMobitexiModule module;

  public ApiMobitexiModule_ProvideHttpLoggingInterceptorFactory(ApiMobitexiModule module) {
    this.module = module;
  }

  @Override
  public HttpLoggingInterceptor get() {
    // If the module returns null, checkNotNull throws NullPointerException with this message
    // rather than passing the null on.
    return Preconditions.checkNotNull(
        module.provideHttpLoggingInterceptor(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<HttpLoggingInterceptor> create(ApiMobitexiModule module) {
    return new ApiMobitexiModule_ProvideHttpLoggingInterceptorFactory(module);
  }
}
