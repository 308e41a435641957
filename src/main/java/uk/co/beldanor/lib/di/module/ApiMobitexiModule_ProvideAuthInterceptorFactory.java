/*
 * Supplies an AuthInterceptor by reading the AmberApp, Settings, server URL and app key from their
 * providers and passing them to ApiMobitexiModule.provideAuthInterceptor. The constructor and
 * create() only store the module and the providers. All lookups happen inside get(), which rejects
 * a null interceptor.
 */
package uk.co.beldanor.lib.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import uk.co.beldanor.lib.app.AmberApp;
import uk.co.beldanor.lib.app.Settings;
import uk.co.beldanor.lib.networking.AuthInterceptor;

public final class ApiMobitexiModule_ProvideAuthInterceptorFactory implements Factory<AuthInterceptor> {
  private final ApiMobitexiModule module;

  private final Provider<AmberApp> appProvider;

  private final Provider<Settings> settingsProvider;

  /**
   * This field and appkeyProvider are both Provider<String>. Swapping them in the constructor, in
   * create() or in get() would still compile, and the URL would then be passed as the key.
   */
  private final Provider<String> serverURLProvider;

  private final Provider<String> appkeyProvider;

  public ApiMobitexiModule_ProvideAuthInterceptorFactory(
      ApiMobitexiModule module,
      Provider<AmberApp> appProvider,
      Provider<Settings> settingsProvider,
      Provider<String> serverURLProvider,
      Provider<String> appkeyProvider) {
    this.module = module;
    this.appProvider = appProvider;
    this.settingsProvider = settingsProvider;
    this.serverURLProvider = serverURLProvider;
    this.appkeyProvider = appkeyProvider;
  }

  @Override
  public AuthInterceptor get() {
    // A null interceptor throws NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.provideAuthInterceptor(
            appProvider.get(),
            settingsProvider.get(),
            serverURLProvider.get(),
            appkeyProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AuthInterceptor> create(
      ApiMobitexiModule module,
      Provider<AmberApp> appProvider,
      Provider<Settings> settingsProvider,
      Provider<String> serverURLProvider,
      Provider<String> appkeyProvider) {
    return new ApiMobitexiModule_ProvideAuthInterceptorFactory(
        module, appProvider, settingsProvider, serverURLProvider, appkeyProvider);
  }
}
