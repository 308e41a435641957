/*
 * Adapter that turns each DrawerMenuItem into one row of new_drawer_list_item with its icon, its
 * upper-cased text and the booking badge. Rows are recycled through convertView. Because a row may
 * have had its badge removed, getView inflates a fresh row whenever a recycled one lacks the badge
 * that its new item needs.
 */
package uk.co.beldanor.lib.view.drawer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import uk.co.beldanor.lib.R;

public class DrawerMenuAdapter extends ArrayAdapter<DrawerMenuItem> {
    private LayoutInflater mInflater;
    private int mResource;

    public DrawerMenuAdapter(Context context, int resource, List<DrawerMenuItem> items) {
        super(context, resource, 0, items);
        init(context, resource);
    }

    private void init(Context context, int resource) {
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mResource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new inflation always contains the badge. A recycled row is reused only if it has one
        // or the new item does not need one.
        if (convertView == null
                || (getItem(position).isIsShowsBookingCountBadge() && convertView.findViewById(R.id.badge) == null)) {
            convertView = mInflater.inflate(R.layout.new_drawer_list_item, parent, false);
        }

        DrawerMenuItem listItem = getItem(position);

        ImageView img = (ImageView) convertView.findViewById(R.id.iconMini);
        img.setImageResource(listItem.getDrawableId());

        TextView txt = (TextView) convertView.findViewById(R.id.text);
        // Items with text id 0, such as DrawerMenuBreakLine, hide the text view so the row shows
        // only its icon.
        if (listItem.hasText()) {
            txt.setVisibility(View.VISIBLE);
            txt.setText(listItem.getText());
        } else {
            txt.setVisibility(View.GONE);
        }

        // The badge is removed from the row rather than hidden, since it shows itself whenever a
        // booking is active. A row that lost its badge is not recycled for an item that wants one.
        if (!listItem.isIsShowsBookingCountBadge()) {
            View badgeView = convertView.findViewById(R.id.badge);
            if (badgeView != null) {
                ((ViewGroup) badgeView.getParent()).removeView(badgeView);
            }

        }

        return convertView;
    }
}
