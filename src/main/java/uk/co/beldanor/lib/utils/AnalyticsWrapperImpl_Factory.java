/*
 * Dagger factory: create() returns one shared factory instance, and each get() call builds a new
 * AnalyticsWrapperImpl.
 */
package uk.co.beldanor.lib.utils;

import dagger.internal.Factory;

public final class AnalyticsWrapperImpl_Factory implements Factory<AnalyticsWrapperImpl> {
    private static final AnalyticsWrapperImpl_Factory INSTANCE = new AnalyticsWrapperImpl_Factory();

    @Override
    public AnalyticsWrapperImpl get() {
        return new AnalyticsWrapperImpl();
    }

    public static Factory<AnalyticsWrapperImpl> create() {
        return INSTANCE;
    }
}
