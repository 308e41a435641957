/*
 * Supplies the legacy ApiMobitexiService by reading the AmberApp, Settings, shared OkHttpClient
 * and server URL from their providers and passing them to
 * ApiMobitexiModule.provideLegacyApiService. The factory stores the module and the four providers.
 * get() resolves all four before the module builds the service, and it refuses a null result.
 */
package uk.co.beldanor.lib.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import uk.co.beldanor.lib.apimobitexi.ApiMobitexiService;
import uk.co.beldanor.lib.app.AmberApp;
import uk.co.beldanor.lib.app.Settings;

public final class ApiMobitexiModule_ProvideLegacyApiServiceFactory implements Factory<ApiMobitexiService> {
  private final ApiMobitexiModule module;

  private final Provider<AmberApp> appProvider;

  private final Provider<Settings> settingsProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<String> serverURLProvider;

  /**
   * The argument order here is app, settings, client, URL. The error-handling service factory puts
   * the URL before the client, so copy arguments between the two factories with care.
   */
  public ApiMobitexiModule_ProvideLegacyApiServiceFactory(
      ApiMobitexiModule module,
      Provider<AmberApp> appProvider,
      Provider<Settings> settingsProvider,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<String> serverURLProvider) {
    this.module = module;
    this.appProvider = appProvider;
    this.settingsProvider = settingsProvider;
    this.okHttpClientProvider = okHttpClientProvider;
    this.serverURLProvider = serverURLProvider;
  }

  @Override
  public ApiMobitexiService get() {
    // Each provider is read on every get(), and a null service throws NullPointerException with
    // this message.
    return Preconditions.checkNotNull(
        module.provideLegacyApiService(
            appProvider.get(),
            settingsProvider.get(),
            okHttpClientProvider.get(),
            serverURLProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ApiMobitexiService> create(
      ApiMobitexiModule module,
      Provider<AmberApp> appProvider,
      Provider<Settings> settingsProvider,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<String> serverURLProvider) {
    return new ApiMobitexiModule_ProvideLegacyApiServiceFactory(
        module, appProvider, settingsProvider, okHttpClientProvider, serverURLProvider);
  }
}
