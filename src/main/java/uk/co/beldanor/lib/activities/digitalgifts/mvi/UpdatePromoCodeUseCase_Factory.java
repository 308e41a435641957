/*
 * Creates UpdatePromoCodeUseCase objects from a context, a schedulers facade and the digital-gifts
 * repository, each obtained through a provider when a use case is built. get constructs the use
 * case with the three values and then runs the members injector on it. As a result, injected
 * fields or methods are set only after the constructor returns. create is a static shortcut that
 * produces the same factory as the constructor.
 */
package uk.co.beldanor.lib.activities.digitalgifts.mvi;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

import uk.co.beldanor.lib.domain.digitalgifts.DigitalGiftsRepository;
import uk.co.beldanor.lib.rx.SchedulersFacade;

public final class UpdatePromoCodeUseCase_Factory implements Factory<UpdatePromoCodeUseCase> {
  /**
   * Runs after construction on each instance this factory returns.
   */
  private final MembersInjector<UpdatePromoCodeUseCase> updatePromoCodeUseCaseMembersInjector;

  private final Provider<Context> contextProvider;

  private final Provider<SchedulersFacade> schedulersFacadeProvider;

  private final Provider<DigitalGiftsRepository> dataRepositoryProvider;

  public UpdatePromoCodeUseCase_Factory(
      MembersInjector<UpdatePromoCodeUseCase> updatePromoCodeUseCaseMembersInjector,
      Provider<Context> contextProvider,
      Provider<SchedulersFacade> schedulersFacadeProvider,
      Provider<DigitalGiftsRepository> dataRepositoryProvider) {
    this.updatePromoCodeUseCaseMembersInjector = updatePromoCodeUseCaseMembersInjector;
    this.contextProvider = contextProvider;
    this.schedulersFacadeProvider = schedulersFacadeProvider;
    this.dataRepositoryProvider = dataRepositoryProvider;
  }

  @Override
  public UpdatePromoCodeUseCase get() {
    // Builds a fresh use case on every call. The three providers are queried anew each time, so
    // the dependencies follow whatever scope the providers enforce.
    return MembersInjectors.injectMembers(
        updatePromoCodeUseCaseMembersInjector,
        new UpdatePromoCodeUseCase(
            contextProvider.get(), schedulersFacadeProvider.get(), dataRepositoryProvider.get()));
  }

  public static Factory<UpdatePromoCodeUseCase> create(
      MembersInjector<UpdatePromoCodeUseCase> updatePromoCodeUseCaseMembersInjector,
      Provider<Context> contextProvider,
      Provider<SchedulersFacade> schedulersFacadeProvider,
      Provider<DigitalGiftsRepository> dataRepositoryProvider) {
    return new UpdatePromoCodeUseCase_Factory(
        updatePromoCodeUseCaseMembersInjector,
        contextProvider,
        schedulersFacadeProvider,
        dataRepositoryProvider);
  }
}
