/*
 * Fills MyDetailsActivity's two injected fields from providers. injectMembers sets both fields,
 * while each static helper sets one. A provider's get is called on every injection, so whether an
 * instance is shared depends on how that provider was bound.
 */
package uk.co.beldanor.lib.activities.mydetails;

import dagger.MembersInjector;

import javax.inject.Provider;

import uk.co.beldanor.lib.domain.digitalgifts.DigitalGiftsDatabase;

public final class MyDetailsActivity_MembersInjector implements MembersInjector<MyDetailsActivity> {
  private final Provider<MyDetailsPresenter> mPresenterProvider;

  private final Provider<DigitalGiftsDatabase> digitalGiftsDatabaseProvider;

  public MyDetailsActivity_MembersInjector(
      Provider<MyDetailsPresenter> mPresenterProvider,
      Provider<DigitalGiftsDatabase> digitalGiftsDatabaseProvider) {
    this.mPresenterProvider = mPresenterProvider;
    this.digitalGiftsDatabaseProvider = digitalGiftsDatabaseProvider;
  }

  public static MembersInjector<MyDetailsActivity> create(
      Provider<MyDetailsPresenter> mPresenterProvider,
      Provider<DigitalGiftsDatabase> digitalGiftsDatabaseProvider) {
    return new MyDetailsActivity_MembersInjector(mPresenterProvider, digitalGiftsDatabaseProvider);
  }

  @Override
  public void injectMembers(MyDetailsActivity instance) {
    // A null target fails at once with a clear message instead of at the first field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mPresenter = mPresenterProvider.get();
    instance.digitalGiftsDatabase = digitalGiftsDatabaseProvider.get();
  }

  public static void injectMPresenter(
      MyDetailsActivity instance, Provider<MyDetailsPresenter> mPresenterProvider) {
    instance.mPresenter = mPresenterProvider.get();
  }

  public static void injectDigitalGiftsDatabase(
      MyDetailsActivity instance, Provider<DigitalGiftsDatabase> digitalGiftsDatabaseProvider) {
    instance.digitalGiftsDatabase = digitalGiftsDatabaseProvider.get();
  }
}
