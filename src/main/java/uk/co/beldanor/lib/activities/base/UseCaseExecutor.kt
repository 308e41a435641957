/*
 * Routes each action to every use case whose registered class it is an instance of and merges
 * their results, failing the stream on unmatched actions.
 */
package uk.co.beldanor.lib.activities.base

import io.reactivex.Observable
import io.reactivex.ObservableTransformer

/**
 * Iterates through available [useCases] and executes them on each action.
 */
abstract class UseCaseExecutor<A : BaseAction, R : BaseResult> {
    val executor: ObservableTransformer<A, R> by lazy {
        // publish gives all branches one shared upstream subscription.
        ObservableTransformer<A, R> { actions ->
            actions.publish { shared ->
                Observable.merge(useCases.map { shared.ofType(it.key).compose(it.value.getUseCase() as ObservableTransformer<A, out R>) }.reversed() + shared.filter { action ->
                    useCases.none {
                        // Subclasses of a registered key count as known actions.
                        it.key.isInstance(action)
                    }
                }.flatMap { action ->
                    Observable.error<R>(IllegalArgumentException("Unknown action type: $action"))
                })
            }
        }
    }

    abstract val useCases: Map<Class<out A>, UseCase<A, R>>
}
