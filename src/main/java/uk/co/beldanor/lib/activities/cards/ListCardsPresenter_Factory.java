/*
 * Creates ListCardsPresenter instances for Dagger. Each get() takes an ApiMobitexiService and
 * Settings from their providers, calls the @Inject constructor, then runs the new instance through
 * the members injector before returning it.
 */
package uk.co.beldanor.lib.activities.cards;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

import uk.co.beldanor.lib.apimobitexi.ApiMobitexiService;
import uk.co.beldanor.lib.app.Settings;

public final class ListCardsPresenter_Factory implements Factory<ListCardsPresenter> {
  private final MembersInjector<ListCardsPresenter> listCardsPresenterMembersInjector;

  private final Provider<ApiMobitexiService> apiProvider;

  private final Provider<Settings> settingsProvider;

  public ListCardsPresenter_Factory(
      MembersInjector<ListCardsPresenter> listCardsPresenterMembersInjector,
      Provider<ApiMobitexiService> apiProvider,
      Provider<Settings> settingsProvider) {
    this.listCardsPresenterMembersInjector = listCardsPresenterMembersInjector;
    this.apiProvider = apiProvider;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public ListCardsPresenter get() {
    // A new presenter and fresh provider lookups happen on every get(); this factory does no
    // caching itself.
    return MembersInjectors.injectMembers(
        listCardsPresenterMembersInjector,
        new ListCardsPresenter(apiProvider.get(), settingsProvider.get()));
  }

  /**
   * create only wraps the constructor, so the same three collaborators back every presenter this
   * factory makes.
   */
  public static Factory<ListCardsPresenter> create(
      MembersInjector<ListCardsPresenter> listCardsPresenterMembersInjector,
      Provider<ApiMobitexiService> apiProvider,
      Provider<Settings> settingsProvider) {
    return
        new ListCardsPresenter_Factory(
            listCardsPresenterMembersInjector, apiProvider, settingsProvider);
  }
}
