/*
 * A TextView that keeps acting focused: isFocused always answers true, and focus and window-focus
 * changes reach TextView only when focus is gained.
 */
package uk.co.beldanor.lib.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

public class RunableTextView extends TextView {


	public RunableTextView(Context context) {
		super(context);
	}

	public RunableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RunableTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction,
			Rect previouslyFocusedRect) {
		// A false value returns without calling TextView, so losses are dropped.
		if (focused)
			super.onFocusChanged(focused, direction, previouslyFocusedRect);
	}

	@Override
	public void onWindowFocusChanged(boolean focused) {
		if (focused)
			super.onWindowFocusChanged(focused);
	}

	// Always reports focus so that marquee text keeps running
	@Override
	public boolean isFocused() {
		return true;
	}

}
