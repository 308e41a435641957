/*
 * Assigns BookingActivity's API service, settings and presenter fields from three providers.
 * injectMembers sets all three together and calls each provider's get() once per injection. The
 * static inject methods each set a single field. Because the fields are written directly, they
 * must be visible from this package.
 */
package uk.co.beldanor.lib.activities.booking;

import dagger.MembersInjector;

import javax.inject.Provider;

import uk.co.beldanor.lib.apimobitexi.ApiMobitexiService;
import uk.co.beldanor.lib.app.Settings;

public final class BookingActivity_MembersInjector implements MembersInjector<BookingActivity> {
    private final Provider<ApiMobitexiService> mApiServiceProvider;

    private final Provider<Settings> mSettingsProvider;

    private final Provider<BookingPresenter> mPresenterProvider;

    public BookingActivity_MembersInjector(
            Provider<ApiMobitexiService> mApiServiceProvider,
            Provider<Settings> mSettingsProvider,
            Provider<BookingPresenter> mPresenterProvider) {
        this.mApiServiceProvider = mApiServiceProvider;
        this.mSettingsProvider = mSettingsProvider;
        this.mPresenterProvider = mPresenterProvider;
    }

    /**
     * Static counterpart of the constructor with the same argument order, returned as the
     * MembersInjector interface.
     */
    public static MembersInjector<BookingActivity> create(
            Provider<ApiMobitexiService> mApiServiceProvider,
            Provider<Settings> mSettingsProvider,
            Provider<BookingPresenter> mPresenterProvider) {
        return new BookingActivity_MembersInjector(
                mApiServiceProvider, mSettingsProvider, mPresenterProvider);
    }

    /**
     * A null target is rejected with a NullPointerException before any provider is queried.
     */
    @Override
    public void injectMembers(BookingActivity instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.mApiService = mApiServiceProvider.get();
        instance.mSettings = mSettingsProvider.get();
        instance.mPresenter = mPresenterProvider.get();
    }

    /**
     * Unlike injectMembers, these single-field setters do not check the instance, so a null
     * instance ends in a NullPointerException at the field write.
     */
    public static void injectMApiService(
            BookingActivity instance, Provider<ApiMobitexiService> mApiServiceProvider) {
        instance.mApiService = mApiServiceProvider.get();
    }

    public static void injectMSettings(
            BookingActivity instance, Provider<Settings> mSettingsProvider) {
        instance.mSettings = mSettingsProvider.get();
    }

    public static void injectMPresenter(
            BookingActivity instance, Provider<BookingPresenter> mPresenterProvider) {
        instance.mPresenter = mPresenterProvider.get();
    }
}
