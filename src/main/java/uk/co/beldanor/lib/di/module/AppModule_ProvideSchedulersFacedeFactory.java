/*
 * Supplies a SchedulersFacade by delegating to AppModule.provideSchedulersFacede, which builds a
 * new instance each time it runs.
 */
package uk.co.beldanor.lib.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import uk.co.beldanor.lib.rx.SchedulersFacade;

public final class AppModule_ProvideSchedulersFacedeFactory implements Factory<SchedulersFacade> {
  private final AppModule module;

  public AppModule_ProvideSchedulersFacedeFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public SchedulersFacade get() {
    // A null result throws here with the message below.
    return Preconditions.checkNotNull(
        module.provideSchedulersFacede(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SchedulersFacade> create(AppModule module) {
    return new AppModule_ProvideSchedulersFacedeFactory(module);
  }
}
