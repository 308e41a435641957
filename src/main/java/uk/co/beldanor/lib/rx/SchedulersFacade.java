package uk.co.beldanor.lib.rx;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The schedulers the app subscribes and observes on, in one place so they can be swapped together.
 */
public class SchedulersFacade {

    /**
     * For network and database work.
     */
    public Scheduler io() {
        return Schedulers.io();
    }

    /**
     * The Android main thread, for touching views.
     */
    public Scheduler ui() {
        return AndroidSchedulers.mainThread();
    }
}
