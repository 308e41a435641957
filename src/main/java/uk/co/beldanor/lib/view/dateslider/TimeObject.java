package uk.co.beldanor.lib.view.dateslider;

/**
 * The label of one slot of the slider and the span of time it stands for, in epoch milliseconds
 * (endTime is the last millisecond of the slot).
 */
public class TimeObject {
	public final CharSequence text;
	public final long startTime;
	public final long endTime;

	public TimeObject(CharSequence text, long startTime, long endTime) {
		this.text = text;
		this.startTime = startTime;
		this.endTime = endTime;
	}
}
