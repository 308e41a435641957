/*
 * Creates MyDetailsPresenter on each get(). It reads settings and the service from their providers
 * and calls ActivityModule.myDetailsPresenter on the stored module. Its service provider field is
 * named apiMobitexiServiceProvider, while the other factories use serviceProvider, but it is used
 * the same way.
 */
package uk.co.beldanor.lib.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import uk.co.beldanor.lib.activities.mydetails.MyDetailsPresenter;
import uk.co.beldanor.lib.apimobitexi.ApiMobitexiService;
import uk.co.beldanor.lib.app.Settings;

public final class ActivityModule_MyDetailsPresenterFactory
    implements Factory<MyDetailsPresenter> {
  private final ActivityModule module;

  private final Provider<Settings> settingsProvider;

  /**
   * Supplies the service that becomes the presenter's second constructor argument, after settings.
   */
  private final Provider<ApiMobitexiService> apiMobitexiServiceProvider;

  /**
   * Stores the module and both providers and resolves neither at this point.
   */
  public ActivityModule_MyDetailsPresenterFactory(
      ActivityModule module,
      Provider<Settings> settingsProvider,
      Provider<ApiMobitexiService> apiMobitexiServiceProvider) {
    this.module = module;
    this.settingsProvider = settingsProvider;
    this.apiMobitexiServiceProvider = apiMobitexiServiceProvider;
  }

  @Override
  public MyDetailsPresenter get() {
    // Each call resolves settings, then the service. A null presenter throws with the message
    // given.
    return Preconditions.checkNotNull(
        module.myDetailsPresenter(settingsProvider.get(), apiMobitexiServiceProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<MyDetailsPresenter> create(
      ActivityModule module,
      Provider<Settings> settingsProvider,
      Provider<ApiMobitexiService> apiMobitexiServiceProvider) {
    // Static shortcut equal to calling the constructor.
    return new ActivityModule_MyDetailsPresenterFactory(module, settingsProvider, apiMobitexiServiceProvider);
  }

  /** Proxies {@link ActivityModule#myDetailsPresenter}. */
  public static MyDetailsPresenter proxyMyDetailsPresenter(
      ActivityModule instance, Settings settings, ApiMobitexiService apiService) {
    // Takes ready values and does not check the returned presenter for null.
    return instance.myDetailsPresenter(settings, apiService);
  }
}
