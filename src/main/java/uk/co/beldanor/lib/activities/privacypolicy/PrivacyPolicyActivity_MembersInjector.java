/*
 * Fills the activity's mPresenter field with whatever the supplied provider returns, either
 * through an injector instance or through the static injectMPresenter helper.
 */
package uk.co.beldanor.lib.activities.privacypolicy;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PrivacyPolicyActivity_MembersInjector
    implements MembersInjector<PrivacyPolicyActivity> {
  private final Provider<PrivacyPolicyPresenter> mPresenterProvider;

  public PrivacyPolicyActivity_MembersInjector(Provider<PrivacyPolicyPresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<PrivacyPolicyActivity> create(
      Provider<PrivacyPolicyPresenter> mPresenterProvider) {
    return new PrivacyPolicyActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(PrivacyPolicyActivity instance) {
    // A null activity is rejected before the provider is asked for a presenter.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mPresenter = mPresenterProvider.get();
  }

  /**
   * Performs the same assignment as injectMembers but without the null check, so a null instance
   * fails at the field write instead.
   */
  public static void injectMPresenter(PrivacyPolicyActivity instance,
      Provider<PrivacyPolicyPresenter> mPresenterProvider) {
    instance.mPresenter = mPresenterProvider.get();
  }
}
