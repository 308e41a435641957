/*
 * Binds rows of a bookings cursor into list items showing address, postcode, a status icon and a
 * booking time. A string resource parsed as a boolean picks how a row is judged current. When it
 * is false the booking time is checked against the live interval and the present; when it is true
 * the status column decides, with 0 to 2 counting as active. Rows whose ids are in the shared
 * selection set get a highlighted background. Cancelled bookings override the time display with a
 * red label.
 */
package uk.co.beldanor.lib.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;

import java.util.Set;

import uk.co.beldanor.lib.R;
import uk.co.beldanor.lib.activities.bookingslist.BookingsListActivity;
import uk.co.beldanor.lib.app.AmberApp;
import uk.co.beldanor.lib.db.entities.Booking;
import uk.co.beldanor.lib.utils.UiUtils;

public class BookingsHistoryAdapter extends CursorAdapter {

    public static final String TAG = "BookingsHistoryAdapter";

    /**
     * Captured once at construction, so the active or clock icon compares booking times with when
     * the adapter was created, not when a row is bound.
     */
    private final long currentTime;

    private final int mColorTextRed;
    private final int mColorTextGrey;
    private final int mColorTextGreen;
    private final int mColorTextPrimLight;
    private final int mColorTextSecLight;
    private final int mClock;
    private final int mCancelled;
    private final int mActive;

    private final Set<Long> mSelectedItem;
    private final BookingsListActivity mActivity;

    @SuppressLint("InlinedApi")
    public BookingsHistoryAdapter(Context context, Cursor c, boolean autoRequery, Set<Long> selectedItem, BookingsListActivity activity) {
        super(context, c, autoRequery);
        mSelectedItem = selectedItem;
        mActivity = activity;

        //cache resources to avoid refetching
        mColorTextRed = context.getResources().getColor(R.color.item_booking_cancel);
        mColorTextGrey = context.getResources().getColor(R.color.item_booking_normal);
        mColorTextGreen = context.getResources().getColor(R.color.item_booking_booked);
        mColorTextPrimLight = context.getResources().getColor(android.R.color.primary_text_light);
        mColorTextSecLight = context.getResources().getColor(R.color.item_booking_postcode);

        mClock = R.drawable.new_ic_clock;
        mCancelled = R.drawable.new_ic_cancelled;
        mActive = R.drawable.new_ic_active_booking;

        currentTime = System.currentTimeMillis();
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        //Check if item is in selection list
        if (mSelectedItem.contains(getItemId(cursor.getPosition()))) {
            view.setBackgroundResource(R.drawable.lv_item_selected);
        } else {
            view.setBackgroundResource(R.drawable.bg_list_item);
        }

        UiUtils.setText(
        		view,
        		R.id.txt_title,
        		cursor.getString(cursor.getColumnIndex("address")));

        UiUtils.setText(
        		view,
        		R.id.txt_subtitle,
        		cursor.getString(cursor.getColumnIndex("postCode")));


        long bookingTime = cursor.getLong(cursor.getColumnIndex("bookingTime"));
        int isCanceled = cursor.getInt(cursor.getColumnIndex("isCanceled"));
        boolean cancelled = (isCanceled == 1);

	    // Boolean.parseBoolean is true only for "true" in any case; any other resource text gives
	    // false. It is re-read on every bind.
	    final boolean shouldUseTipDriver = Boolean.parseBoolean( AmberApp.getInstance().getString( R.string.tip_driver ));

        if( !shouldUseTipDriver ) {
            // Grayed only when the booking is neither in the live interval nor in the future, i.e.
            // it lies in the past.
            if (!Booking.inLiveInterval(bookingTime) && !UiUtils.isFutureTime(bookingTime)) {
                grayTheContent(view);
            } else {
                restoreContentColor(view);
            }

        } else {

            int status = cursor.getInt(cursor.getColumnIndex("status"));
            // Status 0, 1 or 2 keeps normal colours; a negative status or 3 and above is grayed.
            if( status >= 0 && status < 3 ) {
                restoreContentColor( view );
            } else {
                grayTheContent( view );
            }
        }

        ImageView img1 = ((ImageView) view.findViewById(R.id.anc_img1));

        // The arrow is tinted again on each bind rather than cached like the colours.
        final Drawable tintedDrawable =
                UiUtils.getTintedDrawable(mActivity, mActivity.getResources(), R.drawable.ic_arrow, R.color.orange);
        ((ImageView) view.findViewById(R.id.anc_img2)).setImageDrawable(tintedDrawable);

        // Checked first, so a cancelled booking shows the cancelled icon and label whatever its
        // time. The red colour is set after the gray or restore step and wins for the time text.
        if (cancelled) {
            img1.setImageResource(mCancelled);
            UiUtils.setText(view, R.id.txt_booking_time, R.string.lb_canceled);
            UiUtils.setTextColor(view, R.id.txt_booking_time, mColorTextRed);

        } else if (bookingTime > 0) {

            if( ! shouldUseTipDriver ) {
                // E.g. a bookingTime one hour after adapter creation shows the active icon; one an
                // hour before shows the clock.
                if (bookingTime > currentTime) {
                    img1.setImageResource(mActive);
                } else {
                    img1.setImageResource(mClock);
                }
            } else {
	            int status = cursor.getInt(cursor.getColumnIndex("status"));
	            if( status >= 0 && status < 3 ) {
	                img1.setImageResource( mActive );
	            } else {
                    img1.setImageResource( mClock );
	            }

            }

            UiUtils.setText(view, R.id.txt_booking_time, UiUtils.formatBookingTime(bookingTime));
        } else {
            // A bookingTime of zero or less shows no icon and an empty time.
            img1.setImageDrawable(null);
            UiUtils.setText(view, R.id.txt_booking_time, "");
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater v = LayoutInflater.from(context);
        // Inflated with no parent, so the layout params of the item's root are not applied.
        return v.inflate(R.layout.item_booking, null);
    }

    private void grayTheContent(View v) {
        UiUtils.setTextColor(v, R.id.txt_title, mColorTextGrey);
        UiUtils.setTextColor(v, R.id.txt_subtitle, mColorTextGrey);
        UiUtils.setTextColor(v, R.id.txt_booking_time, mColorTextGrey);
    }

    private void restoreContentColor(View v) {
        UiUtils.setTextColor(v, R.id.txt_title, mColorTextPrimLight);
        UiUtils.setTextColor(v, R.id.txt_subtitle, mColorTextSecLight);
        UiUtils.setTextColor(v, R.id.txt_booking_time, mColorTextGreen);
    }
}
