/*
 * Supplies LoadInfoUseCase objects. The factory holds a members injector plus providers for
 * schedulers, settings, a context, the digital-gifts repository and an analytics wrapper. Each get
 * call resolves all five providers in constructor order, builds the use case, and then hands it to
 * the members injector. The injector completes any injected members and returns the same object.
 * No instance is cached here, so repeated get calls construct a new use case each time.
 */
package uk.co.beldanor.lib.activities.digitalgifts.mvi;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

import uk.co.beldanor.lib.app.Settings;
import uk.co.beldanor.lib.domain.digitalgifts.DigitalGiftsRepository;
import uk.co.beldanor.lib.rx.SchedulersFacade;
import uk.co.beldanor.lib.utils.AnalyticsWrapper;

public final class LoadInfoUseCase_Factory implements Factory<LoadInfoUseCase> {
  private final MembersInjector<LoadInfoUseCase> loadInfoUseCaseMembersInjector;

  private final Provider<SchedulersFacade> schedulersFacadeProvider;

  private final Provider<Settings> settingsProvider;

  private final Provider<Context> contextProvider;

  private final Provider<DigitalGiftsRepository> dataRepositoryProvider;

  /**
   * Kept as a provider rather than an instance, so the analytics wrapper is fetched only when get
   * builds a use case.
   */
  private final Provider<AnalyticsWrapper> analyticsWrapperProvider;

  public LoadInfoUseCase_Factory(
      MembersInjector<LoadInfoUseCase> loadInfoUseCaseMembersInjector,
      Provider<SchedulersFacade> schedulersFacadeProvider,
      Provider<Settings> settingsProvider,
      Provider<Context> contextProvider,
      Provider<DigitalGiftsRepository> dataRepositoryProvider,
      Provider<AnalyticsWrapper> analyticsWrapperProvider) {
    this.loadInfoUseCaseMembersInjector = loadInfoUseCaseMembersInjector;
    this.schedulersFacadeProvider = schedulersFacadeProvider;
    this.settingsProvider = settingsProvider;
    this.contextProvider = contextProvider;
    this.dataRepositoryProvider = dataRepositoryProvider;
    this.analyticsWrapperProvider = analyticsWrapperProvider;
  }

  @Override
  public LoadInfoUseCase get() {
    // Provider values are read in the order the constructor takes them: schedulers, settings,
    // context, repository, then analytics.
    return MembersInjectors.injectMembers(
        loadInfoUseCaseMembersInjector,
        new LoadInfoUseCase(
            schedulersFacadeProvider.get(),
            settingsProvider.get(),
            contextProvider.get(),
            dataRepositoryProvider.get(),
            analyticsWrapperProvider.get()));
  }

  /**
   * Gives the same result as calling the constructor with identical arguments, but the return type
   * is the Factory interface.
   */
  public static Factory<LoadInfoUseCase> create(
      MembersInjector<LoadInfoUseCase> loadInfoUseCaseMembersInjector,
      Provider<SchedulersFacade> schedulersFacadeProvider,
      Provider<Settings> settingsProvider,
      Provider<Context> contextProvider,
      Provider<DigitalGiftsRepository> dataRepositoryProvider,
      Provider<AnalyticsWrapper> analyticsWrapperProvider) {
    return new LoadInfoUseCase_Factory(
        loadInfoUseCaseMembersInjector,
        schedulersFacadeProvider,
        settingsProvider,
        contextProvider,
        dataRepositoryProvider,
        analyticsWrapperProvider);
  }
}
