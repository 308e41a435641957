/*
 * Lets the user rate their most recent stored booking and send the rating, with an optional
 * comment, to the booking feedback service. onCreate loads the booking, fills in its address and
 * keeps Send disabled until a star is given. sendFeedback builds the request and enqueues it with
 * a BookingFeedbackTask that reports back through the callback methods of this activity. The
 * booking, the rating bar and the progress dialog are shared between the send and those callbacks.
 * Success records the rating locally and returns home, while a failure leaves the screen open for
 * another try.
 */
package uk.co.beldanor.lib.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import uk.co.beldanor.lib.R;
import uk.co.beldanor.lib.activities.base.retrofitcallbacks.BookingFeedbackTask;
import uk.co.beldanor.lib.activities.home.HomeActivity;
import uk.co.beldanor.lib.activities.patterns.AmberActivity;
import uk.co.beldanor.lib.apimobitexi.booking.BookingFeedbackRequestBody;
import uk.co.beldanor.lib.apimobitexi.booking.BookingFeedbackResponseBody;
import uk.co.beldanor.lib.app.AmberApp;
import uk.co.beldanor.lib.db.AmberDataHelper;
import uk.co.beldanor.lib.db.entities.Booking;
import uk.co.beldanor.lib.utils.Analytics;
import uk.co.beldanor.lib.view.drawer.DrawerHelper;

/**
 * Rates the last booking and sends the rating with an optional comment; nothing names the booking
 * on the way in, so the most recent one in history is used.
 */
public class LeaveFeedbackActivity extends AmberActivity implements BookingFeedbackTask.BookingFeedbackTaskCallback {

    /**
     * Set once in onCreate; when it is null the activity finishes at once, so sendFeedback and the
     * success callback can rely on it.
     */
    private Booking booking;
    private RatingBar ratingBar;
    /**
     * Shown just before the request is enqueued and dismissed by each of the three result
     * callbacks below.
     */
    private ProgressDialog pd;

    public static void show(Activity activity) {
        Intent intent = new Intent(activity, LeaveFeedbackActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actv_leave_feedback);

        Toolbar toolbar = (Toolbar) findViewById(R.id.actionBar);
        setSupportActionBar(toolbar);
        new DrawerHelper(this, getSupportActionBar(), toolbar).setTitle(R.string.leave_feedback);

        // With no booking yet there is nothing to rate, so the user is sent home.
        booking = AmberDataHelper.getLastBooking();
        // The early return skips the rest of setup, so pd and ratingBar stay null on this path.
        if (booking == null) {
            Toast.makeText(this, R.string.feedback_no_booking, Toast.LENGTH_SHORT).show();
            HomeActivity.showOnTop(this);
            finish();
            return;
        }
        ((TextView) findViewById(R.id.txt_address)).setText(booking.address);
        pd = new ProgressDialog(this);

        // Send stays off until at least one star is given.
        ratingBar = (RatingBar) findViewById(R.id.rating);
        // A rating bar can be dragged back to zero stars, so the button is turned off again as
        // well as on.
        ratingBar.setOnRatingBarChangeListener((bar, rating, fromUser) -> findViewById(R.id.btn_send).setEnabled(rating > 0));
        findViewById(R.id.btn_send).setOnClickListener(v -> sendFeedback());
    }

    /**
     * Half stars are rounded, as the tip screen does: 3.5 is sent as "4".
     */
    private void sendFeedback() {
        BookingFeedbackRequestBody body = new BookingFeedbackRequestBody();
        body.setTaxiCompanyId(AmberApp.getSettings().getTaxiCompanyId());
        body.setReference(booking.reference);
        // Math.round on a float returns an int, so the string holds no decimal part: 2.0 stars is
        // sent as "2", not "2.0".
        body.setRating(String.valueOf(Math.round(ratingBar.getRating())));
        // An empty comment is sent as an empty string, not left out.
        body.setFeedback(((EditText) findViewById(R.id.etxt_comment)).getText().toString());

        Analytics.logEvent("SUBMIT_FEEDBACK_BUTTON");
        pd.show();
        // The call runs asynchronously; its outcome comes back through onBookingFeedbackSuccess,
        // onbBookingFeedbackFailure or showNoInternetConnection.
        AmberApp.getInstance().getComponent().provideLegacyApiService().feedback(body).enqueue(new BookingFeedbackTask(this));
    }

    @Override
    public void onBookingFeedbackSuccess(BookingFeedbackResponseBody response) {
        pd.dismiss();
        // The local record gets 0 as the tip and the raw star value, so 3.5 is stored as 3.5 even
        // though "4" was sent.
        AmberDataHelper.updateBookingTipped(booking._id, 0, ratingBar.getRating());
        Toast.makeText(this, R.string.feedback_thanks, Toast.LENGTH_SHORT).show();
        HomeActivity.showOnTop(this);
        finish();
    }

    @Override
    public void onbBookingFeedbackFailure(BookingFeedbackResponseBody response) {
        pd.dismiss();
        // A blank or missing server reply falls back to the fixed text, and the screen stays open
        // so the user can send again.
        if (response != null && response.getReply() != null && !response.getReply().isEmpty()) {
            Toast.makeText(this, response.getReply(), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "Server unavailable", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showNoInternetConnection() {
        // The dialog is closed first so the base class's no-connection message is not hidden
        // behind it.
        pd.dismiss();
        super.showNoInternetConnection();
    }

    @Override
    public void onBackPressed() {
        // Leaving by Back also brings Home to the front, as the success path does.
        super.onBackPressed();
        HomeActivity.showOnTop(this);
    }
}
