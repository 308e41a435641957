/*
 * Fills the three field-injected members of a DestinationActivity (the API service, the settings
 * and the presenter) from Dagger providers held since construction. The static create method only
 * wraps the constructor. injectMembers sets all three fields in one pass. Each of the three static
 * inject methods sets one field from a provider passed in with the call.
 */
package uk.co.beldanor.lib.activities.destination;

import dagger.MembersInjector;

import javax.inject.Provider;

import uk.co.beldanor.lib.apimobitexi.ApiMobitexiService;
import uk.co.beldanor.lib.app.Settings;

public final class DestinationActivity_MembersInjector
    implements MembersInjector<DestinationActivity> {
  private final Provider<ApiMobitexiService> mApiServiceProvider;

  private final Provider<Settings> mSettingsProvider;

  private final Provider<DestinationPresenter> mPresenterProvider;

  public DestinationActivity_MembersInjector(
      Provider<ApiMobitexiService> mApiServiceProvider,
      Provider<Settings> mSettingsProvider,
      Provider<DestinationPresenter> mPresenterProvider) {
    this.mApiServiceProvider = mApiServiceProvider;
    this.mSettingsProvider = mSettingsProvider;
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<DestinationActivity> create(
      Provider<ApiMobitexiService> mApiServiceProvider,
      Provider<Settings> mSettingsProvider,
      Provider<DestinationPresenter> mPresenterProvider) {
    return new DestinationActivity_MembersInjector(
        mApiServiceProvider, mSettingsProvider, mPresenterProvider);
  }

  @Override
  public void injectMembers(DestinationActivity instance) {
    // A null activity is rejected before any provider is asked, so no provider's get runs for a
    // failed injection.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each provider is asked again on every injection. Whether two activities share a presenter
    // therefore depends on how the provider's binding is scoped, not on this class.
    instance.mApiService = mApiServiceProvider.get();
    instance.mSettings = mSettingsProvider.get();
    instance.mPresenter = mPresenterProvider.get();
  }

  public static void injectMApiService(
      DestinationActivity instance, Provider<ApiMobitexiService> mApiServiceProvider) {
    instance.mApiService = mApiServiceProvider.get();
  }

  public static void injectMSettings(
      DestinationActivity instance, Provider<Settings> mSettingsProvider) {
    instance.mSettings = mSettingsProvider.get();
  }

  public static void injectMPresenter(
      DestinationActivity instance, Provider<DestinationPresenter> mPresenterProvider) {
    instance.mPresenter = mPresenterProvider.get();
  }
}
