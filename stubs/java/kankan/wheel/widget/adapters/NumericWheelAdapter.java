// Stand-in for the android-wheel widget's NumericWheelAdapter: numbers from min to max in steps, the current one shown large.
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class NumericWheelAdapter extends AbstractWheelTextAdapter {

    private final int minValue;
    private final int maxValue;
    private final String format;
    private final int step;
    private int currentValue;

    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
        this(context, minValue, maxValue, format, 1);
    }

    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format, int step) {
        super(context, NO_RESOURCE, NO_RESOURCE);
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
        this.step = step;
    }

    /**
     * Marks the item at this index as the selected one.
     */
    public void setCurrentValue(int index) {
        currentValue = index;
    }

    @Override
    public int getItemsCount() {
        return (maxValue - minValue) / step + 1;
    }

    @Override
    protected CharSequence getItemText(int index) {
        return String.format(format, minValue + index * step);
    }

    /**
     * The selected item is drawn larger and black, the others smaller and grey.
     */
    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        View view = super.getItem(index, convertView, parent);
        TextView text = getTextView(view);
        if (index == currentValue) {
            text.setTextSize(22);
            text.setTextColor(0xFF000000);
        } else {
            text.setTextSize(14);
            text.setTextColor(0xFFBDBDBD);
        }
        return view;
    }
}
