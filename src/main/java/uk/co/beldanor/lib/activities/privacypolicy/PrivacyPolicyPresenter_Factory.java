/*
 * Supplies presenters for injection. Each get builds a new PrivacyPolicyPresenter around the
 * ApiMobitexiService its provider returns, runs it through the members injector and returns it.
 */
package uk.co.beldanor.lib.activities.privacypolicy;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

import uk.co.beldanor.lib.apimobitexi.ApiMobitexiService;

public final class PrivacyPolicyPresenter_Factory implements Factory<PrivacyPolicyPresenter> {
  private final MembersInjector<PrivacyPolicyPresenter> privacyPolicyPresenterMembersInjector;

  private final Provider<ApiMobitexiService> apiMobitexiServiceProvider;

  public PrivacyPolicyPresenter_Factory(
      MembersInjector<PrivacyPolicyPresenter> privacyPolicyPresenterMembersInjector,
      Provider<ApiMobitexiService> apiMobitexiServiceProvider) {
    this.privacyPolicyPresenterMembersInjector = privacyPolicyPresenterMembersInjector;
    this.apiMobitexiServiceProvider = apiMobitexiServiceProvider;
  }

  @Override
  public PrivacyPolicyPresenter get() {
    // The constructor receives the service, and the members injector then handles any field or
    // method injection and returns that same instance.
    return MembersInjectors.injectMembers(
        privacyPolicyPresenterMembersInjector,
        new PrivacyPolicyPresenter(apiMobitexiServiceProvider.get()));
  }

  /**
   * Static entry point that only wraps the two arguments; no presenter is built until get is
   * called.
   */
  public static Factory<PrivacyPolicyPresenter> create(
      MembersInjector<PrivacyPolicyPresenter> privacyPolicyPresenterMembersInjector,
      Provider<ApiMobitexiService> apiMobitexiServiceProvider) {
    return new PrivacyPolicyPresenter_Factory(
        privacyPolicyPresenterMembersInjector, apiMobitexiServiceProvider);
  }
}
