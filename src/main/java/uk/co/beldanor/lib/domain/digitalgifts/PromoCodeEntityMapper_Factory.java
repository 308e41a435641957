package uk.co.beldanor.lib.domain.digitalgifts;

import dagger.internal.Factory;

/**
 * One shared stateless instance; each get() call builds a new PromoCodeEntityMapper.
 */
public final class PromoCodeEntityMapper_Factory implements Factory<PromoCodeEntityMapper> {
  private static final PromoCodeEntityMapper_Factory INSTANCE = new PromoCodeEntityMapper_Factory();

  @Override
  public PromoCodeEntityMapper get() {
    return new PromoCodeEntityMapper();
  }

  public static Factory<PromoCodeEntityMapper> create() {
    return INSTANCE;
  }
}
