/*
 * Builds ClearPromoCodeUseCase instances for Dagger. Each get constructs one from the schedulers
 * facade provider, then runs the members injector on it before returning it. create only forwards
 * its arguments to the constructor.
 */
package uk.co.beldanor.lib.activities.digitalgifts.mvi;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

import uk.co.beldanor.lib.rx.SchedulersFacade;

public final class ClearPromoCodeUseCase_Factory implements Factory<ClearPromoCodeUseCase> {
  private final MembersInjector<ClearPromoCodeUseCase> clearPromoCodeUseCaseMembersInjector;

  private final Provider<SchedulersFacade> schedulersFacadeProvider;

  public ClearPromoCodeUseCase_Factory(
      MembersInjector<ClearPromoCodeUseCase> clearPromoCodeUseCaseMembersInjector,
      Provider<SchedulersFacade> schedulersFacadeProvider) {
    this.clearPromoCodeUseCaseMembersInjector = clearPromoCodeUseCaseMembersInjector;
    this.schedulersFacadeProvider = schedulersFacadeProvider;
  }

  @Override
  public ClearPromoCodeUseCase get() {
    // Every call to get builds a new use case, so this factory itself keeps nothing between calls.
    return MembersInjectors.injectMembers(
        clearPromoCodeUseCaseMembersInjector,
        new ClearPromoCodeUseCase(schedulersFacadeProvider.get()));
  }

  public static Factory<ClearPromoCodeUseCase> create(
      MembersInjector<ClearPromoCodeUseCase> clearPromoCodeUseCaseMembersInjector,
      Provider<SchedulersFacade> schedulersFacadeProvider) {
    // Providers are stored, not called, at creation time.
    return new ClearPromoCodeUseCase_Factory(
        clearPromoCodeUseCaseMembersInjector, schedulersFacadeProvider);
  }
}
