/*
 * Builds a RegistrationPresenter through ActivityModule.registrationPresenter from a Settings and
 * an ApiMobitexiService, each taken from its own provider. The constructor and create() store the
 * module and the providers so that get() can be called repeatedly. proxyRegistrationPresenter
 * skips the providers and the null check and calls the module method directly.
 */
package uk.co.beldanor.lib.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import uk.co.beldanor.lib.activities.registration.RegistrationPresenter;
import uk.co.beldanor.lib.apimobitexi.ApiMobitexiService;
import uk.co.beldanor.lib.app.Settings;

public final class ActivityModule_RegistrationPresenterFactory implements Factory<RegistrationPresenter> {
  private final ActivityModule module;

  private final Provider<Settings> settingsProvider;

  private final Provider<ApiMobitexiService> serviceProvider;

  public ActivityModule_RegistrationPresenterFactory(
      ActivityModule module,
      Provider<Settings> settingsProvider,
      Provider<ApiMobitexiService> serviceProvider) {
    this.module = module;
    this.settingsProvider = settingsProvider;
    this.serviceProvider = serviceProvider;
  }

  @Override
  public RegistrationPresenter get() {
    // Settings is fetched before the service, which matches the module method's parameter order. A
    // null result throws NullPointerException with the given message.
    return Preconditions.checkNotNull(
        module.registrationPresenter(settingsProvider.get(), serviceProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<RegistrationPresenter> create(
      ActivityModule module,
      Provider<Settings> settingsProvider,
      Provider<ApiMobitexiService> serviceProvider) {
    return new ActivityModule_RegistrationPresenterFactory(module, settingsProvider, serviceProvider);
  }

  /** Proxies {@link ActivityModule#registrationPresenter(Settings, ApiMobitexiService)}. */
  public static RegistrationPresenter proxyRegistrationPresenter(
      ActivityModule instance,
      Settings settings,
      ApiMobitexiService service) {
    // Unlike get(), this returns the module's result unchecked, so a null comes back to the caller
    // as is.
    return instance.registrationPresenter(settings, service);
  }
}
