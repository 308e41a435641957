/*
 * Supplies a HeadersInterceptor by handing the AmberApp, Settings and app key from their providers
 * to ApiMobitexiModule.provideHeadersInterceptor. The module and the providers are stored at
 * construction. Every get() resolves the providers again before it calls the module method.
 */
package uk.co.beldanor.lib.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import uk.co.beldanor.lib.app.AmberApp;
import uk.co.beldanor.lib.app.Settings;
import uk.co.beldanor.lib.networking.HeadersInterceptor;

public final class ApiMobitexiModule_ProvideHeadersInterceptorFactory implements Factory<HeadersInterceptor> {
  private final ApiMobitexiModule module;

  private final Provider<AmberApp> appProvider;

  private final Provider<Settings> settingsProvider;

  /**
   * This is the only String dependency here and carries the app key. It is read last, which
   * matches the module method's parameter order.
   */
  private final Provider<String> appkeyProvider;

  public ApiMobitexiModule_ProvideHeadersInterceptorFactory(
      ApiMobitexiModule module,
      Provider<AmberApp> appProvider,
      Provider<Settings> settingsProvider,
      Provider<String> appkeyProvider) {
    this.module = module;
    this.appProvider = appProvider;
    this.settingsProvider = settingsProvider;
    this.appkeyProvider = appkeyProvider;
  }

  @Override
  public HeadersInterceptor get() {
    // A null result throws NullPointerException with this message instead of being returned.
    return Preconditions.checkNotNull(
        module.provideHeadersInterceptor(appProvider.get(), settingsProvider.get(), appkeyProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<HeadersInterceptor> create(
      ApiMobitexiModule module,
      Provider<AmberApp> appProvider,
      Provider<Settings> settingsProvider,
      Provider<String> appkeyProvider) {
    return new ApiMobitexiModule_ProvideHeadersInterceptorFactory(
        module, appProvider, settingsProvider, appkeyProvider);
  }
}
