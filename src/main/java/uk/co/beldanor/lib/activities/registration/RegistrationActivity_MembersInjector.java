/*
 * Fills the four @Inject fields of a RegistrationActivity from Providers given at construction.
 * injectMembers sets all four from their providers and rejects a null activity. The static inject
 * methods each set one field. get is called on each injection, so whether instances are shared
 * depends on how the providers are scoped.
 */
package uk.co.beldanor.lib.activities.registration;

import dagger.MembersInjector;

import javax.inject.Provider;

import uk.co.beldanor.lib.apimobitexi.ApiMobitexiService;
import uk.co.beldanor.lib.app.AmberApp;
import uk.co.beldanor.lib.app.Settings;

public final class RegistrationActivity_MembersInjector implements MembersInjector<RegistrationActivity> {
  private final Provider<ApiMobitexiService> mApiServiceProvider;

  private final Provider<Settings> mSettingsProvider;

  private final Provider<AmberApp> mAppProvider;

  private final Provider<RegistrationPresenter> mPresenterProvider;

  public RegistrationActivity_MembersInjector(
      Provider<ApiMobitexiService> mApiServiceProvider,
      Provider<Settings> mSettingsProvider,
      Provider<AmberApp> mAppProvider,
      Provider<RegistrationPresenter> mPresenterProvider) {
    this.mApiServiceProvider = mApiServiceProvider;
    this.mSettingsProvider = mSettingsProvider;
    this.mAppProvider = mAppProvider;
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<RegistrationActivity> create(
      Provider<ApiMobitexiService> mApiServiceProvider,
      Provider<Settings> mSettingsProvider,
      Provider<AmberApp> mAppProvider,
      Provider<RegistrationPresenter> mPresenterProvider) {
    return new RegistrationActivity_MembersInjector(
        mApiServiceProvider, mSettingsProvider, mAppProvider, mPresenterProvider);
  }

  @Override
  public void injectMembers(RegistrationActivity instance) {
    // A null activity fails at once with a clear message, not with a later NullPointerException on
    // the first field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mApiService = mApiServiceProvider.get();
    instance.mSettings = mSettingsProvider.get();
    instance.mApp = mAppProvider.get();
    instance.mPresenter = mPresenterProvider.get();
  }

  /**
   * Single-field variants: each calls get once on the provider it is given.
   */
  public static void injectMApiService(
      RegistrationActivity instance, Provider<ApiMobitexiService> mApiServiceProvider) {
    instance.mApiService = mApiServiceProvider.get();
  }

  public static void injectMSettings(
      RegistrationActivity instance, Provider<Settings> mSettingsProvider) {
    instance.mSettings = mSettingsProvider.get();
  }

  public static void injectMApp(RegistrationActivity instance, Provider<AmberApp> mAppProvider) {
    instance.mApp = mAppProvider.get();
  }

  public static void injectMPresenter(
      RegistrationActivity instance, Provider<RegistrationPresenter> mPresenterProvider) {
    instance.mPresenter = mPresenterProvider.get();
  }
}
