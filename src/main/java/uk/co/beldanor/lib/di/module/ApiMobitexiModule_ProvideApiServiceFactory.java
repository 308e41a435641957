/*
 * Supplies the error-handling ApiMobitexiService by passing the server URL and the shared
 * OkHttpClient from their providers to ApiMobitexiModule.provideApiService, and rejects a null
 * result. create() is a static shorthand for the constructor.
 */
package uk.co.beldanor.lib.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import uk.co.beldanor.lib.apimobitexi.ApiMobitexiService;

public final class ApiMobitexiModule_ProvideApiServiceFactory implements Factory<ApiMobitexiService> {
  private final ApiMobitexiModule module;

  private final Provider<String> serverUrlProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  public ApiMobitexiModule_ProvideApiServiceFactory(
      ApiMobitexiModule module,
      Provider<String> serverUrlProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    this.module = module;
    this.serverUrlProvider = serverUrlProvider;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public ApiMobitexiService get() {
    // The URL is read first, which matches the module method's parameter order. Each get() calls
    // the module method again, and a null service throws NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.provideApiService(serverUrlProvider.get(), okHttpClientProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ApiMobitexiService> create(
      ApiMobitexiModule module,
      Provider<String> serverUrlProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    return new ApiMobitexiModule_ProvideApiServiceFactory(module, serverUrlProvider, okHttpClientProvider);
  }
}
