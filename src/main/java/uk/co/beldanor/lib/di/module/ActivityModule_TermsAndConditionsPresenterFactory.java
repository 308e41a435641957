/*
 * Supplies a TermsAndConditionsPresenter whose only dependency is the ApiMobitexiService, read
 * from a provider and passed to ActivityModule.termsAndConditionsPresenter. get() adds a null
 * check on the result, while the static proxy calls the module method directly without one.
 */
package uk.co.beldanor.lib.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import uk.co.beldanor.lib.activities.termsandconditions.TermsAndConditionsPresenter;
import uk.co.beldanor.lib.apimobitexi.ApiMobitexiService;

public final class ActivityModule_TermsAndConditionsPresenterFactory implements Factory<TermsAndConditionsPresenter> {
  private final ActivityModule module;

  private final Provider<ApiMobitexiService> apiMobitexiServiceProvider;

  public ActivityModule_TermsAndConditionsPresenterFactory(
      ActivityModule module, Provider<ApiMobitexiService> apiMobitexiServiceProvider) {
    this.module = module;
    this.apiMobitexiServiceProvider = apiMobitexiServiceProvider;
  }

  @Override
  public TermsAndConditionsPresenter get() {
    // The provider is read inside get(), so the service is looked up each time a presenter is
    // requested. A null presenter throws NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.termsAndConditionsPresenter(apiMobitexiServiceProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<TermsAndConditionsPresenter> create(
      ActivityModule module, Provider<ApiMobitexiService> apiMobitexiServiceProvider) {
    return new ActivityModule_TermsAndConditionsPresenterFactory(
        module, apiMobitexiServiceProvider);
  }

  /**
   * Proxies {@link ActivityModule#termsAndConditionsPresenter(ApiMobitexiService)}.
   */
  public static TermsAndConditionsPresenter proxyTermsAndConditionsPresenter(
      ActivityModule instance, ApiMobitexiService apiMobitexiService) {
    return instance.termsAndConditionsPresenter(apiMobitexiService);
  }
}
