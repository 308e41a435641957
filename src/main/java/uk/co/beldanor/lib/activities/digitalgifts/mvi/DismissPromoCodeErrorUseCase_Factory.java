/*
 * Builds DismissPromoCodeErrorUseCase instances for Dagger. Each get constructs one from the
 * schedulers facade provider, then runs the members injector on it before returning it. create
 * forwards its arguments to the constructor without calling either of them.
 */
package uk.co.beldanor.lib.activities.digitalgifts.mvi;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

import uk.co.beldanor.lib.rx.SchedulersFacade;

public final class DismissPromoCodeErrorUseCase_Factory
    implements Factory<DismissPromoCodeErrorUseCase> {
  private final MembersInjector<DismissPromoCodeErrorUseCase>
      dismissPromoCodeErrorUseCaseMembersInjector;

  private final Provider<SchedulersFacade> schedulersFacadeProvider;

  public DismissPromoCodeErrorUseCase_Factory(
      MembersInjector<DismissPromoCodeErrorUseCase> dismissPromoCodeErrorUseCaseMembersInjector,
      Provider<SchedulersFacade> schedulersFacadeProvider) {
    this.dismissPromoCodeErrorUseCaseMembersInjector = dismissPromoCodeErrorUseCaseMembersInjector;
    this.schedulersFacadeProvider = schedulersFacadeProvider;
  }

  @Override
  public DismissPromoCodeErrorUseCase get() {
    // The schedulers facade is fetched before the use case exists and is passed to its
    // constructor, while member injection runs only after construction. Every call returns a new
    // object.
    return MembersInjectors.injectMembers(
        dismissPromoCodeErrorUseCaseMembersInjector,
        new DismissPromoCodeErrorUseCase(schedulersFacadeProvider.get()));
  }

  public static Factory<DismissPromoCodeErrorUseCase> create(
      MembersInjector<DismissPromoCodeErrorUseCase> dismissPromoCodeErrorUseCaseMembersInjector,
      Provider<SchedulersFacade> schedulersFacadeProvider) {
    return new DismissPromoCodeErrorUseCase_Factory(
        dismissPromoCodeErrorUseCaseMembersInjector, schedulersFacadeProvider);
  }
}
