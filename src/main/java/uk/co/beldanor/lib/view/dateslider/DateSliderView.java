package uk.co.beldanor.lib.view.dateslider;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A date and time picker laid out in place: a SliderContainer starting at the current time,
 * which is also the earliest time it offers.
 */
public class DateSliderView extends LinearLayout {

	protected SliderContainer mContainer;

	public DateSliderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mContainer = new SliderContainer(context);
		addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setOnTimeChangeListener(SliderContainer.OnTimeChangeListener listener) {
		mContainer.setOnTimeChangeListener(listener);
	}
}
