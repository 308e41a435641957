/*
 * Shows the details screen for one booking and keeps it current by polling. The booking comes in
 * as a parcelable extra. A Handler runnable asks the injected presenter for fresh details every 30
 * seconds while the status is below 50. The presenter answers through the MyBookingContract.View
 * callbacks, which map the server status to a numeric code, store it through AmberDataHelper and
 * redraw. updateUI re-reads the booking from the database before it draws, so any state change
 * must be stored there first. Cancelling goes through a confirmation Dialog activity; polling and
 * the dots animation are stopped in onPause, onStop and onDestroy.
 */
package uk.co.beldanor.lib.activities.bookingdetails;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.squareup.otto.Subscribe;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import javax.inject.Inject;
import javax.inject.Named;

import uk.co.beldanor.lib.R;
import uk.co.beldanor.lib.activities.ErrorActivity;
import uk.co.beldanor.lib.activities.bookingslist.BookingsListActivity;
import uk.co.beldanor.lib.activities.patterns.AmberActivity;
import uk.co.beldanor.lib.activities.patterns.Dialog;
import uk.co.beldanor.lib.activities.wheresmycar.TrackMyCarActivity;
import uk.co.beldanor.lib.apimobitexi.ApiMobitexiService;
import uk.co.beldanor.lib.apimobitexi.booking.BookingCancelResponseBody;
import uk.co.beldanor.lib.apimobitexi.booking.BookingShowResponseBody;
import uk.co.beldanor.lib.app.AmberApp;
import uk.co.beldanor.lib.app.Settings;
import uk.co.beldanor.lib.db.AmberDataHelper;
import uk.co.beldanor.lib.db.entities.Booking;
import uk.co.beldanor.lib.di.components.ActivityComponent;
import uk.co.beldanor.lib.di.components.DaggerActivityComponent;
import uk.co.beldanor.lib.di.module.ActivityModule;
import uk.co.beldanor.lib.interfaces.PermissionCheckerInterface;
import uk.co.beldanor.lib.utils.Analytics;
import uk.co.beldanor.lib.utils.PermissionsCheckerHelper;
import uk.co.beldanor.lib.utils.UiUtils;
import uk.co.beldanor.lib.view.DotsView;

public class MyBookingActivity extends AmberActivity implements PermissionCheckerInterface, MyBookingContract.View {

    private static final String LOG_TAG = MyBookingActivity.class.getSimpleName();

    /**
     * Request code that links the confirmation dialog started in onCancelBooking to its result in
     * onActivityResult.
     */
    private static final int REQUEST_CANCELING = 2;
    private static final int REQUEST_CALL = 4;

    /**
     * Poll interval in milliseconds, so 30000 means details are fetched every 30 seconds.
     */
    private static final long REFRESH_TIME = 30000;
    /**
     * Current booking: read from the intent in onCreate, then replaced by a fresh database copy
     * after each update.
     */
    private Booking mBooking;
    private DotsView vDotsView;
    private View mRootView;
    private static final DecelerateInterpolator DECCELERATE_INTERPOLATOR = new DecelerateInterpolator();
    private static final LinearInterpolator LINEAR_INTERPOLATOR = new LinearInterpolator();
    /**
     * Holds the running dots animation so stopAnimation can cancel it before a new one starts or
     * the screen goes to the background.
     */
    private AnimatorSet animatorSet;

    /**
     * Server status that onRetrieveBookingSuccess treats like a cancellation.
     */
    private String STATUS_NO_SHOW = "NOSHOW";

    @Inject
    @Named("LegacyRetrofit")
    ApiMobitexiService mApiService;

    @Inject
    Settings mSettings;

    @Inject
    MyBookingPresenter mPresenter;

