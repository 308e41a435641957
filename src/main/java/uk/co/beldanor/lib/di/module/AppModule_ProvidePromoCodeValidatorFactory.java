/*
 * Supplies the PromoCodeValidator binding by getting a PromoCodeValidatorImpl from its provider
 * and passing it through AppModule.providePromoCodeValidator, which returns the same object typed
 * as the interface.
 */
package uk.co.beldanor.lib.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import uk.co.beldanor.lib.domain.digitalgifts.PromoCodeValidator;
import uk.co.beldanor.lib.domain.digitalgifts.PromoCodeValidatorImpl;

public final class AppModule_ProvidePromoCodeValidatorFactory implements Factory<PromoCodeValidator> {
  private final AppModule module;

  private final Provider<PromoCodeValidatorImpl> promoCodeValidatorProvider;

  public AppModule_ProvidePromoCodeValidatorFactory(
      AppModule module, Provider<PromoCodeValidatorImpl> promoCodeValidatorProvider) {
    this.module = module;
    this.promoCodeValidatorProvider = promoCodeValidatorProvider;
  }

  @Override
  public PromoCodeValidator get() {
    // The implementation is requested on every call, and the module method only passes it back, so
    // a null implementation throws here with the message below.
    return Preconditions.checkNotNull(
        module.providePromoCodeValidator(promoCodeValidatorProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PromoCodeValidator> create(
      AppModule module, Provider<PromoCodeValidatorImpl> promoCodeValidatorProvider) {
    return new AppModule_ProvidePromoCodeValidatorFactory(module, promoCodeValidatorProvider);
  }
}
