/*
 * Binds ViewModelFactory as the ViewModelProvider.Factory and adds DigitalGiftsViewModel to a
 * ViewModel map keyed by its class through ViewModelKey.
 */
package uk.co.beldanor.lib.di.module;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import dagger.Binds;
import dagger.Module;
import dagger.multibindings.IntoMap;

import uk.co.beldanor.lib.activities.base.ViewModelFactory;
import uk.co.beldanor.lib.activities.digitalgifts.mvi.DigitalGiftsViewModel;
import uk.co.beldanor.lib.di.ViewModelKey;

@Module
public abstract class ViewModelModule
{

    @Binds
    abstract ViewModelProvider.Factory bindViewModelFactory(ViewModelFactory factory);

    @Binds
    @IntoMap
    @ViewModelKey(DigitalGiftsViewModel.class)
    abstract ViewModel formListViewModel(DigitalGiftsViewModel listViewModel);

}
