package uk.co.beldanor.lib.domain.digitalgifts;

import dagger.internal.Factory;

/**
 * One shared stateless instance; each get() call builds a new PromoCodeValidatorImpl.
 */
public final class PromoCodeValidatorImpl_Factory implements Factory<PromoCodeValidatorImpl> {
  private static final PromoCodeValidatorImpl_Factory INSTANCE = new PromoCodeValidatorImpl_Factory();

  @Override
  public PromoCodeValidatorImpl get() {
    return new PromoCodeValidatorImpl();
  }

  public static Factory<PromoCodeValidatorImpl> create() {
    return INSTANCE;
  }
}
