/*
 * Supplies a PrivacyPolicyPresenter by passing the ApiMobitexiService from its provider to
 * ActivityModule.privacyPolicyPresenter, and rejects a null result. A factory instance holds the
 * module and the provider so that get() can be called repeatedly. The static proxy calls the
 * module method directly with a service the caller already has.
 */
package uk.co.beldanor.lib.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import uk.co.beldanor.lib.activities.privacypolicy.PrivacyPolicyPresenter;
import uk.co.beldanor.lib.apimobitexi.ApiMobitexiService;

public final class ActivityModule_PrivacyPolicyPresenterFactory implements Factory<PrivacyPolicyPresenter> {
  private final ActivityModule module;

  private final Provider<ApiMobitexiService> apiMobitexiServiceProvider;

  public ActivityModule_PrivacyPolicyPresenterFactory(
      ActivityModule module, Provider<ApiMobitexiService> apiMobitexiServiceProvider) {
    this.module = module;
    this.apiMobitexiServiceProvider = apiMobitexiServiceProvider;
  }

  @Override
  public PrivacyPolicyPresenter get() {
    // The service is fetched from its provider again on every get(). A null return from the module
    // method throws NullPointerException with this message instead of reaching the caller.
    return Preconditions.checkNotNull(
        module.privacyPolicyPresenter(apiMobitexiServiceProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PrivacyPolicyPresenter> create(
      ActivityModule module, Provider<ApiMobitexiService> apiMobitexiServiceProvider) {
    return new ActivityModule_PrivacyPolicyPresenterFactory(
        module, apiMobitexiServiceProvider);
  }

  /** Proxies {@link ActivityModule#privacyPolicyPresenter(ApiMobitexiService)}. */
  public static PrivacyPolicyPresenter proxyPrivacyPolicyPresenter(
      ActivityModule instance, ApiMobitexiService apiMobitexiService) {
    return instance.privacyPolicyPresenter(apiMobitexiService);
  }
}
