/*
 * Fills the four injectable fields of a SplashActivity from their providers. injectMembers sets
 * all of them in one call, while each static inject method sets a single field from the provider
 * it is given. Fields are assigned directly, so they must stay non-private in SplashActivity and
 * in this same package.
 */
package uk.co.beldanor.lib.activities.splash;

import dagger.MembersInjector;

import javax.inject.Provider;

import uk.co.beldanor.lib.apimobitexi.ApiMobitexiService;
import uk.co.beldanor.lib.app.Settings;
import uk.co.beldanor.lib.domain.CardsDatabase;

public final class SplashActivity_MembersInjector implements MembersInjector<SplashActivity> {
  private final Provider<ApiMobitexiService> mApiServiceProvider;

  private final Provider<Settings> mSettingsProvider;

  private final Provider<SplashPresenter> mPresenterProvider;

  private final Provider<CardsDatabase> cardsDatabaseProvider;

  /**
   * Keeps the providers unresolved; their values are fetched anew on each injection.
   */
  public SplashActivity_MembersInjector(
      Provider<ApiMobitexiService> mApiServiceProvider,
      Provider<Settings> mSettingsProvider,
      Provider<SplashPresenter> mPresenterProvider,
      Provider<CardsDatabase> cardsDatabaseProvider) {
    this.mApiServiceProvider = mApiServiceProvider;
    this.mSettingsProvider = mSettingsProvider;
    this.mPresenterProvider = mPresenterProvider;
    this.cardsDatabaseProvider = cardsDatabaseProvider;
  }

  public static MembersInjector<SplashActivity> create(
      Provider<ApiMobitexiService> mApiServiceProvider,
      Provider<Settings> mSettingsProvider,
      Provider<SplashPresenter> mPresenterProvider,
      Provider<CardsDatabase> cardsDatabaseProvider) {
    return new SplashActivity_MembersInjector(
        mApiServiceProvider, mSettingsProvider, mPresenterProvider, cardsDatabaseProvider);
  }

  @Override
  public void injectMembers(SplashActivity instance) {
    // Null is rejected with an explicit message before any provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Calling injectMembers again assigns a fresh get result to every field.
    instance.mApiService = mApiServiceProvider.get();
    instance.mSettings = mSettingsProvider.get();
    instance.mPresenter = mPresenterProvider.get();
    instance.cardsDatabase = cardsDatabaseProvider.get();
  }

  /**
   * Unlike injectMembers, these single-field helpers do no null check on the instance.
   */
  public static void injectMApiService(
      SplashActivity instance, Provider<ApiMobitexiService> mApiServiceProvider) {
    instance.mApiService = mApiServiceProvider.get();
  }

  public static void injectMSettings(
      SplashActivity instance, Provider<Settings> mSettingsProvider) {
    instance.mSettings = mSettingsProvider.get();
  }

  public static void injectMPresenter(
      SplashActivity instance, Provider<SplashPresenter> mPresenterProvider) {
    instance.mPresenter = mPresenterProvider.get();
  }

  public static void injectCardsDatabase(
      SplashActivity instance, Provider<CardsDatabase> cardsDatabaseProvider) {
    instance.cardsDatabase = cardsDatabaseProvider.get();
  }
}
