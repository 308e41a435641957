package uk.co.beldanor.lib.activities.base;

import java.lang.ref.WeakReference;

/**
 * Holds the attached view weakly, so a presenter outliving its screen does not keep it alive;
 * getView() is null when no view is attached.
 */
public class BasePresenter<V extends View> implements Presenter<V> {

    private WeakReference<V> viewReference;

    @Override
    public void attachView(V view) {
        viewReference = new WeakReference<>(view);
    }

    @Override
    public void detachView() {
        if (viewReference != null) {
            viewReference.clear();
            viewReference = null;
        }
    }

    public V getView() {
        return viewReference == null ? null : viewReference.get();
    }

    public boolean isViewAttached() {
        return getView() != null;
    }
}
