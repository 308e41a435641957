/*
 * A day cell that splits its text on single spaces, putting the first word on top and the next two
 * on separate bottom lines.
 */
package uk.co.beldanor.lib.view.dateslider.timeview;

import android.content.Context;

public class DayTimeMonthLayoutView extends DayTimeLayoutView {

	public DayTimeMonthLayoutView(Context context, boolean isBold,
			int topTextSize, int bottomTextSize, float padding) {
		super(context, isBold, topTextSize, bottomTextSize, padding);
	}
	@Override
	protected void setText(){
		// Needs at least three words, or indexing throws ArrayIndexOutOfBoundsException; extra
		// words are dropped. For example, "Mon 5 Jan" gives "Mon" on top and "5" over "Jan" below.
		String[] split = text.split(" ");
		topView.setText(split[0]);
		bottomView.setText(split[1] + "\n" + split[2]);
		
	}

}
