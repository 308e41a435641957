/*
 * Feeds a wheel widget with 31 consecutive days starting at the given calendar date. Index 0 shows
 * the "today" label. Other indices show the weekday, month and day with each word capitalized. The
 * item at currentValue is drawn larger in black, and the rest smaller in gray.
 */
package uk.co.beldanor.lib.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

import org.apache.commons.lang3.text.WordUtils;

import uk.co.beldanor.lib.R;

/**
 * The simple Array wheel adapter
 */
public class DayArrayAdapter extends AbstractWheelTextAdapter {

    /**
     * getItemsCount adds one, giving indices 0 to 30.
     */
    private final int daysCount = 30;
    Context ctx;
    Calendar calendar;
    
    int currentValue = 0;

    public DayArrayAdapter(Context context, Calendar today) {
        super(context, R.layout.time2_day, NO_RESOURCE);
        this.calendar = today;
        ctx = context;
        setItemTextResource(R.id.time2_weekday);
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {

        if (convertView == null) {
        	// Inflates only when there is no recycled view to reuse.
        	convertView = super.getItem(index, convertView, parent);
        }

        // Cloned so the shared starting calendar is not moved; e.g. index 3 from a Monday gives
        // Thursday.
        Calendar date = (Calendar) calendar.clone();
        date.add(Calendar.DAY_OF_YEAR, index);
        
        TextView weekday = (TextView) convertView.findViewById(R.id.time2_weekday);
        
        // Uses the default locale; WordUtils.capitalize then upper-cases the first letter of each
        // word.
        DateFormat sdf = new SimpleDateFormat("EEEE MMM d");
        
        if (index == 0) {
            weekday.setText(ctx.getString(R.string.lb_today));
        }
        
        else
        	weekday.setText(WordUtils.capitalize(sdf.format(date.getTime())));
        
        // Size and colour are set in both branches because reused views keep the previous item's
        // style.
        if (index == currentValue) {
        	weekday.setTextSize(22);
        	weekday.setTextColor(0xFF000000);
        }
        else {
        	weekday.setTextSize(14);
        	weekday.setTextColor(0xFFBDBDBD);
        }
        
        return convertView;
    }

    @Override
    public int getItemsCount() {
        return daysCount + 1;
    }

    @Override
    protected CharSequence getItemText(int index) {
        // Empty because getItem sets the text itself.
        return "";
    }

	/**
	 * Only stores the index; items pick it up the next time getItem binds them.
	 */
	public void setCurrentValue(int currentValue) {
		this.currentValue = currentValue;
	}
}
