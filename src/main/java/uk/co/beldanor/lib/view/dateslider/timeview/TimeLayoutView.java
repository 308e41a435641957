/*
 * Shows one slot of a time slider as two stacked, centred lines. Either setVals stores a label and
 * time span, taken from a TimeObject or copied from another TimeView, then splits the label
 * between the two text views. The colours follow two flags: whether this is the centre view and
 * whether it is out of bounds.
 */
package uk.co.beldanor.lib.view.dateslider.timeview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import uk.co.beldanor.lib.view.dateslider.TimeObject;

/**
 * Two-line TimeView: the label is split at its first space, the first word on top and the rest
 * below. The centre view of a slider is drawn darker and bold.
 */
public class TimeLayoutView extends LinearLayout implements TimeView {
	/**
	 * The span and label of the current slot, filled only by setVals; until then both text views
	 * are empty.
	 */
	protected long startTime, endTime;
	protected String text;
	protected boolean isCenter;
	protected boolean isOutOfBounds = false;
	protected TextView topView, bottomView;

	public TimeLayoutView(Context context, boolean isCenterView, int topTextSize, int bottomTextSize, float lineHeight) {
		super(context);
		isCenter = isCenterView;
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);

		topView = new TextView(context);
		topView.setGravity(Gravity.CENTER);
		topView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, topTextSize);
		bottomView = new TextView(context);
		bottomView.setGravity(Gravity.CENTER);
		bottomView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, bottomTextSize);
		// The bottom line's spacing is its normal height times lineHeight, with no extra pixels
		// added.
		bottomView.setLineSpacing(0, lineHeight);
		if (isCenter) {
			topView.setTypeface(Typeface.DEFAULT_BOLD);
			bottomView.setTypeface(Typeface.DEFAULT_BOLD);
		}
		setTextColors();
		addView(topView);
		addView(bottomView);
	}

	private void setTextColors() {
		topView.setTextColor(isCenter ? 0xff333333 : 0xff666666);
		bottomView.setTextColor(isCenter ? 0xff444444 : 0xff666666);
	}

	public void setVals(TimeObject timeObj) {
		text = timeObj.text.toString();
		startTime = timeObj.startTime;
		endTime = timeObj.endTime;
		setText();
	}

	public void setVals(TimeView timeView) {
		text = timeView.getTimeText();
		startTime = timeView.getStartTime();
		endTime = timeView.getEndTime();
		setText();
	}

	protected void setText() {
		// A limit of 2 splits at the first space only, so "Mon 12 Jan" gives "Mon" over "12 Jan".
		// A label with no space leaves split with one element, so labels need a space.
		String[] split = text.split(" ", 2);
		topView.setText(split[0]);
		bottomView.setText(split[1]);
	}

	public String getTimeText() {
		return text;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public boolean isOutOfBounds() {
		return isOutOfBounds;
	}

	public void setOutOfBounds(boolean outOfBounds) {
		// Colours change only when the flag flips. Leaving out of bounds restores the centre or
		// side colours through setTextColors.
		if (outOfBounds && !isOutOfBounds) {
			topView.setTextColor(0x44666666);
			bottomView.setTextColor(0x44666666);
		} else if (!outOfBounds && isOutOfBounds) {
			setTextColors();
		}
		isOutOfBounds = outOfBounds;
	}
}
