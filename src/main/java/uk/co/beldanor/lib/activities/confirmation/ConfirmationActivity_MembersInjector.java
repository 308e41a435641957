/*
 * Fills the four @Inject fields of ConfirmationActivity from Providers handed to its constructor
 * or to the create factory. injectMembers sets all four in one call and asks each provider for a
 * fresh get every time. Each static inject method sets one field from one provider. The fields are
 * package-visible, so this class in the same package can assign them directly.
 */
package uk.co.beldanor.lib.activities.confirmation;

import dagger.MembersInjector;

import javax.inject.Provider;

import uk.co.beldanor.lib.apimobitexi.ApiMobitexiService;
import uk.co.beldanor.lib.app.AmberApp;
import uk.co.beldanor.lib.app.Settings;

public final class ConfirmationActivity_MembersInjector implements
    MembersInjector<ConfirmationActivity> {
  private final Provider<ConfirmationPresenter> mPresenterProvider;

  private final Provider<Settings> mSettingsProvider;

  private final Provider<AmberApp> mAppProvider;

  private final Provider<ApiMobitexiService> mApiServiceProvider;

  public ConfirmationActivity_MembersInjector(
      Provider<ConfirmationPresenter> mPresenterProvider,
      Provider<Settings> mSettingsProvider,
      Provider<AmberApp> mAppProvider,
      Provider<ApiMobitexiService> mApiServiceProvider) {
    this.mPresenterProvider = mPresenterProvider;
    this.mSettingsProvider = mSettingsProvider;
    this.mAppProvider = mAppProvider;
    this.mApiServiceProvider = mApiServiceProvider;
  }

  public static MembersInjector<ConfirmationActivity> create(
      Provider<ConfirmationPresenter> mPresenterProvider,
      Provider<Settings> mSettingsProvider,
      Provider<AmberApp> mAppProvider,
      Provider<ApiMobitexiService> mApiServiceProvider) {
    return new ConfirmationActivity_MembersInjector(
        mPresenterProvider, mSettingsProvider, mAppProvider, mApiServiceProvider);
  }

  /**
   * A null activity is rejected before any provider is asked for a value. Fields are then set in
   * the order presenter, settings, app, API service, so a provider that throws leaves the later
   * fields unset.
   */
  @Override
  public void injectMembers(ConfirmationActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mPresenter = mPresenterProvider.get();
    instance.mSettings = mSettingsProvider.get();
    instance.mApp = mAppProvider.get();
    instance.mApiService = mApiServiceProvider.get();
  }

  /**
   * Single-field variant; unlike injectMembers it does no null check on instance.
   */
  public static void injectMPresenter(ConfirmationActivity instance,
      Provider<ConfirmationPresenter> mPresenterProvider) {
    instance.mPresenter = mPresenterProvider.get();
  }

  public static void injectMSettings(ConfirmationActivity instance,
      Provider<Settings> mSettingsProvider) {
    instance.mSettings = mSettingsProvider.get();
  }

  public static void injectMApp(ConfirmationActivity instance, Provider<AmberApp> mAppProvider) {
    instance.mApp = mAppProvider.get();
  }

  public static void injectMApiService(
      ConfirmationActivity instance, Provider<ApiMobitexiService> mApiServiceProvider) {
    instance.mApiService = mApiServiceProvider.get();
  }
}
