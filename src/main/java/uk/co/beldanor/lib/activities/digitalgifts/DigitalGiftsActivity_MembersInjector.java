/*
 * Sets the single view-model factory field of a DigitalGiftsActivity from a Dagger provider.
 * create only wraps the constructor, and injectMembers performs the assignment.
 */
package uk.co.beldanor.lib.activities.digitalgifts;

import dagger.MembersInjector;

import javax.inject.Provider;

import uk.co.beldanor.lib.activities.base.ViewModelFactory;

public final class DigitalGiftsActivity_MembersInjector
        implements MembersInjector<DigitalGiftsActivity> {
    private final Provider<ViewModelFactory> viewModelFactoryProvider;

    public DigitalGiftsActivity_MembersInjector(Provider<ViewModelFactory> viewModelFactoryProvider) {
        this.viewModelFactoryProvider = viewModelFactoryProvider;
    }

    public static MembersInjector<DigitalGiftsActivity> create(
            Provider<ViewModelFactory> viewModelFactoryProvider) {
        return new DigitalGiftsActivity_MembersInjector(viewModelFactoryProvider);
    }

    @Override
    public void injectMembers(DigitalGiftsActivity instance) {
        // A null activity throws before the provider is asked, so nothing is fetched for a failed
        // injection. On any other call the provider is asked afresh.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.viewModelFactory = viewModelFactoryProvider.get();
    }
}
