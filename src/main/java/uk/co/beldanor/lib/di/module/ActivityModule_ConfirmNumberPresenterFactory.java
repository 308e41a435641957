/*
 * Produces ConfirmNumberPresenter by resolving settings and the named service from providers on
 * each get(). It then delegates to ActivityModule.confirmNumberPresenter. The factory holds no
 * instance of its own, so every call yields whatever the module method returns.
 */
package uk.co.beldanor.lib.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import uk.co.beldanor.lib.activities.confirmNumber.ConfirmNumberPresenter;
import uk.co.beldanor.lib.apimobitexi.ApiMobitexiService;
import uk.co.beldanor.lib.app.Settings;

public final class ActivityModule_ConfirmNumberPresenterFactory
    implements Factory<ConfirmNumberPresenter> {
  private final ActivityModule module;

  private final Provider<Settings> settingsProvider;

  private final Provider<ApiMobitexiService> serviceProvider;

  /**
   * Keeps references only, and no dependency is resolved at construction time.
   */
  public ActivityModule_ConfirmNumberPresenterFactory(
      ActivityModule module,
      Provider<Settings> settingsProvider,
      Provider<ApiMobitexiService> serviceProvider) {
    this.module = module;
    this.settingsProvider = settingsProvider;
    this.serviceProvider = serviceProvider;
  }

  @Override
  public ConfirmNumberPresenter get() {
    // Each call asks both providers again, settings first, and rejects a null presenter with the
    // message given.
    return Preconditions.checkNotNull(
        module.confirmNumberPresenter(settingsProvider.get(), serviceProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ConfirmNumberPresenter> create(
      ActivityModule module,
      Provider<Settings> settingsProvider,
      Provider<ApiMobitexiService> serviceProvider) {
    // Static route to the constructor with identical arguments.
    return new ActivityModule_ConfirmNumberPresenterFactory(module, settingsProvider, serviceProvider);
  }

  /** Proxies {@link ActivityModule#confirmNumberPresenter}. */
  public static ConfirmNumberPresenter proxyConfirmNumberPresenter(
      ActivityModule instance, Settings settings, ApiMobitexiService apiService) {
    // Direct call into the module. No providers are involved and no null check is made.
    return instance.confirmNumberPresenter(settings, apiService);
  }
}
