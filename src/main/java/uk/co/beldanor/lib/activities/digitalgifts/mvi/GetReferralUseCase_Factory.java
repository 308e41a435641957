/*
 * Builds GetReferralUseCase objects for a dependency-injection graph. The factory keeps one
 * members injector and four providers, for a context, settings, a schedulers facade and the
 * digital-gifts repository. Each call to get asks every provider for its current value, passes the
 * values to the use case constructor, and then runs member injection on the new object before
 * returning it. The providers are stored as given, so whether a dependency is shared or fresh is
 * decided by each provider, not by this class.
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

public final class GetReferralUseCase_Factory implements Factory<GetReferralUseCase> {
  /**
   * Applies field and method injection to each use case, after its constructor has run.
   */
  private final MembersInjector<GetReferralUseCase> getReferralUseCaseMembersInjector;

  private final Provider<Context> contextProvider;

  private final Provider<Settings> settingsProvider;

  private final Provider<SchedulersFacade> schedulersFacadeProvider;

  private final Provider<DigitalGiftsRepository> dataRepositoryProvider;

  public GetReferralUseCase_Factory(
      MembersInjector<GetReferralUseCase> getReferralUseCaseMembersInjector,
      Provider<Context> contextProvider,
      Provider<Settings> settingsProvider,
      Provider<SchedulersFacade> schedulersFacadeProvider,
      Provider<DigitalGiftsRepository> dataRepositoryProvider) {
    this.getReferralUseCaseMembersInjector = getReferralUseCaseMembersInjector;
    this.contextProvider = contextProvider;
    this.settingsProvider = settingsProvider;
    this.schedulersFacadeProvider = schedulersFacadeProvider;
    this.dataRepositoryProvider = dataRepositoryProvider;
  }

  @Override
  public GetReferralUseCase get() {
    // Constructor injection happens first. injectMembers then fills the injected members of that
    // same instance and returns it, so get hands out the object only once both steps are done.
    return MembersInjectors.injectMembers(
        getReferralUseCaseMembersInjector,
        new GetReferralUseCase(
            contextProvider.get(),
            settingsProvider.get(),
            schedulersFacadeProvider.get(),
            dataRepositoryProvider.get()));
  }

  /**
   * Static entry point that builds the same factory as the constructor, but exposes only the
   * Factory interface.
   */
  public static Factory<GetReferralUseCase> create(
      MembersInjector<GetReferralUseCase> getReferralUseCaseMembersInjector,
      Provider<Context> contextProvider,
      Provider<Settings> settingsProvider,
      Provider<SchedulersFacade> schedulersFacadeProvider,
      Provider<DigitalGiftsRepository> dataRepositoryProvider) {
    return new GetReferralUseCase_Factory(
        getReferralUseCaseMembersInjector,
        contextProvider,
        settingsProvider,
        schedulersFacadeProvider,
        dataRepositoryProvider);
  }
}