    /**
     * The Handler is created on the thread that builds the activity, so the refresh runnable and
     * its reposts run on the UI thread.
     */
    private Handler mHandler = new Handler();
    /**
     * Polling loop: each run fetches details and schedules itself again, until the status reaches
     * 50 (completed) or more (99 is used for cancelled).
     */
    private Runnable mTimerRefresh = new Runnable() {
        @Override
        public void run() {
            // Codes 0, 1 and 2 are still in progress and keep polling; for example, status 1
            // triggers a fetch and another run in 30 s. Status 50 or 99 only redraws from the
            // database and does not reschedule, which ends the loop.
            if (mBooking != null && mBooking.status < 50) {
                startBookingTask();
                mHandler.postDelayed(this, REFRESH_TIME);
            } else {
                updateUI();
            }

        }
    };

    /**
     * Starts this screen for a booking, which travels as a parcelable under "booking_item", the
     * same key that onCreate reads, and plays a slide-in transition.
     */
    public static void show(Activity activity, Booking booking) {
        Intent intent = new Intent(activity, MyBookingActivity.class);
        intent.putExtra("booking_item", booking);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    ActivityComponent component;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_booking);

        // Builds the activity-scoped component from the app component; the presenter must be
        // injected before attachView on the next lines is called.
        component = DaggerActivityComponent.builder()
                .appComponent(AmberApp.getInstance().getComponent())
                .activityModule(new ActivityModule(this))
                .build();

        component.inject(this);

        mPresenter.attachView(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.actionBar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.lt_custom_abs_normal);
        TextView tvTitle = (TextView) findViewById(co.uk.dragon.taxis.R.id.ab_title);
        tvTitle.setText(R.string.lb_my_booking_details);

