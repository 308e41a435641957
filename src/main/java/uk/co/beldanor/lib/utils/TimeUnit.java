package uk.co.beldanor.lib.utils;

/**
 * Units of time for converting durations, each given by its length in milliseconds.
 */
public enum TimeUnit {
    MILLISECONDS(1L),
    MINUTES(60L * 1000L);

    private final long mMillis;

    TimeUnit(long millis) {
        mMillis = millis;
    }

    /**
     * Converts a duration given in sourceUnit to this unit, truncating toward zero.
     */
    public long convert(long sourceDuration, TimeUnit sourceUnit) {
        return sourceDuration * sourceUnit.mMillis / mMillis;
    }
}
