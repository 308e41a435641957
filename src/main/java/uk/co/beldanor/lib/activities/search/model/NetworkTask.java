/*
 * Marker interface with no methods, giving search requests one shared type.
 */
package uk.co.beldanor.lib.activities.search.model;

public interface NetworkTask {
}
