/*
 * Fills the three injected fields of ListCardsActivity from providers. injectMembers rejects a
 * null activity with a NullPointerException, then calls each provider once and assigns Settings,
 * the presenter and CardsDatabase in that order. The static inject methods do the same for one
 * field each. The fields are written directly, which works because they are package-private and
 * this class is in the same package.
 */
package uk.co.beldanor.lib.activities.cards;

import dagger.MembersInjector;

import javax.inject.Provider;

import uk.co.beldanor.lib.app.Settings;
import uk.co.beldanor.lib.domain.CardsDatabase;

public final class ListCardsActivity_MembersInjector implements MembersInjector<ListCardsActivity> {
  private final Provider<Settings> mSettingsProvider;

  private final Provider<ListCardsPresenter> mPresenterProvider;

  private final Provider<CardsDatabase> cardsDatabaseProvider;

  public ListCardsActivity_MembersInjector(
      Provider<Settings> mSettingsProvider,
      Provider<ListCardsPresenter> mPresenterProvider,
      Provider<CardsDatabase> cardsDatabaseProvider) {
    this.mSettingsProvider = mSettingsProvider;
    this.mPresenterProvider = mPresenterProvider;
    this.cardsDatabaseProvider = cardsDatabaseProvider;
  }

  /**
   * Static shortcut for the constructor, taking the same three providers.
   */
  public static MembersInjector<ListCardsActivity> create(
      Provider<Settings> mSettingsProvider,
      Provider<ListCardsPresenter> mPresenterProvider,
      Provider<CardsDatabase> cardsDatabaseProvider) {
    return new ListCardsActivity_MembersInjector(
        mSettingsProvider, mPresenterProvider, cardsDatabaseProvider);
  }

  @Override
  public void injectMembers(ListCardsActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each injection asks the providers again, so whether instances are shared between activities
    // depends on how the providers are scoped.
    instance.mSettings = mSettingsProvider.get();
    instance.mPresenter = mPresenterProvider.get();
    instance.cardsDatabase = cardsDatabaseProvider.get();
  }

  public static void injectMSettings(
      ListCardsActivity instance, Provider<Settings> mSettingsProvider) {
    instance.mSettings = mSettingsProvider.get();
  }

  public static void injectMPresenter(
      ListCardsActivity instance, Provider<ListCardsPresenter> mPresenterProvider) {
    instance.mPresenter = mPresenterProvider.get();
  }

  public static void injectCardsDatabase(
      ListCardsActivity instance, Provider<CardsDatabase> cardsDatabaseProvider) {
    instance.cardsDatabase = cardsDatabaseProvider.get();
  }
}
