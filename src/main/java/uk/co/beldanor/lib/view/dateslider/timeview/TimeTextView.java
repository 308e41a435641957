/*
 * A one-line slider cell that shows a time label and holds the start and end times of the period
 * it stands for. It takes its values either from a TimeObject or by copying another TimeView. It
 * dims itself when marked as outside the allowed range.
 */
package uk.co.beldanor.lib.view.dateslider.timeview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import uk.co.beldanor.lib.view.dateslider.TimeObject;

public class TimeTextView extends TextView implements TimeView{
	protected long startTime, endTime;
	protected boolean isOutOfBounds = false;

	public TimeTextView(Context context, boolean isBold, int textSize) {
		super(context);
		this.setupView(isBold, textSize);
	}

	protected void setupView(boolean isBold, int textSize) {
		this.setGravity(Gravity.CENTER);
		// Size is in density-independent pixels, so it scales with screen density.
		this.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
		if(isBold) {
			this.setTypeface(Typeface.DEFAULT_BOLD);
			// Bold cells get darker text (0xff333333) than plain cells (0xff666666).
			this.setTextColor(0xff333333);
		}else{
			this.setTextColor(0xff666666);
		}
	}

	public void setVals(TimeObject timeObj) {
		this.setText(timeObj.text);
		this.startTime = timeObj.startTime;
		this.endTime = timeObj.endTime;
	}
	/**
	 * Copies the label and both bounds, so this cell then shows the same period as the other view.
	 */
	public void setVals(TimeView timeView) {
		this.setText(timeView.getTimeText());
		this.startTime = timeView.getStartTime();
		this.endTime = timeView.getEndTime();
	}
	public long getStartTime() {
		return startTime;
	}
	public long getEndTime() {
		return endTime;
	}
	public String getTimeText() {
		return this.getText().toString();
	}

	public boolean isOutOfBounds() {
		return isOutOfBounds;
	}
	public void setOutOfBounds(boolean isOutOfBounds) {
		// The colour changes only on a change of state. Out of bounds uses the plain grey at low
		// alpha (0x44), and coming back restores full alpha.
		if(isOutOfBounds && !this.isOutOfBounds) {
			this.setTextColor(0x44666666);
		}else if(!isOutOfBounds && this.isOutOfBounds) {
			this.setTextColor(0xff666666);
		}
		this.isOutOfBounds = isOutOfBounds;
	}

}
