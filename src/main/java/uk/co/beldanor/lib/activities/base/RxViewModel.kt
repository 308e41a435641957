package uk.co.beldanor.lib.activities.base

import android.util.Log

import androidx.lifecycle.ViewModel

import com.jakewharton.rxrelay2.BehaviorRelay

import hu.akarnokd.rxjava2.subjects.DispatchWorkSubject

import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function
import io.reactivex.subjects.PublishSubject

/**
 * Abstract base ViewModel that the View subscribes to.
 */
abstract class RxViewModel<I : BaseIntent, A : BaseAction, R : BaseResult, S : BaseSideEffect, V : BaseViewState>(
    val useCaseExecutor: UseCaseExecutor<A, R>,
    val stateReducer: BiFunction<V, R, V>
) : ViewModel() {

    val intentSubject: PublishSubject<I> = PublishSubject.create()
    /**
     * Seeded with the initial state so a view subscribing before any intent still renders
     * something.
     */
    val viewStateRelay: BehaviorRelay<V> = BehaviorRelay.createDefault(initState())
    /**
     * Side effects are delivered on the main thread; a single subscriber receives each one rather
     * than replaying them to every subscriber.
     */
    val sideEffects: DispatchWorkSubject<S> = DispatchWorkSubject.create(AndroidSchedulers.mainThread())

    /**
     * Built during construction, so initState() and filter() run before subclass fields are
     * initialised.
     */
    private val disposable: Disposable = compose()

    fun viewState(): Observable<V> = viewStateRelay

    fun sideEffects(): Observable<S> = sideEffects

    fun subscribe(intents: Observable<I>) {
        // The view's stream is subscribed directly; if it completes or errors, intentSubject
        // terminates and no further intents are accepted.
        intents.subscribe(intentSubject)
    }

    /**
     * Flow is filter, map to action, run use cases, emit side effects, reduce, then drop repeated
     * equal states.
     */
    private fun compose(): Disposable {

        return intentSubject
            .compose(filter())
            .map(intentToAction())
            .compose(useCaseExecutor.executor)
            .doOnNext {
                Log.d("ViewModelR", it.toString())
                it.sideEffects.forEach {
                    // The unchecked cast fails only when the element is used as S, not at this
                    // line.
                    sideEffects.onNext(it as S)
                }
            }
            .scan(initState(), stateReducer)
            .distinctUntilChanged()
            .subscribe(viewStateRelay)
    }

    override fun onCleared() {
        super.onCleared()
        // Stops the intent pipeline so it no longer pushes into the relays after the ViewModel is
        // cleared.
        disposable.dispose()
    }

    /**
     * Returns the current state that the view is rendering.
     */
    fun currentState(): V = viewStateRelay.value

    /**
     * Initial state to be used upon creation of the ViewModel.
     */
    abstract fun initState(): V

    /**
     * Used to filter intents delivered in the ViewModel by the user. Logic in this method does not trigger any
     * state changes but can make decisions for which intents to be not propagated.
     */
    abstract fun filter(): ObservableTransformer<I, I>

    /**
     * Method used by the ViewModel to translate an intent into an action.
     */
    abstract fun intentToAction(): Function<I, A>
}
