/*
 * Supplies DigitalGiftsStateReducer instances for Dagger through one shared factory object, whose
 * get makes a new reducer with no arguments on every call.
 */
package uk.co.beldanor.lib.activities.digitalgifts.mvi;

import dagger.internal.Factory;

public final class DigitalGiftsStateReducer_Factory implements Factory<DigitalGiftsStateReducer> {
  private static final DigitalGiftsStateReducer_Factory INSTANCE =
      new DigitalGiftsStateReducer_Factory();

  @Override
  public DigitalGiftsStateReducer get() {
    return new DigitalGiftsStateReducer();
  }

  public static Factory<DigitalGiftsStateReducer> create() {
    return INSTANCE;
  }
}
