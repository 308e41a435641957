/*
 * Builds DigitalGiftsViewModel instances for Dagger. Each get builds a view model from a use case
 * executor and a state reducer, in that order, then runs the members injector on it before
 * returning it. create only forwards its three arguments to the constructor.
 */
package uk.co.beldanor.lib.activities.digitalgifts.mvi;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class DigitalGiftsViewModel_Factory
            implements Factory<DigitalGiftsViewModel> {
    private final MembersInjector<DigitalGiftsViewModel> digitalGiftsViewModelMembersInjector;

    /**
     * Supplies the DigitalGiftsUseCaseExecutor passed as the view model's first constructor
     * argument.
     */
    private final Provider<DigitalGiftsUseCaseExecutor> todoListUseCaseExecutorProvider;

    private final Provider<DigitalGiftsStateReducer> reducerProvider;

    public DigitalGiftsViewModel_Factory(
            MembersInjector<DigitalGiftsViewModel> digitalGiftsViewModelMembersInjector,
            Provider<DigitalGiftsUseCaseExecutor> todoListUseCaseExecutorProvider,
            Provider<DigitalGiftsStateReducer> reducerProvider) {
        this.digitalGiftsViewModelMembersInjector = digitalGiftsViewModelMembersInjector;
        this.todoListUseCaseExecutorProvider = todoListUseCaseExecutorProvider;
        this.reducerProvider = reducerProvider;
    }

    @Override
    public DigitalGiftsViewModel get() {
        // Each call makes a new view model and asks both providers again. Two view models share an
        // executor or reducer only if those providers return the same object.
        return MembersInjectors.injectMembers(
                digitalGiftsViewModelMembersInjector,
                new DigitalGiftsViewModel(
                        todoListUseCaseExecutorProvider.get(),
                        reducerProvider.get()));
    }

    public static Factory<DigitalGiftsViewModel> create(
            MembersInjector<DigitalGiftsViewModel> digitalGiftsViewModelMembersInjector,
            Provider<DigitalGiftsUseCaseExecutor> todoListUseCaseExecutorProvider,
            Provider<DigitalGiftsStateReducer> reducerProvider) {
        return new DigitalGiftsViewModel_Factory(
                digitalGiftsViewModelMembersInjector,
                todoListUseCaseExecutorProvider,
                reducerProvider);
    }
}
