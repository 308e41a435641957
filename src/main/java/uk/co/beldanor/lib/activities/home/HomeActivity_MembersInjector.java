/*
 * Fills HomeActivity's three injected fields, presenter, settings and card store, each from its
 * own Provider. injectMembers sets all three at once, while the static inject methods each set a
 * single field on a given instance.
 */
package uk.co.beldanor.lib.activities.home;

import dagger.MembersInjector;

import javax.inject.Provider;

import uk.co.beldanor.lib.app.Settings;
import uk.co.beldanor.lib.domain.CardsDatabase;

public final class HomeActivity_MembersInjector implements MembersInjector<HomeActivity> {
    private final Provider<HomePresenter> presenterProvider;

    private final Provider<Settings> mSettingsProvider;

    private final Provider<CardsDatabase> cardsDatabaseProvider;

    public HomeActivity_MembersInjector(
            Provider<HomePresenter> presenterProvider,
            Provider<Settings> mSettingsProvider,
            Provider<CardsDatabase> cardsDatabaseProvider) {
        this.presenterProvider = presenterProvider;
        this.mSettingsProvider = mSettingsProvider;
        this.cardsDatabaseProvider = cardsDatabaseProvider;
    }

    /**
     * Static factory that builds the injector from the three providers, in the same order as the
     * constructor.
     */
    public static MembersInjector<HomeActivity> create(
            Provider<HomePresenter> presenterProvider,
            Provider<Settings> mSettingsProvider,
            Provider<CardsDatabase> cardsDatabaseProvider) {
        return new HomeActivity_MembersInjector(
                presenterProvider, mSettingsProvider, cardsDatabaseProvider);
    }

    @Override
    public void injectMembers(HomeActivity instance) {
        // A null target fails fast with NullPointerException before any provider is asked for a
        // value.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Each get call runs at injection time, so the activity holds whatever instance its
        // provider returns at that moment.
        instance.presenter = presenterProvider.get();
        instance.mSettings = mSettingsProvider.get();
        instance.cardsDatabase = cardsDatabaseProvider.get();
    }

    public static void injectPresenter(
            HomeActivity instance, Provider<HomePresenter> presenterProvider) {
        instance.presenter = presenterProvider.get();
    }

    public static void injectMSettings(
            HomeActivity instance, Provider<Settings> mSettingsProvider) {
        instance.mSettings = mSettingsProvider.get();
    }

    public static void injectCardsDatabase(
            HomeActivity instance, Provider<CardsDatabase> cardsDatabaseProvider) {
        instance.cardsDatabase = cardsDatabaseProvider.get();
    }
}
