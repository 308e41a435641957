/*
 * A Dagger factory for RegistrationPresenter whose get() calls each provider once and passes the
 * Settings and ApiMobitexiService it returns to the presenter's constructor. It then runs the
 * members injector over the new instance before returning it, so constructor injection always
 * comes before field injection. Each call to get() builds a new presenter, and whether the
 * dependencies are shared is up to the providers. The static create method only wraps the
 * constructor.
 */
package uk.co.beldanor.lib.activities.registration;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

import uk.co.beldanor.lib.apimobitexi.ApiMobitexiService;
import uk.co.beldanor.lib.app.Settings;

public final class RegistrationPresenter_Factory implements Factory<RegistrationPresenter> {
  /**
   * This injector runs on every presenter get() creates, after the constructor has finished.
   */
  private final MembersInjector<RegistrationPresenter> registrationPresenterMembersInjector;

  private final Provider<Settings> settingsProvider;

  private final Provider<ApiMobitexiService> apiServiceProvider;

  public RegistrationPresenter_Factory(
      MembersInjector<RegistrationPresenter> registrationPresenterMembersInjector,
      Provider<Settings> settingsProvider,
      Provider<ApiMobitexiService> apiServiceProvider) {
    this.registrationPresenterMembersInjector = registrationPresenterMembersInjector;
    this.settingsProvider = settingsProvider;
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public RegistrationPresenter get() {
    // injectMembers returns the same instance it was given, so the caller receives the constructed
    // presenter with its fields filled in.
    return MembersInjectors.injectMembers(
        registrationPresenterMembersInjector,
        new RegistrationPresenter(settingsProvider.get(), apiServiceProvider.get()));
  }

  public static Factory<RegistrationPresenter> create(
      MembersInjector<RegistrationPresenter> registrationPresenterMembersInjector,
      Provider<Settings> settingsProvider,
      Provider<ApiMobitexiService> apiServiceProvider) {
    return new RegistrationPresenter_Factory(
        registrationPresenterMembersInjector, settingsProvider, apiServiceProvider);
  }
}
