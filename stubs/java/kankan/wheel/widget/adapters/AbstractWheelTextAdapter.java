// Stand-in for the android-wheel widget's AbstractWheelTextAdapter: shows each item's text in a layout or a plain TextView.
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

    public static final int NO_RESOURCE = 0;

    private final Context context;
    private int itemResource;
    private int itemTextResource;

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
        this.context = context;
        this.itemResource = itemResource;
        this.itemTextResource = itemTextResource;
    }

    public void setItemResource(int itemResource) {
        this.itemResource = itemResource;
    }

    public void setItemTextResource(int itemTextResource) {
        this.itemTextResource = itemTextResource;
    }

    protected abstract CharSequence getItemText(int index);

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = itemResource == NO_RESOURCE ? new TextView(context)
                    : LayoutInflater.from(context).inflate(itemResource, parent, false);
        }
        getTextView(convertView).setText(getItemText(index));
        return convertView;
    }

    protected TextView getTextView(View itemView) {
        return itemTextResource == NO_RESOURCE ? (TextView) itemView
                : (TextView) itemView.findViewById(itemTextResource);
    }
}
