/*
 * Supplies a CheckServerTimeTask by calling the module's provideServerTimeTask, which takes no
 * inputs, on each get().
 */
package uk.co.beldanor.lib.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import uk.co.beldanor.lib.networking.CheckServerTimeTask;

public final class ApiMobitexiModule_ProvideServerTimeTaskFactory implements Factory<CheckServerTimeTask> {
  private final ApiMobitexiModule module;

  public ApiMobitexiModule_ProvideServerTimeTaskFactory(ApiMobitexiModule module) {
    this.module = module;
  }

  @Override
  public CheckServerTimeTask get() {
    // Each call delegates again, so any reuse of one task comes from the module, and a null task
    // throws here.
    return Preconditions.checkNotNull(
        module.provideServerTimeTask(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CheckServerTimeTask> create(ApiMobitexiModule module) {
    return new ApiMobitexiModule_ProvideServerTimeTaskFactory(module);
  }
}
