package uk.co.beldanor.lib.activities.patterns;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Frame that reports press and release to a listener without consuming events.
 */
public class TouchableWrapper extends FrameLayout {
	public interface OnTouchListener {
		void onTouch();
		void onRelease();
	}

	private OnTouchListener onTouchListener;

	/**
	 * Wraps views and provides a callback method for a touch event on the map.
	 * Used for detaching the map from the parent.
	 */
	public TouchableWrapper(final Context context) {
		super(context);
	}

	public void setTouchListener(final OnTouchListener listener) {
		onTouchListener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(final MotionEvent ev) {
		// Only down and up are reported; cancel or extra pointers never trigger onRelease.
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (onTouchListener != null) onTouchListener.onTouch();
				break;
			case MotionEvent.ACTION_UP:
				if (onTouchListener != null) onTouchListener.onRelease();
				break;
		}
		// Always passes the event on, so the map still handles gestures.
		return super.dispatchTouchEvent(ev);
	}
}
