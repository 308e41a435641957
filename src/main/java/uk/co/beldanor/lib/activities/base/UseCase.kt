package uk.co.beldanor.lib.activities.base

import io.reactivex.ObservableTransformer

/**
 * Define a use case
 */
abstract class UseCase<out A, R> {
    /**
     * The transformer receives only actions of the type this use case is registered under.
     */
    abstract fun getUseCase(): ObservableTransformer<out A, R>
}
