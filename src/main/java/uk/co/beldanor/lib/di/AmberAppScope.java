package uk.co.beldanor.lib.di;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

/**
 * Custom di scope for the components of the entire amber app
 */
@Scope
@Retention(RetentionPolicy.RUNTIME)
public @interface AmberAppScope {
}
