/*
 * Fills the three injected fields of a TipDriverActivity (the API service, the settings and the
 * presenter) by taking one value from each stored Provider. injectMembers sets all three at once,
 * while each static inject method sets a single field from a Provider handed in by the caller.
 * create is a static route to the constructor. Nothing is cached here, so whether each get returns
 * a new or shared object depends on the Provider.
 */
package uk.co.beldanor.lib.activities.tipdriver;

import dagger.MembersInjector;

import javax.inject.Provider;

import uk.co.beldanor.lib.apimobitexi.ApiMobitexiService;
import uk.co.beldanor.lib.app.Settings;

public final class TipDriverActivity_MembersInjector implements MembersInjector<TipDriverActivity> {
  private final Provider<ApiMobitexiService> mApiServiceProvider;
  private final Provider<Settings> mSettingsProvider;
  private final Provider<TipDriverPresenter> mPresenterProvider;

  public TipDriverActivity_MembersInjector(Provider<ApiMobitexiService> mApiServiceProvider, Provider<Settings> mSettingsProvider, Provider<TipDriverPresenter> mPresenterProvider) {
    this.mApiServiceProvider = mApiServiceProvider;
    this.mSettingsProvider = mSettingsProvider;
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<TipDriverActivity> create(Provider<ApiMobitexiService> mApiServiceProvider, Provider<Settings> mSettingsProvider, Provider<TipDriverPresenter> mPresenterProvider) {
      return new TipDriverActivity_MembersInjector(mApiServiceProvider, mSettingsProvider, mPresenterProvider);
  }

  @Override
  public void injectMembers(TipDriverActivity instance) {
    // A null instance is rejected before any provider is asked for a value, so no provider runs
    // for nothing.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are set in this order, so if a later provider throws, the earlier fields stay
    // assigned and the rest keep their old values.
    instance.mApiService = mApiServiceProvider.get();
    instance.mSettings = mSettingsProvider.get();
    instance.mPresenter = mPresenterProvider.get();
  }

  /**
   * Unlike injectMembers, these single-field helpers do not check instance, so a null instance
   * fails when the field is assigned.
   */
  public static void injectMApiService(TipDriverActivity instance, Provider<ApiMobitexiService> mApiServiceProvider) {
    instance.mApiService = mApiServiceProvider.get();
  }

  public static void injectMSettings(TipDriverActivity instance, Provider<Settings> mSettingsProvider) {
    instance.mSettings = mSettingsProvider.get();
  }

  public static void injectMPresenter(TipDriverActivity instance, Provider<TipDriverPresenter> mPresenterProvider) {
    instance.mPresenter = mPresenterProvider.get();
  }
}
