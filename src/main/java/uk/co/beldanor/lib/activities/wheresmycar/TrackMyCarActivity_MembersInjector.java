/*
 * Sets the presenter field of the tracking activity from a provider, so each injection gets
 * whatever instance the provider supplies. It throws if the target is null.
 */
package uk.co.beldanor.lib.activities.wheresmycar;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TrackMyCarActivity_MembersInjector implements MembersInjector<TrackMyCarActivity> {
  private final Provider<TrackMyCarPresenter> mPresenterProvider;

  public TrackMyCarActivity_MembersInjector(Provider<TrackMyCarPresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<TrackMyCarActivity> create(
      Provider<TrackMyCarPresenter> mPresenterProvider) {
    return new TrackMyCarActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(TrackMyCarActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mPresenter = mPresenterProvider.get();
  }

  /**
   * Static form that sets the same field without the null check.
   */
  public static void injectMPresenter(
      TrackMyCarActivity instance, Provider<TrackMyCarPresenter> mPresenterProvider) {
    instance.mPresenter = mPresenterProvider.get();
  }
}
