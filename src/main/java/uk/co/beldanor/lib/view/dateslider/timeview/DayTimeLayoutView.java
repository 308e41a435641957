/*
 * A date-slider day cell that tints its top and bottom text lines in a reddish scheme when the
 * shown day is a Sunday and in greys otherwise. Each setVals override first lets the parent fill
 * in the text and times. It then compares the new Sunday state with the cached isSunday flag and
 * recolours only when that state changes.
 */
package uk.co.beldanor.lib.view.dateslider.timeview;

import android.content.Context;

import java.util.Calendar;

import uk.co.beldanor.lib.view.dateslider.TimeObject;

public class DayTimeLayoutView extends TimeLayoutView {
	/**
	 * Caches which colour scheme was last chosen, so the colours change only when a cell moves
	 * between Sunday and non-Sunday.
	 */
	protected boolean isSunday = false;
	public DayTimeLayoutView(Context context, boolean isBold,
			int topTextSize, int bottomTextSize, float padding) {
		super(context, isBold, topTextSize, bottomTextSize, padding);
		
	}
	@Override
	public void setVals(TimeObject timeObj) {
		super.setVals(timeObj);
		Calendar calendar = Calendar.getInstance();
		// The day of week comes from endTime in the default time zone, so a period ending on a
		// Sunday counts as a Sunday.
		calendar.setTimeInMillis(timeObj.endTime);
		if(calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY && !this.isSunday){
			isSunday = true;
			this.colorMeSunday();
		}else if(this.isSunday && calendar.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY){
			this.isSunday = false;
			this.colorMeWorkday();
		}
	}
	/**
	 * Does nothing while out of bounds, though isSunday is still updated by the caller. The centre
	 * cell gets a different bottom shade from side cells.
	 */
	protected void colorMeSunday(){
		if(isOutOfBounds) return;
		if(isCenter){
			bottomView.setTextColor(0xff773333);
			topView.setTextColor(0xff553333);
		}else{
			bottomView.setTextColor(0xff442222);
			topView.setTextColor(0xff553333);
		}
	}
	protected void colorMeWorkday(){
		if(isOutOfBounds) return;
		if(isCenter){
			topView.setTextColor(0xff333333);
			bottomView.setTextColor(0xff444444);
		}else{
			topView.setTextColor(0xff666666);
			bottomView.setTextColor(0xff666666);
		}
	}
	@Override
	public void setVals(TimeView timeView) {
		super.setVals(timeView);
		// Assumes the source is also a DayTimeLayoutView; any other TimeView throws
		// ClassCastException here.
		DayTimeLayoutView dLayoutView = (DayTimeLayoutView) timeView;
		if(dLayoutView.isSunday && !this.isSunday){
			isSunday = true;
			this.colorMeSunday();
		}else if(this.isSunday && !dLayoutView.isSunday){
			this.isSunday = false;
			this.colorMeWorkday();
		}
	}
}
