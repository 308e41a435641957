/*
 * Fills the three @Inject fields of MyBookingActivity from providers given at construction.
 * injectMembers sets all three at once, and the static helpers set one field each from a given
 * provider. The fields are package-private, which is why this class sits in the same package as
 * the activity.
 */
package uk.co.beldanor.lib.activities.bookingdetails;

import dagger.MembersInjector;

import javax.inject.Provider;

import uk.co.beldanor.lib.apimobitexi.ApiMobitexiService;
import uk.co.beldanor.lib.app.Settings;

public final class MyBookingActivity_MembersInjector implements MembersInjector<MyBookingActivity> {
	private final Provider<ApiMobitexiService> mApiServiceProvider;
	private final Provider<Settings> mSettingsProvider;
	private final Provider<MyBookingPresenter> mPresenterProvider;

	public MyBookingActivity_MembersInjector(
			Provider<ApiMobitexiService> mApiServiceProvider,
			Provider<Settings> mSettingsProvider,
			Provider<MyBookingPresenter> mPresenterProvider) {
		this.mApiServiceProvider = mApiServiceProvider;
		this.mSettingsProvider = mSettingsProvider;
		this.mPresenterProvider = mPresenterProvider;
	}

	/**
	 * Factory that builds the injector from the three providers.
	 */
	public static MembersInjector<MyBookingActivity> create(
			Provider<ApiMobitexiService> mApiServiceProvider,
			Provider<Settings> mSettingsProvider,
			Provider<MyBookingPresenter> mPresenterProvider) {
		return new MyBookingActivity_MembersInjector(
				mApiServiceProvider, mSettingsProvider, mPresenterProvider);
	}

	@Override
	public void injectMembers(MyBookingActivity instance) {
		// Rejects a null activity with an explicit message instead of failing on the first field
		// write.
		if (instance == null) {
			throw new NullPointerException("Cannot inject members into a null reference");
		}
		// Each provider is called once per injection, so any scoping of the returned objects is
		// decided by the provider.
		instance.mApiService = mApiServiceProvider.get();
		instance.mSettings = mSettingsProvider.get();
		instance.mPresenter = mPresenterProvider.get();
	}

	/**
	 * Sets only mApiService from the given provider and leaves the other fields unchanged.
	 */
	public static void injectMApiService(
			MyBookingActivity instance, Provider<ApiMobitexiService> mApiServiceProvider) {
		instance.mApiService = mApiServiceProvider.get();
	}

	public static void injectMSettings(
			MyBookingActivity instance, Provider<Settings> mSettingsProvider) {
		instance.mSettings = mSettingsProvider.get();
	}

	public static void injectMPresenter(
			MyBookingActivity instance, Provider<MyBookingPresenter> mPresenterProvider) {
		instance.mPresenter = mPresenterProvider.get();
	}
}
