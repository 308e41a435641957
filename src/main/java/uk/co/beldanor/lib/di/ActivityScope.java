package uk.co.beldanor.lib.di;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

/**
 * A base scope for {@link android.app.Activity}s. This scope is used to differentiate base application or fragment
 * components vs activity components.
 */
@Scope
@Retention(RetentionPolicy.RUNTIME)
public @interface ActivityScope {
}
