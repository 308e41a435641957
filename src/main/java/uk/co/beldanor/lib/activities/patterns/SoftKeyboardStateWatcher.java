/*
 * Watches global layout passes on an activity's root view to detect the soft keyboard opening or
 * closing. The gap between the root view's height and the visible display frame is compared with a
 * density-scaled threshold. A boolean tracks the last known state, so listeners hear only about
 * changes, not about every layout pass. The constructor registers the watcher with the view tree
 * observer, so listeners can be added at any time after construction.
 */
package uk.co.beldanor.lib.activities.patterns;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Reports the soft keyboard opening and closing, judged from how much of the window the visible
 * area has lost: more than KEYBOARD_MIN_HEIGHT_DP means the keyboard is up.
 */
public class SoftKeyboardStateWatcher implements ViewTreeObserver.OnGlobalLayoutListener {

	/**
	 * Measured in dp and converted to pixels once, in the constructor.
	 */
	private static final int KEYBOARD_MIN_HEIGHT_DP = 200;

	public interface SoftKeyboardStateListener {

		void onSoftKeyboardOpened(int keyboardHeightInPx);

		void onSoftKeyboardClosed();
	}

	private final List<SoftKeyboardStateListener> mListeners = new ArrayList<SoftKeyboardStateListener>();
	private final View mActivityRootView;
	/**
	 * For example, at density 2.0 this is 200 × 2.0 = 400 px.
	 */
	private final int mMinKeyboardHeightPx;
	/**
	 * Starts false, so a keyboard already open when the watcher is built is reported on the first
	 * layout pass.
	 */
	private boolean mIsSoftKeyboardOpened;

	public SoftKeyboardStateWatcher(View activityRootView, Context context) {
		mActivityRootView = activityRootView;
		mMinKeyboardHeightPx = Math.round(KEYBOARD_MIN_HEIGHT_DP * context.getResources().getDisplayMetrics().density);
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	public void addSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
		// A listener added while the keyboard is already up is not told about that opening, only
		// about later changes.
		mListeners.add(listener);
	}

	@Override
	public void onGlobalLayout() {
		final Rect visible = new Rect();
		mActivityRootView.getWindowVisibleDisplayFrame(visible);
		// With a 1920 px root view and a 1100 px visible frame the difference is 820, above a 400
		// px threshold, so an opening is reported with 820 px.
		final int heightDiff = mActivityRootView.getRootView().getHeight() - visible.height();

		// Both branches require a change of state, so repeated layouts at the same height notify
		// nobody.
		if (!mIsSoftKeyboardOpened && heightDiff > mMinKeyboardHeightPx) {
			mIsSoftKeyboardOpened = true;
			for (SoftKeyboardStateListener listener : mListeners) {
				listener.onSoftKeyboardOpened(heightDiff);
			}
		} else if (mIsSoftKeyboardOpened && heightDiff <= mMinKeyboardHeightPx) {
			mIsSoftKeyboardOpened = false;
			for (SoftKeyboardStateListener listener : mListeners) {
				listener.onSoftKeyboardClosed();
			}
		}
	}
}
