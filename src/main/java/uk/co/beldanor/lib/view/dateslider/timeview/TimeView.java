package uk.co.beldanor.lib.view.dateslider.timeview;

import uk.co.beldanor.lib.view.dateslider.TimeObject;

/**
 * A view showing one slot of the slider: its label and the span of time it stands for. Slots
 * before the earliest selectable time are marked out of bounds and shown dimmed.
 */
public interface TimeView {

	void setVals(TimeObject timeObj);

	void setVals(TimeView timeView);

	String getTimeText();

	long getStartTime();

	long getEndTime();

	boolean isOutOfBounds();

	void setOutOfBounds(boolean outOfBounds);
}
