/*
 * Builds DigitalGiftsUseCaseExecutor instances for Dagger. The executor is created with no
 * constructor arguments, so all of its dependencies come from the members injector that get runs
 * on the new object before returning it.
 */
package uk.co.beldanor.lib.activities.digitalgifts.mvi;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class DigitalGiftsUseCaseExecutor_Factory
    implements Factory<DigitalGiftsUseCaseExecutor> {
  private final MembersInjector<DigitalGiftsUseCaseExecutor>
      digitalGiftsUseCaseExecutorMembersInjector;

  public DigitalGiftsUseCaseExecutor_Factory(
      MembersInjector<DigitalGiftsUseCaseExecutor> digitalGiftsUseCaseExecutorMembersInjector) {
    this.digitalGiftsUseCaseExecutorMembersInjector = digitalGiftsUseCaseExecutorMembersInjector;
  }

  @Override
  public DigitalGiftsUseCaseExecutor get() {
    // Without this injection step the executor would be returned with its fields unset, since the
    // constructor takes nothing.
    return MembersInjectors.injectMembers(
        digitalGiftsUseCaseExecutorMembersInjector, new DigitalGiftsUseCaseExecutor());
  }

  public static Factory<DigitalGiftsUseCaseExecutor> create(
      MembersInjector<DigitalGiftsUseCaseExecutor> digitalGiftsUseCaseExecutorMembersInjector) {
    return new DigitalGiftsUseCaseExecutor_Factory(digitalGiftsUseCaseExecutorMembersInjector);
  }
}
