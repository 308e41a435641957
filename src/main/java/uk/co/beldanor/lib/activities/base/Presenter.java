/*
 * Generic presenter contract: attachView binds a View, detachView releases it.
 */
package uk.co.beldanor.lib.activities.base;

public interface Presenter<V extends View> {

	void attachView(V view);

	void detachView();
}
