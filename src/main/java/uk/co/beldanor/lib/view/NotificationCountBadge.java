/*
 * Keeps a badge showing the number of active bookings, refreshed on each local broadcast of the
 * active-booking action while the view is attached. Attaching registers the receiver and sends
 * that broadcast once to fill in the count, and detaching unregisters the receiver.
 */
package uk.co.beldanor.lib.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import uk.co.beldanor.lib.db.AmberDataHelper;

public class NotificationCountBadge extends TextView {
    private BroadcastReceiver mBadgeUpdater = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int count = AmberDataHelper.getActiveBookingAmount();
            // A count of zero or below clears the text and hides the badge with GONE, so no space
            // is kept for it and 0 is never shown.
            if (count > 0) {
                NotificationCountBadge.this.setText(String.valueOf(count));
                NotificationCountBadge.this.setVisibility(VISIBLE);
            } else {
                NotificationCountBadge.this.setText(null);
                NotificationCountBadge.this.setVisibility(GONE);
            }
        }
    };

    public NotificationCountBadge(Context context) {
        super(context);
    }

    public NotificationCountBadge(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NotificationCountBadge(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerReceiver();
    }

    private void registerReceiver() {
        // The filter action has to match the action sent in the next statement, or the immediate
        // refresh never reaches this receiver.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mBadgeUpdater, new IntentFilter("uk.co.beldanor.lib.active_booking_changed"));
        // Trigger an immediate refresh of the badge
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("uk.co.beldanor.lib.active_booking_changed"));
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering on detach stops broadcasts from updating a view that is no longer in a
        // window.
        unregisterReceiver();
        super.onDetachedFromWindow();
    }

    private void unregisterReceiver() {
        if (mBadgeUpdater != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mBadgeUpdater);
        }
    }
}
