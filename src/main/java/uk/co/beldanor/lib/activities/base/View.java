/*
 * Empty marker interface bounding Presenter's type parameter; unrelated to android.view.View.
 */
package uk.co.beldanor.lib.activities.base;

public interface View {
}
