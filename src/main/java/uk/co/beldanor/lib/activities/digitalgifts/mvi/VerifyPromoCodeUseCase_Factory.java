/*
 * Produces VerifyPromoCodeUseCase objects from a schedulers facade and a promo code validator.
 * Both are reached through providers that get reads on each call. The members injector then
 * completes the newly constructed use case, and that same instance is returned. create wraps the
 * constructor and exposes only the Factory type.
 */
package uk.co.beldanor.lib.activities.digitalgifts.mvi;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

import uk.co.beldanor.lib.domain.digitalgifts.PromoCodeValidator;
import uk.co.beldanor.lib.rx.SchedulersFacade;

public final class VerifyPromoCodeUseCase_Factory implements Factory<VerifyPromoCodeUseCase> {
  private final MembersInjector<VerifyPromoCodeUseCase> verifyPromoCodeUseCaseMembersInjector;

  private final Provider<SchedulersFacade> schedulersFacadeProvider;

  /**
   * Queried in get alongside the schedulers provider; its value becomes the constructor's second
   * argument.
   */
  private final Provider<PromoCodeValidator> promoCodeValidatorProvider;

  public VerifyPromoCodeUseCase_Factory(
      MembersInjector<VerifyPromoCodeUseCase> verifyPromoCodeUseCaseMembersInjector,
      Provider<SchedulersFacade> schedulersFacadeProvider,
      Provider<PromoCodeValidator> promoCodeValidatorProvider) {
    this.verifyPromoCodeUseCaseMembersInjector = verifyPromoCodeUseCaseMembersInjector;
    this.schedulersFacadeProvider = schedulersFacadeProvider;
    this.promoCodeValidatorProvider = promoCodeValidatorProvider;
  }

  @Override
  public VerifyPromoCodeUseCase get() {
    // Nothing is cached, so each call yields a distinct use case that is already fully injected
    // when returned.
    return MembersInjectors.injectMembers(
        verifyPromoCodeUseCaseMembersInjector,
        new VerifyPromoCodeUseCase(
            schedulersFacadeProvider.get(), promoCodeValidatorProvider.get()));
  }

  public static Factory<VerifyPromoCodeUseCase> create(
      MembersInjector<VerifyPromoCodeUseCase> verifyPromoCodeUseCaseMembersInjector,
      Provider<SchedulersFacade> schedulersFacadeProvider,
      Provider<PromoCodeValidator> promoCodeValidatorProvider) {
    return new VerifyPromoCodeUseCase_Factory(
        verifyPromoCodeUseCaseMembersInjector, schedulersFacadeProvider, promoCodeValidatorProvider);
  }
}
