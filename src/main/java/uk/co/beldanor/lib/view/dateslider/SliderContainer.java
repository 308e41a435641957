package uk.co.beldanor.lib.view.dateslider;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import uk.co.beldanor.lib.view.dateslider.timeview.DayTimeLayoutView;
import uk.co.beldanor.lib.view.dateslider.timeview.TimeTextView;
import uk.co.beldanor.lib.view.dateslider.timeview.TimeView;

/**
 * Holds the chosen time and shows it as two rows, days above and times below, each with the chosen
 * value in the middle and its neighbours on either side. Dragging a row sideways by one column
 * moves the time by one day or one minute interval; the time never goes before the moment the
 * slider was made, and slots before it are dimmed.
 */
public class SliderContainer extends LinearLayout {

	public interface OnTimeChangeListener {
		void onTimeChange(Calendar time);
	}

	private static final int COLUMNS = 5;
	private static final long MINUTE_MILLIS = 60 * 1000L;

	private final Calendar mTime = Calendar.getInstance();
	private final Calendar mMinTime = Calendar.getInstance();
	private int mMinuteInterval = 1;
	private OnTimeChangeListener mListener;
	private final SliderRow mDayRow;
	private final SliderRow mTimeRow;

	public SliderContainer(Context context) {
		super(context);
		setOrientation(VERTICAL);
		mDayRow = new SliderRow(context, Calendar.DAY_OF_YEAR);
		mTimeRow = new SliderRow(context, Calendar.MINUTE);
		for (int i = 0; i < COLUMNS; i++) {
			boolean isCenter = i == COLUMNS / 2;
			mDayRow.addColumn(new DayTimeLayoutView(context, isCenter, 14, 20, 0.8f));
			mTimeRow.addColumn(new TimeTextView(context, isCenter, 20));
		}
		addView(mDayRow);
		addView(mTimeRow);
		normalise();
		refresh();
	}

	/**
	 * Steps of the time row, in minutes; the time is rounded up to a whole step.
	 */
	public void setMinuteInterval(int minuteInterval) {
		mMinuteInterval = minuteInterval;
		normalise();
		refresh();
	}

	public void setOnTimeChangeListener(OnTimeChangeListener listener) {
		mListener = listener;
	}

	/**
	 * Moves the time by the given number of days (DAY_OF_YEAR) or minute intervals (MINUTE) and
	 * tells the listener if it changed.
	 */
	private void shift(int field, int steps) {
		long before = mTime.getTimeInMillis();
		mTime.add(field, field == Calendar.MINUTE ? steps * mMinuteInterval : steps);
		normalise();
		refresh();
		if (mTime.getTimeInMillis() != before && mListener != null) {
			mListener.onTimeChange((Calendar) mTime.clone());
		}
	}

	/**
	 * Keeps the time at or after the minimum and on a whole minute interval.
	 */
	private void normalise() {
		if (mTime.before(mMinTime)) {
			mTime.setTimeInMillis(mMinTime.getTimeInMillis());
		}
		mTime.set(Calendar.SECOND, 0);
		mTime.set(Calendar.MILLISECOND, 0);
		if (mTime.before(mMinTime)) {
			mTime.add(Calendar.MINUTE, 1);
		}
		int remainder = mTime.get(Calendar.MINUTE) % mMinuteInterval;
		if (remainder != 0) {
			mTime.add(Calendar.MINUTE, mMinuteInterval - remainder);
		}
	}

	private void refresh() {
		for (int i = 0; i < COLUMNS; i++) {
			int offset = i - COLUMNS / 2;

			Calendar day = (Calendar) mTime.clone();
			day.add(Calendar.DAY_OF_YEAR, offset);
			day.set(Calendar.HOUR_OF_DAY, 0);
			day.set(Calendar.MINUTE, 0);
			long dayStart = day.getTimeInMillis();
			day.add(Calendar.DAY_OF_YEAR, 1);
			mDayRow.show(i, new TimeObject(String.format("%1$ta %1$td", dayStart), dayStart, day.getTimeInMillis() - 1));

			long slotStart = mTime.getTimeInMillis() + offset * mMinuteInterval * MINUTE_MILLIS;
			mTimeRow.show(i, new TimeObject(String.format("%1$tR", slotStart), slotStart,
					slotStart + mMinuteInterval * MINUTE_MILLIS - 1));
		}
	}

	/**
	 * One row of columns; a sideways drag of a column's width moves the time one step the other
	 * way, so dragging left brings later slots to the middle.
	 */
	private class SliderRow extends LinearLayout {
		private final int mField;
		private final List<TimeView> mColumns = new ArrayList<TimeView>();
		private float mLastX;

		SliderRow(Context context, int field) {
			super(context);
			mField = field;
			setOrientation(HORIZONTAL);
		}

		void addColumn(TimeView column) {
			mColumns.add(column);
			addView((View) column, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
		}

		void show(int column, TimeObject timeObject) {
			TimeView view = mColumns.get(column);
			view.setVals(timeObject);
			view.setOutOfBounds(timeObject.endTime < mMinTime.getTimeInMillis());
		}

		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mLastX = event.getX();
					return true;
				case MotionEvent.ACTION_MOVE:
					int columnWidth = getWidth() / COLUMNS;
					int steps = columnWidth > 0 ? (int) ((event.getX() - mLastX) / columnWidth) : 0;
					if (steps != 0) {
						mLastX += steps * columnWidth;
						shift(mField, -steps);
					}
					return true;
				default:
					return super.onTouchEvent(event);
			}
		}
	}
}
