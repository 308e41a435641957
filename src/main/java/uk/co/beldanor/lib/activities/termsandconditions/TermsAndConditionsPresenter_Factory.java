/*
 * Supplies TermsAndConditionsPresenter instances. get() builds one with the API service from its
 * provider and passes it through the members injector before returning it. create wraps both
 * dependencies in a new factory.
 */
package uk.co.beldanor.lib.activities.termsandconditions;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

import uk.co.beldanor.lib.apimobitexi.ApiMobitexiService;

public final class TermsAndConditionsPresenter_Factory
    implements Factory<TermsAndConditionsPresenter> {
  private final MembersInjector<TermsAndConditionsPresenter>
      termsAndConditionsPresenterMembersInjector;

  private final Provider<ApiMobitexiService> apiMobitexiServiceProvider;

  public TermsAndConditionsPresenter_Factory(
      MembersInjector<TermsAndConditionsPresenter> termsAndConditionsPresenterMembersInjector,
      Provider<ApiMobitexiService> apiMobitexiServiceProvider) {
    this.termsAndConditionsPresenterMembersInjector = termsAndConditionsPresenterMembersInjector;
    this.apiMobitexiServiceProvider = apiMobitexiServiceProvider;
  }

  @Override
  public TermsAndConditionsPresenter get() {
    // A new presenter is built on every call, and the provider decides whether the API service is
    // shared between presenters.
    return MembersInjectors.injectMembers(
        termsAndConditionsPresenterMembersInjector,
        new TermsAndConditionsPresenter(apiMobitexiServiceProvider.get()));
  }

  public static Factory<TermsAndConditionsPresenter> create(
      MembersInjector<TermsAndConditionsPresenter> termsAndConditionsPresenterMembersInjector,
      Provider<ApiMobitexiService> apiMobitexiServiceProvider) {
    return new TermsAndConditionsPresenter_Factory(
        termsAndConditionsPresenterMembersInjector, apiMobitexiServiceProvider);
  }
}
