/*
 * Assigns TermsAndConditionsActivity.mPresenter from a provider, either through an injector
 * instance made by create or through the static helper.
 */
package uk.co.beldanor.lib.activities.termsandconditions;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TermsAndConditionsActivity_MembersInjector
    implements MembersInjector<TermsAndConditionsActivity> {
  private final Provider<TermsAndConditionsPresenter> mPresenterProvider;

  public TermsAndConditionsActivity_MembersInjector(
      Provider<TermsAndConditionsPresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<TermsAndConditionsActivity> create(
      Provider<TermsAndConditionsPresenter> mPresenterProvider) {
    return new TermsAndConditionsActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(TermsAndConditionsActivity instance) {
    // Fails fast with a clear message instead of writing a field on a null reference.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mPresenter = mPresenterProvider.get();
  }

  /**
   * Static variant that injects just this one field without an injector instance; unlike
   * injectMembers, it does not check for null.
   */
  public static void injectMPresenter(
      TermsAndConditionsActivity instance,
      Provider<TermsAndConditionsPresenter> mPresenterProvider) {
    instance.mPresenter = mPresenterProvider.get();
  }
}
