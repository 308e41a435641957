/*
 * Shared no-connectivity hook that several task callback interfaces extend.
 */
package uk.co.beldanor.lib.activities.base.retrofitcallbacks;

public interface NoConnectivityCallback {
    void noConnectivity();
}
