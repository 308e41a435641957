/*
 * Fills ConfirmNumberActivity's four @Inject fields from their providers. injectMembers rejects a
 * null instance, then assigns the presenter, settings, app and API service in that order, calling
 * each provider once per injection. The static inject methods each set a single field from a given
 * provider. Because fields are written directly, the activity's injected fields must stay
 * non-private and in this package.
 */
package uk.co.beldanor.lib.activities.confirmNumber;

import dagger.MembersInjector;

import javax.inject.Provider;

import uk.co.beldanor.lib.apimobitexi.ApiMobitexiService;
import uk.co.beldanor.lib.app.AmberApp;
import uk.co.beldanor.lib.app.Settings;

public final class ConfirmNumberActivity_MembersInjector
    implements MembersInjector<ConfirmNumberActivity> {

  private final Provider<ConfirmNumberPresenter> mPresenterProvider;

  private final Provider<Settings> mSettingsProvider;

  private final Provider<AmberApp> mAppProvider;

  private final Provider<ApiMobitexiService> mApiServiceProvider;

  public ConfirmNumberActivity_MembersInjector(
      Provider<ConfirmNumberPresenter> mPresenterProvider,
      Provider<Settings> mSettingsProvider,
      Provider<AmberApp> mAppProvider,
      Provider<ApiMobitexiService> mApiServiceProvider) {
    this.mPresenterProvider = mPresenterProvider;
    this.mSettingsProvider = mSettingsProvider;
    this.mAppProvider = mAppProvider;
    this.mApiServiceProvider = mApiServiceProvider;
  }

  public static MembersInjector<ConfirmNumberActivity> create(
      Provider<ConfirmNumberPresenter> mPresenterProvider,
      Provider<Settings> mSettingsProvider,
      Provider<AmberApp> mAppProvider,
      Provider<ApiMobitexiService> mApiServiceProvider) {
    return new ConfirmNumberActivity_MembersInjector(
        mPresenterProvider,
        mSettingsProvider,
        mAppProvider,
        mApiServiceProvider);
  }

  @Override
  public void injectMembers(ConfirmNumberActivity instance) {
    // A null target fails at once with a clear message instead of partway through the assignments.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each get() is called anew on every injection, so whether instances are shared depends on the
    // providers passed in.
    instance.mPresenter = mPresenterProvider.get();
    instance.mSettings = mSettingsProvider.get();
    instance.mApp = mAppProvider.get();
    instance.mApiService = mApiServiceProvider.get();
  }

  /**
   * These static setters assign one field each and, unlike injectMembers, do not check the
   * instance for null.
   */
  public static void injectMPresenter(
      ConfirmNumberActivity instance, Provider<ConfirmNumberPresenter> mPresenterProvider) {
    instance.mPresenter = mPresenterProvider.get();
  }

  public static void injectMSettings(
      ConfirmNumberActivity instance, Provider<Settings> mSettingsProvider) {
    instance.mSettings = mSettingsProvider.get();
  }

  public static void injectMApp(ConfirmNumberActivity instance, Provider<AmberApp> mAppProvider) {
    instance.mApp = mAppProvider.get();
  }

  public static void injectMApiService(
      ConfirmNumberActivity instance, Provider<ApiMobitexiService> mApiServiceProvider) {
    instance.mApiService = mApiServiceProvider.get();
  }
}
