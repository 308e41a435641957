/*
 * Builds BookingsListPresenter instances for the dependency graph. Each get() takes a Settings and
 * an ApiMobitexiService from its providers, passes them to the constructor, then hands the new
 * presenter to the members injector so field injection runs after construction. The providers and
 * the injector are fixed when the factory is built, and create is a static shortcut for the
 * constructor.
 */
package uk.co.beldanor.lib.activities.bookingslist;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

import uk.co.beldanor.lib.apimobitexi.ApiMobitexiService;
import uk.co.beldanor.lib.app.Settings;

public final class BookingsListPresenter_Factory implements Factory<BookingsListPresenter> {
  private final MembersInjector<BookingsListPresenter> bookingsListPresenterMembersInjector;

  private final Provider<Settings> settingsProvider;

  private final Provider<ApiMobitexiService> apiServiceProvider;

  public BookingsListPresenter_Factory(
      MembersInjector<BookingsListPresenter> bookingsListPresenterMembersInjector,
      Provider<Settings> settingsProvider,
      Provider<ApiMobitexiService> apiServiceProvider) {
    this.bookingsListPresenterMembersInjector = bookingsListPresenterMembersInjector;
    this.settingsProvider = settingsProvider;
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public BookingsListPresenter get() {
    // Every call builds a new presenter. Injected fields are set only after the constructor
    // returns, so the constructor cannot rely on them.
    return MembersInjectors.injectMembers(
        bookingsListPresenterMembersInjector,
        new BookingsListPresenter(settingsProvider.get(), apiServiceProvider.get()));
  }

  public static Factory<BookingsListPresenter> create(
      MembersInjector<BookingsListPresenter> bookingsListPresenterMembersInjector,
      Provider<Settings> settingsProvider,
      Provider<ApiMobitexiService> apiServiceProvider) {
    return new BookingsListPresenter_Factory(
        bookingsListPresenterMembersInjector, settingsProvider, apiServiceProvider);
  }
}
