/*
 * Assigns the API service, settings and presenter fields of a BookingsListActivity from three
 * providers. injectMembers sets all three in one pass and throws a NullPointerException when given
 * a null activity. The three static inject methods set one field each from a provider. Each
 * assignment calls the provider's get(), so the provider decides whether the activity receives a
 * shared or a new instance. create is a static shortcut for the constructor, and the fields are
 * written directly, so they must stay at least package-visible on the activity.
 */
package uk.co.beldanor.lib.activities.bookingslist;

import dagger.MembersInjector;

import javax.inject.Provider;

import uk.co.beldanor.lib.apimobitexi.ApiMobitexiService;
import uk.co.beldanor.lib.app.Settings;

public final class BookingsListActivity_MembersInjector implements MembersInjector<BookingsListActivity> {
  private final Provider<ApiMobitexiService> mApiServiceProvider;

  private final Provider<Settings> mSettingsProvider;

  private final Provider<BookingsListPresenter> mPresenterProvider;

  public BookingsListActivity_MembersInjector(
      Provider<ApiMobitexiService> mApiServiceProvider,
      Provider<Settings> mSettingsProvider,
      Provider<BookingsListPresenter> mPresenterProvider) {
    this.mApiServiceProvider = mApiServiceProvider;
    this.mSettingsProvider = mSettingsProvider;
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<BookingsListActivity> create(
      Provider<ApiMobitexiService> mApiServiceProvider,
      Provider<Settings> mSettingsProvider,
      Provider<BookingsListPresenter> mPresenterProvider) {
    return new BookingsListActivity_MembersInjector(
        mApiServiceProvider, mSettingsProvider, mPresenterProvider);
  }

  @Override
  public void injectMembers(BookingsListActivity instance) {
    // The null check runs first, so no provider is asked for a value when the target is missing.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mApiService = mApiServiceProvider.get();
    instance.mSettings = mSettingsProvider.get();
    instance.mPresenter = mPresenterProvider.get();
  }

  public static void injectMApiService(
      BookingsListActivity instance, Provider<ApiMobitexiService> mApiServiceProvider) {
    instance.mApiService = mApiServiceProvider.get();
  }

  public static void injectMSettings(
      BookingsListActivity instance, Provider<Settings> mSettingsProvider) {
    instance.mSettings = mSettingsProvider.get();
  }

  public static void injectMPresenter(
      BookingsListActivity instance, Provider<BookingsListPresenter> mPresenterProvider) {
    instance.mPresenter = mPresenterProvider.get();
  }
}