        // Show the Up button in the action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Tints the back arrow with the navbar text colour; SRC_ATOP keeps the arrow's shape and
        // replaces its colour.
        Drawable drawable = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        drawable.setColorFilter(
                getResources().getColor(R.color.navbar_text),
                PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(
                drawable);

        // May be null if the extra is missing; updateUI and the polling runnable then do nothing.
        mBooking = getIntent().getParcelableExtra("booking_item");
        // Root content view that UiUtils.setText uses to find the text fields.
        mRootView = getWindow().getDecorView().findViewById(android.R.id.content);
        vDotsView = (DotsView) findViewById(R.id.vDotsView);
        // The details stay hidden until the first updateUI call fills them.
        findViewById(R.id.ly_container).setVisibility(View.INVISIBLE);
        // Runs the refresh loop at once, so the first fetch does not wait 30 seconds.
        mHandler.post(mTimerRefresh);

        if (mBooking != null) Analytics.logViewBooking(mBooking.reference);

        // Window.setStatusBarColor exists only from API 21 (Lollipop), hence the version check.
        if (Build.VERSION.SDK_INT >= 21) {
            Window w = getWindow();
            w.setStatusBarColor(getResources().getColor(R.color.actionbar_overlay));
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the presenter and drops every pending runnable, so no callback or refresh
        // reaches a destroyed activity.
        mPresenter.detachView();
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Click handler for the track button: it checks the location permission first, and the helper
     * calls locationGranted when the permission is held.
     */
    public void onTrackCar(View view) {
        PermissionsCheckerHelper.checkLocationPermission(this, this);
    }

    @Override
    public void locationGranted() {
        TrackMyCarActivity.show(this);
    }

    private void stopAnimation() {
        if (animatorSet != null) animatorSet.cancel();
    }

    /**
     * Fades the dots to full alpha over 150 ms, then loops their progress from 0 to 1 every 600 ms
     * with no end. Any earlier set is cancelled first, so repeated redraws do not stack endless
     * animators.
     */
    private void runDotsAnimation() {
        stopAnimation();

        vDotsView.setCurrentProgress(0);

        animatorSet = new AnimatorSet();

        ObjectAnimator progressAnimator = ObjectAnimator.ofFloat(vDotsView, DotsView.DOTS_PROGRESS, 0, 1f);
        progressAnimator.setDuration(600);
        progressAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        progressAnimator.setInterpolator(LINEAR_INTERPOLATOR);

        ObjectAnimator alpha = ObjectAnimator.ofFloat(vDotsView, "alpha", 1f);
        alpha.setDuration(150);
        alpha.setInterpolator(DECCELERATE_INTERPOLATOR);

        animatorSet.play(progressAnimator).after(alpha);

        animatorSet.start();
    }

    /**
     * Redraws the whole screen from the database copy of the booking. The status picks the layout:
     * 0 waiting, 1 dispatched, 2 arrived, 50 completed. A cancelled flag adds an overlay on top of
     * whichever layout was chosen.
     */
    private void updateUI() {
        if (mBooking != null) {
            // Reloads from the database so values written by the callbacks, such as the new status
            // or the cancelled flag, are what get shown.
            mBooking = AmberDataHelper.getBookingFromDataBase(mBooking._id);

            findViewById(R.id.ly_container).setVisibility(View.VISIBLE);

            // Cancel is offered only while the server allows it and the status is 0, 1 or 2; a
            // completed booking (50) hides the button.
            if (mBooking.isCancelAllowed() && mBooking.status < 3 && mBooking.status >= 0)
                findViewById(R.id.ly_btn_cancel).setVisibility(View.VISIBLE);
            else
                findViewById(R.id.ly_btn_cancel).setVisibility(View.GONE);


            UiUtils.setText(mRootView, R.id.addressText, mBooking.getFullAddress());
            // The driver field is set only when the name is not blank, so an empty name keeps
            // whatever the layout already shows.
            if (mBooking.getDriverName().trim().length() > 0) {
                UiUtils.setText(mRootView, R.id.driverText, mBooking.getDriverName());
            }
            UiUtils.setText(mRootView, R.id.regText, mBooking.getCarRegPlateLabel());
            UiUtils.setText(mRootView, R.id.vehicleText, mBooking.getVehicleType());

            ((TextView) findViewById(R.id.bookingFromText)).setText("Booking from " + UiUtils.convertDateFirstDate(mBooking.bookingTime, this));

            // Only status 50 changes anything here. Other codes outside 0 to 2 on a booking that
            // is not flagged cancelled leave the views as they were.
            if (mBooking.status != 0 && mBooking.status != 1 && mBooking.status != 2 && !mBooking.isCanceled) {
                if (mBooking.status == 50) {
                    findViewById(R.id.waitingLayout).setVisibility(View.GONE);
                    findViewById(R.id.vehicleSeparator).setVisibility(View.VISIBLE);
                    findViewById(R.id.fareTitle).setVisibility(View.VISIBLE);
                    findViewById(R.id.fareText).setVisibility(View.VISIBLE);
                    findViewById(R.id.fareSeparator).setVisibility(View.VISIBLE);
                    findViewById(R.id.ratingTitle).setVisibility(View.VISIBLE);
                    findViewById(R.id.globalRatingBar).setVisibility(View.VISIBLE);
                    // The tip row is shown only for card payments, and its text is set further
                    // down under the same check.
                    if (mBooking.isPaidByCard()) {
                        findViewById(R.id.ratingSeparator).setVisibility(View.VISIBLE);
                        findViewById(R.id.tipTitle).setVisibility(View.VISIBLE);
                        findViewById(R.id.tipText).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.ratingSeparator).setVisibility(View.GONE);
                        findViewById(R.id.tipTitle).setVisibility(View.GONE);
                        findViewById(R.id.tipText).setVisibility(View.GONE);
                    }
                    findViewById(R.id.tickImage).setVisibility(View.VISIBLE);
                    findViewById(R.id.completeText).setVisibility(View.VISIBLE);
                    findViewById(R.id.btn_where_is).setVisibility(View.GONE);
                    ((RatingBar) findViewById(R.id.globalRatingBar)).setRating(mBooking.rating);
                    // A fixed "0.00" pattern with UK symbols always uses a dot and two decimals,
                    // so a totalFare of "12.5" shows as £12.50.
                    DecimalFormat format = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.UK));
                    ((TextView) findViewById(R.id.fareText)).setText("\u00a3" + format.format(Float.parseFloat(mBooking.totalFare)));
                    if (mBooking.isPaidByCard()) {
                        ((TextView) findViewById(R.id.tipText)).setText("\u00a3" + format.format(Float.parseFloat(mBooking.amountTipped)));
                    }
                }
            } else {
                // Statuses 0, 1 and 2 and cancelled bookings land here: all completion views
                // (fare, rating, tip, tick) are hidden.
                findViewById(R.id.waitingLayout).setVisibility(View.VISIBLE);
                findViewById(R.id.vehicleSeparator).setVisibility(View.GONE);
                findViewById(R.id.fareTitle).setVisibility(View.GONE);
                findViewById(R.id.fareText).setVisibility(View.GONE);
                findViewById(R.id.fareSeparator).setVisibility(View.GONE);
                findViewById(R.id.ratingTitle).setVisibility(View.GONE);
                findViewById(R.id.globalRatingBar).setVisibility(View.GONE);
                findViewById(R.id.ratingSeparator).setVisibility(View.GONE);
                findViewById(R.id.tipTitle).setVisibility(View.GONE);
                findViewById(R.id.tipText).setVisibility(View.GONE);
                findViewById(R.id.tickImage).setVisibility(View.GONE);
                findViewById(R.id.completeText).setVisibility(View.GONE);
                // Dispatched: enables the track button, tints its text and icon with the track
                // colour and restores full opacity.
                if (mBooking.status == 1) {
                    findViewById(R.id.dispatchedText).setVisibility(View.VISIBLE);
                    findViewById(R.id.arrivedText).setVisibility(View.GONE);
                    findViewById(R.id.waitingText).setVisibility(View.GONE);
                    findViewById(R.id.vDotsView).setVisibility(View.GONE);
                    stopAnimation();
                    findViewById(R.id.btn_where_is).setEnabled(true);
                    ((Button) findViewById(R.id.btn_where_is)).setTextColor(getResources().getColor(R.color.track_my_car));
                    Drawable drawable = UiUtils.getTintedDrawable(this, getResources(), R.drawable.trackcar_button_image, R.color.track_my_car);
                    ((Button) findViewById(R.id.btn_where_is)).setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                    findViewById(R.id.btn_where_is).setAlpha(1.0f);
                    findViewById(R.id.bookingFromText).setAlpha(1.0f);
                    findViewById(R.id.addressText).setAlpha(1.0f);

                } else if (mBooking.status == 2) {
                    findViewById(R.id.dispatchedText).setVisibility(View.GONE);
                    findViewById(R.id.arrivedText).setVisibility(View.VISIBLE);
                    findViewById(R.id.waitingText).setVisibility(View.GONE);
                    findViewById(R.id.vDotsView).setVisibility(View.GONE);
                    stopAnimation();
                    findViewById(R.id.btn_where_is).setEnabled(true);
                    findViewById(R.id.btn_where_is).setAlpha(1.0f);
                    findViewById(R.id.bookingFromText).setAlpha(1.0f);
                    findViewById(R.id.addressText).setAlpha(1.0f);
                } else {
                    findViewById(R.id.arrivedText).setVisibility(View.GONE);
                    findViewById(R.id.dispatchedText).setVisibility(View.GONE);
                    findViewById(R.id.waitingText).setVisibility(View.VISIBLE);
                    findViewById(R.id.vDotsView).setVisibility(View.VISIBLE);
                    findViewById(R.id.btn_where_is).setEnabled(false);
                    findViewById(R.id.btn_where_is).setAlpha(0.4f);
                    findViewById(R.id.bookingFromText).setAlpha(0.4f);
                    findViewById(R.id.addressText).setAlpha(0.4f);
                    runDotsAnimation();
                }
            }

            // The cancelled overlay runs last so it overrides the waiting layout: it restores full
            // opacity, hides the dots, replaces vehicle and driver fields with "UNKNOWN" and shows
            // the cancel stamp and shadow.
            if (mBooking.isCanceled) {
                findViewById(R.id.bookingFromText).setAlpha(1.0f);
                findViewById(R.id.addressText).setAlpha(1.0f);
                findViewById(R.id.dispatchedText).setVisibility(View.INVISIBLE);
                findViewById(R.id.waitingText).setVisibility(View.GONE);
                findViewById(R.id.vDotsView).setVisibility(View.GONE);
                findViewById(R.id.waitingLayout).setVisibility(View.VISIBLE);
                findViewById(R.id.regText).setBackground(null);
                // The cancel row stays visible to hold the stamp, but the cancel button inside it
                // is hidden.
                findViewById(R.id.ly_btn_cancel).setVisibility(View.VISIBLE);
                findViewById(R.id.btn_cancel).setVisibility(View.GONE);
                ((TextView) findViewById(R.id.regText)).setTextColor(getResources().getColor(R.color.fontcolor));
                UiUtils.setText(mRootView, R.id.driverText, "UNKNOWN");
                UiUtils.setText(mRootView, R.id.regText, "UNKNOWN");
                UiUtils.setText(mRootView, R.id.vehicleText, "UNKNOWN");

                findViewById(R.id.img_stamp_cancel).setVisibility(View.VISIBLE);
                findViewById(R.id.globalShadow).setVisibility(View.VISIBLE);
                findViewById(R.id.txt_hint).setVisibility(View.VISIBLE);
                findViewById(R.id.btn_where_is).setVisibility(View.GONE);

                findViewById(R.id.globalShadow).setBackgroundColor(getResources().getColor(R.color.shadow_booking));
            }

        }

    }

    /**
     * Only the cancel button is toggled. It is disabled while a cancel request is in flight and
     * re-enabled by every presenter answer to that request: success, failure or no connection.
     */
    private void setUiEnabled(boolean isEnabled) {
        findViewById(R.id.btn_cancel).setEnabled(isEnabled);
    }

    /**
     * Opens the yes/no confirmation dialog; the actual cancel happens in onActivityResult.
     */
    public void onCancelBooking(View v) {
        Intent intent = new Intent(this, Dialog.class);
        intent.putExtra("extra_dialog_title", getString(R.string.dlg_title_cancel_booking));
        intent.putExtra("extra_dialog_content", getString(R.string.msg_your_booking_will_be_cancelled));
        intent.putExtra("extra_ok_button", getString(R.string.yes));
        intent.putExtra("extra_cancel_button", getString(R.string.no));

        startActivityForResult(intent, REQUEST_CANCELING);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancel only after the confirmation dialog returns OK. The button stays disabled until
        // the presenter answers.
        if (requestCode == REQUEST_CANCELING && resultCode == RESULT_OK) {
            setUiEnabled(false);
            mPresenter.cancelBooking(mBooking);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // When opened from a push notification there may be nothing behind this screen, so Up
        // opens the bookings list and finishes instead of just returning.
        if(getIntent().getBooleanExtra("isFromPush",false)){
            int id = item.getItemId();
            if (id == android.R.id.home) {
                BookingsListActivity.show(this);
                finish();
                return true;
            }
            return super.onOptionsItemSelected(item);
        }else
            return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back follows the same rule as Up: a push launch goes to the bookings list rather than
        // the previous screen.
        if(getIntent().getBooleanExtra("isFromPush",false)){
            BookingsListActivity.show(this);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    private void startBookingTask() {
        mPresenter.getBookingDetails(mBooking);
    }


    @Override
    public void onRetrieveBookingSuccess(BookingShowResponseBody response) {
        int status = mBooking.status;

        if (response.getStatus().equals("COMPLETED")) {
            status=50;
            AmberDataHelper.deleteActiveBooking(mBooking._id);
            // The runnable has already reposted itself before this answer arrives, so the pending
            // run must be removed here to end polling.
            mHandler.removeCallbacks(mTimerRefresh);
        }
        // ENROUTE does not downgrade an arrived booking; for example, status 2 with ENROUTE stays
        // 2.
        if (response.getStatus().equals("ENROUTE") && status != 2) {
            status=1;
        }
        if (response.getStatus().equals("PAUSED") || response.getStatus().equals("NEW")|| response.getStatus().equals("NONE")) {
            status=0;
        }
        if (response.getStatus().equals("CUSTOMER_CANCELLED") || response.getStatus().equals("DISPATCH_CANCELLED")|| response.getStatus().equals(STATUS_NO_SHOW)) {
            AmberDataHelper.markBookingCanceled(mBooking._id);
            mHandler.removeCallbacks(mTimerRefresh);
            status=99;
        }

        // Writes the server's vehicle, driver and price data but keeps the local tip and rating,
        // because those fields are not read from the response.
        AmberDataHelper.updateBookingDetails(mBooking._id, response.getVehicleRegistration(), response.getVehicleDescription(),
                response.getDriverName(), response.getDriverBadgeNumber(), response.getTotalPrice(), response.getWaitingTime(), response.getWaitingPrice(),
                mBooking.amountTipped, mBooking.rating, status);

        mBooking = AmberDataHelper.getBookingFromDataBase(mBooking._id);
        updateUI();
    }


    @Override
    public void onRetrieveBookingFailure(BookingShowResponseBody bookingStatusResponseBody) {
        // On failure the screen is redrawn from the stored booking, and the runnable's next
        // scheduled run retries the fetch.
        Analytics.logEvent("BOOKING_DETAILS_REG_API_FAILED");

        updateUI();
    }


    @Override
    public void onCancelBookingSuccess(BookingCancelResponseBody response) {

        // Re-enables the cancel button before the screen is redrawn.
        setUiEnabled(true);

        mBooking.isCanceled = true;
        mBooking = AmberDataHelper.getBookingFromDataBase(mBooking._id);


        // Stops polling so a later fetch cannot redraw the cancelled booking.
        mHandler.removeCallbacks(mTimerRefresh);
        // The cancelled flag is stored before updateUI, because updateUI reloads from the database
        // and would otherwise lose it.
        AmberDataHelper.markBookingCanceled(mBooking._id);
        Analytics.logEvent("BOOKING_CANCELLED");

        updateUI();
    }

    @Override
    public void onCancelBookingFailure(BookingCancelResponseBody response){
        setUiEnabled(true);
        // Shows a generic error screen; the booking and the view stay as they were.
        ErrorActivity.show(this, getString(R.string.smth_wrong), true, false);
    }

    @Override
    public void showNoInternetConnection() {
        setUiEnabled(true);
        super.showNoInternetConnection();
    }


    /**
     * Receives text messages from the app bus while the screen is resumed; "arrived" sets status 2
     * locally at once. Any message drops the pending refresh and runs it immediately.
     */
    @Subscribe
    public void getMessage(String m) {
        if (m.equals("arrived")) {
            mBooking.status = 2;
        }

        mHandler.removeCallbacks(mTimerRefresh);
        mHandler.post(mTimerRefresh);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Bus registration is paired with unregister in onPause, so messages only arrive while the
        // screen is in the foreground.
        AmberApp.bus.register(this);

        AmberApp.activityResumed();
        // Restarts polling on return; onPause and onStop removed the pending run.
        mHandler.post(mTimerRefresh);
    }

    @Override
    protected void onPause() {
        super.onPause();

        AmberApp.bus.unregister(this);
        AmberApp.activityPaused();
        // Stops polling and the animation while the screen is hidden; onResume restarts the
        // polling.
        mHandler.removeCallbacks(mTimerRefresh);

        stopAnimation();
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopAnimation();
        mHandler.removeCallbacks(mTimerRefresh);
    }


}
