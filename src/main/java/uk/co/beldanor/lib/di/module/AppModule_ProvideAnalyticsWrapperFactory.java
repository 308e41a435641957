/*
 * Supplies the AnalyticsWrapper binding by getting an AnalyticsWrapperImpl from its provider and
 * passing it through AppModule.provideAnalyticsWrapper, which returns it unchanged as the
 * interface type.
 */
package uk.co.beldanor.lib.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import uk.co.beldanor.lib.utils.AnalyticsWrapper;
import uk.co.beldanor.lib.utils.AnalyticsWrapperImpl;

public final class AppModule_ProvideAnalyticsWrapperFactory implements Factory<AnalyticsWrapper> {
  private final AppModule module;

  private final Provider<AnalyticsWrapperImpl> analyticsWrapperProvider;

  public AppModule_ProvideAnalyticsWrapperFactory(
      AppModule module, Provider<AnalyticsWrapperImpl> analyticsWrapperProvider) {
    this.module = module;
    this.analyticsWrapperProvider = analyticsWrapperProvider;
  }

  @Override
  public AnalyticsWrapper get() {
    // The implementation is requested on every call. The module method adds nothing, so a null
    // implementation surfaces as this check's exception.
    return Preconditions.checkNotNull(
        module.provideAnalyticsWrapper(analyticsWrapperProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AnalyticsWrapper> create(
      AppModule module, Provider<AnalyticsWrapperImpl> analyticsWrapperProvider) {
    return new AppModule_ProvideAnalyticsWrapperFactory(module, analyticsWrapperProvider);
  }
}
