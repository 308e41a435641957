/*
 * Fills SearchActivity's injectable fields, mPresenter, mSettings and cardsDatabase, from three
 * providers supplied at construction. injectMembers sets all three in one pass, calls each
 * provider's get() once per injection and rejects a null activity with a described exception. The
 * static inject methods each set a single field from a provider passed in by the caller, and they
 * do no null check of their own. create only wraps the constructor.
 */
package uk.co.beldanor.lib.activities.search;

import dagger.MembersInjector;

import javax.inject.Provider;

import uk.co.beldanor.lib.app.Settings;
import uk.co.beldanor.lib.domain.CardsDatabase;

public final class SearchActivity_MembersInjector implements MembersInjector<SearchActivity> {
  private final Provider<SearchPresenter> mPresenterProvider;

  private final Provider<Settings> mSettingsProvider;

  private final Provider<CardsDatabase> cardsDatabaseProvider;

  public SearchActivity_MembersInjector(
      Provider<SearchPresenter> mPresenterProvider,
      Provider<Settings> mSettingsProvider,
      Provider<CardsDatabase> cardsDatabaseProvider) {
    this.mPresenterProvider = mPresenterProvider;
    this.mSettingsProvider = mSettingsProvider;
    this.cardsDatabaseProvider = cardsDatabaseProvider;
  }

  public static MembersInjector<SearchActivity> create(
      Provider<SearchPresenter> mPresenterProvider,
      Provider<Settings> mSettingsProvider,
      Provider<CardsDatabase> cardsDatabaseProvider) {
    return new SearchActivity_MembersInjector(
        mPresenterProvider, mSettingsProvider, cardsDatabaseProvider);
  }

  @Override
  public void injectMembers(SearchActivity instance) {
    // The explicit check gives a descriptive message before any provider is called, so no
    // provider's get() runs for a null target.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each injection asks every provider again, so an activity receives whatever instance the
    // provider returns at that moment.
    instance.mPresenter = mPresenterProvider.get();
    instance.mSettings = mSettingsProvider.get();
    instance.cardsDatabase = cardsDatabaseProvider.get();
  }

  /**
   * The single-field helpers work without an injector instance, and a null activity fails on the
   * field assignment with a plain NullPointerException.
   */
  public static void injectMPresenter(
      SearchActivity instance, Provider<SearchPresenter> mPresenterProvider) {
    instance.mPresenter = mPresenterProvider.get();
  }

  public static void injectMSettings(
      SearchActivity instance, Provider<Settings> mSettingsProvider) {
    instance.mSettings = mSettingsProvider.get();
  }

  public static void injectCardsDatabase(
      SearchActivity instance, Provider<CardsDatabase> cardsDatabaseProvider) {
    instance.cardsDatabase = cardsDatabaseProvider.get();
  }
}
