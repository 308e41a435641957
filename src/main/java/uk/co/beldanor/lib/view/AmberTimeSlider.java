package uk.co.beldanor.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import uk.co.beldanor.lib.view.dateslider.DateSliderView;
import uk.co.beldanor.lib.view.dateslider.SliderContainer;

/**
 * The date slider used to pick a journey time
 */
public class AmberTimeSlider extends DateSliderView {
	private TextView mTitleDay, mTitleTime;
	private List<SliderContainer.OnTimeChangeListener> mListeners = new ArrayList<SliderContainer.OnTimeChangeListener>();
	private static final int MINUTE_INTERVAL = 5;
	private SliderContainer.OnTimeChangeListener mTimeListener = new SliderContainer.OnTimeChangeListener() {

		@Override
		public void onTimeChange(Calendar time) {
			// Runs on every slider tick and needs setTitleDay and setTitleTime called first, since
			// both text views are used without a null check. For example, it shows "March 07
			// Friday".
			mTitleDay.setText(String.format("%1$tB %1$td %1$tA", time));
			// %tR is 24-hour "HH:MM", so two slider times in the same minute give equal strings.
			String textTime = String.format("%1$tR", time);
			// Listeners are only notified when the displayed time actually changes
			if (!textTime.equals(mTitleTime.getText())) {
				mTitleTime.setText(textTime);
				for (SliderContainer.OnTimeChangeListener l : mListeners) {
					l.onTimeChange(time);
				}
			}

		}
	};
	private View mLockSliderView;

	public AmberTimeSlider(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The slider steps in five-minute increments.
		mContainer.setMinuteInterval(MINUTE_INTERVAL);
		setOnTimeChangeListener(mTimeListener);
	}

	/**
	 * Set the textview where the day should be set
	 * 
	 * @param titleDay
	 */
	public synchronized void setTitleDay(TextView titleDay) {
		mTitleDay = titleDay;
	}

	/**
	 * Set the textview where the time should be set
	 * 
	 * @param titleTime
	 */
	public synchronized void setTitleTime(TextView titleTime) {
		mTitleTime = titleTime;
	}

	/**
	 * Duplicates are not filtered, so a listener added twice is notified twice per change.
	 */
	public void addTimeChangedListener(SliderContainer.OnTimeChangeListener l) {
		mListeners.add(l);
	}

	public void removeTimeChangeListener(SliderContainer.OnTimeChangeListener l) {
		mListeners.remove(l);
	}

	/**
	 * Has no effect until setLockSliderView has been called.
	 */
	public void setScrollable(boolean s) {
		if(mLockSliderView!=null) {
			if(s) {
				mLockSliderView.setVisibility(View.GONE);
			} else {
				mLockSliderView.setVisibility(View.VISIBLE);
			}
		}
	}

	public void setLockSliderView(View v) {
		mLockSliderView = v;
		// Starts hidden so the slider is scrollable until setScrollable(false) shows the lock.
		mLockSliderView.setVisibility(View.GONE);
		// The lock view swallows all touches while visible
		mLockSliderView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
	}
}
