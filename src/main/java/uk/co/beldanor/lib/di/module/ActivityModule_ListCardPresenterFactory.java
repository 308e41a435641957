/*
 * Yields ListCardsPresenter by resolving settings and the service from providers and calling
 * ActivityModule.listCardPresenter. That module method passes the two on to the presenter in
 * reversed order. Each get() resolves and builds anew, and nothing is stored between calls.
 */
package uk.co.beldanor.lib.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import uk.co.beldanor.lib.activities.cards.ListCardsPresenter;
import uk.co.beldanor.lib.apimobitexi.ApiMobitexiService;
import uk.co.beldanor.lib.app.Settings;

public final class ActivityModule_ListCardPresenterFactory
    implements Factory<ListCardsPresenter> {
  private final ActivityModule module;

  private final Provider<Settings> settingsProvider;

  private final Provider<ApiMobitexiService> serviceProvider;

  /**
   * Keeps the references without resolving anything.
   */
  public ActivityModule_ListCardPresenterFactory(
      ActivityModule module,
      Provider<Settings> settingsProvider,
      Provider<ApiMobitexiService> serviceProvider) {
    this.module = module;
    this.settingsProvider = settingsProvider;
    this.serviceProvider = serviceProvider;
  }

  @Override
  public ListCardsPresenter get() {
    // Arguments follow the module method's order, settings then service, and the module swaps them
    // for the constructor. A null presenter causes checkNotNull to throw.
    return Preconditions.checkNotNull(
        module.listCardPresenter(settingsProvider.get(), serviceProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ListCardsPresenter> create(
      ActivityModule module,
      Provider<Settings> settingsProvider,
      Provider<ApiMobitexiService> serviceProvider) {
    // Same result as calling the constructor.
    return new ActivityModule_ListCardPresenterFactory(module, settingsProvider, serviceProvider);
  }

  /** Proxies {@link ActivityModule#listCardPresenter}. */
  public static ListCardsPresenter proxyListCardPresenter(
      ActivityModule instance, Settings settings, ApiMobitexiService apiService) {
    // Calls the module directly and does not check the result for null.
    return instance.listCardPresenter(settings, apiService);
  }
}
