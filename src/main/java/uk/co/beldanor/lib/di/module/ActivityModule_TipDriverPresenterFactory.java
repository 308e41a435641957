/*
 * Builds a TipDriverPresenter through ActivityModule.tipDriverPresenter from Settings and the
 * ApiMobitexiService, each drawn from its own provider. An instance made by the constructor or by
 * create() serves repeated get() requests. The static proxy calls the module method for callers
 * that already hold both arguments.
 */
package uk.co.beldanor.lib.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import uk.co.beldanor.lib.activities.tipdriver.TipDriverPresenter;
import uk.co.beldanor.lib.apimobitexi.ApiMobitexiService;
import uk.co.beldanor.lib.app.Settings;

public final class ActivityModule_TipDriverPresenterFactory implements Factory<TipDriverPresenter> {
  private final ActivityModule module;

  private final Provider<Settings> settingsProvider;

  private final Provider<ApiMobitexiService> apiMobitexiServiceProvider;

  public ActivityModule_TipDriverPresenterFactory(
      ActivityModule module,
      Provider<Settings> settingsProvider,
      Provider<ApiMobitexiService> apiMobitexiServiceProvider) {
    this.module = module;
    this.settingsProvider = settingsProvider;
    this.apiMobitexiServiceProvider = apiMobitexiServiceProvider;
  }

  @Override
  public TipDriverPresenter get() {
    // Settings is resolved before the service on each call. If the module method returns null,
    // NullPointerException with this message is thrown, so a null presenter never escapes.
    return Preconditions.checkNotNull(
        module.tipDriverPresenter(settingsProvider.get(), apiMobitexiServiceProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<TipDriverPresenter> create(
      ActivityModule module,
      Provider<Settings> settingsProvider,
      Provider<ApiMobitexiService> apiMobitexiServiceProvider) {
    return new ActivityModule_TipDriverPresenterFactory(
        module, settingsProvider, apiMobitexiServiceProvider);
  }

  /** Proxies {@link ActivityModule#tipDriverPresenter(Settings, ApiMobitexiService)}. */
  public static TipDriverPresenter proxyTipDriverPresenter(
      ActivityModule instance,
      Settings settings,
      ApiMobitexiService apiMobitexiService) {
    // Returns the module's result with no null check.
    return instance.tipDriverPresenter(settings, apiMobitexiService);
  }
}
