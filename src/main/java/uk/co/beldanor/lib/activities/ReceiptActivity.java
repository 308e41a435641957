/*
 * Builds a trip receipt from a stored notification message. getIntent(long) packs the message id
 * under MESSAGE_ID, and onCreate reads it back and loads the NotificationMessage. onCreate then
 * uses the message's booking reference to load the Booking. It fills the rating bar, address,
 * booking date, driver name and licence, fare, tip and total from those two records. An intent
 * that UiUtils reports as coming from history starts SplashActivity instead. Up and back both
 * leave with a slide-in-left/slide-out-right transition.
 */
package uk.co.beldanor.lib.activities;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import uk.co.beldanor.lib.R;
import uk.co.beldanor.lib.activities.patterns.AmberActivity;
import uk.co.beldanor.lib.activities.splash.SplashActivity;
import uk.co.beldanor.lib.app.AmberApp;
import uk.co.beldanor.lib.db.AmberDataHelper;
import uk.co.beldanor.lib.db.entities.Booking;
import uk.co.beldanor.lib.db.entities.NotificationMessage;
import uk.co.beldanor.lib.utils.UiUtils;

public class ReceiptActivity extends AmberActivity {

    private static final String LOG_TAG = ReceiptActivity.class.getSimpleName();

    /**
     * Extra key shared by getIntent and onCreate; both sides must use it for the id to arrive.
     */
    public static final String MESSAGE_ID = "message_id";

    public static final int REQUEST_CODE = 822;

    public static final int MESSAGE_LOADER = 159;
    private FrameLayout mRootView;
    private ActionBar mActionBar;

    /**
     * Uses the application instance only to name the component, so an Intent can be built without
     * an Activity at hand.
     */
    public static Intent getIntent(long messageId) {
        Intent i = new Intent(AmberApp.getInstance(), ReceiptActivity.class);
        i.putExtra(MESSAGE_ID, messageId);
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When UiUtils reports a relaunch from history, the splash screen is started and this
        // activity is finished.
        if (UiUtils.isIntentFromHistory(getIntent())) {
            startActivity(new Intent(this, SplashActivity.class));
            finish();
            return;
        }

        setContentView(R.layout.activity_receipt);

        final Toolbar toolbar = findViewById(R.id.actionBar);
        setSupportActionBar(toolbar);
        // Setup custom actionbar
        mActionBar = getSupportActionBar();
        // Setting only DISPLAY_SHOW_CUSTOM clears the other flags, so the title comes from the
        // custom layout and up is re-enabled afterwards.
        mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        mActionBar.setCustomView(R.layout.lt_custom_abs_normal);
        TextView title = findViewById(co.uk.dragon.taxis.R.id.ab_title);
        title.setText(R.string.lb_receipt);
        mActionBar.setDisplayHomeAsUpEnabled(true);
        // Custom Color Filter
        final Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_material);
        upArrow.setColorFilter(this.getResources().getColor(R.color.navbar_text), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        mRootView = (FrameLayout) getWindow().getDecorView().findViewById(android.R.id.content);

        // -1 is used when MESSAGE_ID is missing; the booking is then found through the message's
        // booking reference (a receipt push names none: its trip is the last booking), and both
        // records are dereferenced below without a null check.
        NotificationMessage message = AmberDataHelper.getMessageFromDatabase(getIntent().getLongExtra(MESSAGE_ID, -1));
        Booking booking = message.getBookingRef().isEmpty() ? AmberDataHelper.getLastBooking() : AmberDataHelper.getBookingByReference(message.getBookingRef());

        //Drivers Rating
        RatingBar globalRatingBar = (RatingBar) findViewById(R.id.globalRatingBar);
        globalRatingBar.setRating(message.rating);
        //Booking Details
        TextView fullAddress = (TextView) findViewById(R.id.addressText);
        fullAddress.setText(booking.getFullAddress());

        // Locale.UK symbols fix the decimal separator to '.' whatever the device locale, and the
        // pattern always gives exactly two decimals, e.g. 12.5 -> "12.50" and 7 -> "7.00".
        DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.UK));

        TextView bookingDateTime = (TextView) findViewById(R.id.dateReceipt);
        bookingDateTime.setText("Booking from " + UiUtils.convertDateNoTime(booking.bookingTime, ReceiptActivity.this));
        TextView driver = (TextView) findViewById(R.id.driverText);
        driver.setText(message.driverName + " " + message.licence);
        TextView fare = (TextView) findViewById(R.id.fareText);
        // totalFare and amountTipped are strings parsed as floats; a value Float.parseFloat cannot
        // read throws NumberFormatException here.
        fare.setText("£" + df.format(Float.parseFloat(message.totalFare)));
        TextView tipped = (TextView) findViewById(R.id.tipText);
        tipped.setText("£" + df.format(Float.parseFloat(message.amountTipped)));
        TextView total = (TextView) findViewById(R.id.totalText);
        // The total is summed in float before formatting: a fare of "12.5" plus a tip of "2" gives
        // 14.5, shown as "£14.50".
        total.setText("£" + df.format(Float.parseFloat(message.amountTipped) + Float.parseFloat(message.totalFare)));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The reverse slide is set before finish, the same transition the back path uses.
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling finishes the activity; this override only adds the reverse
        // slide animation after it.
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
