/*
 * Runs the after-journey screen where the rider rates the driver with stars, leaves a comment of
 * up to 200 characters and, for card-paid bookings, picks one of four tip levels before
 * submitting. onCreate wires injection, marks the linked notification message as read, loads the
 * stored booking and asks the presenter for fresh booking details, whose success callback saves
 * them, reloads the booking and builds the UI in initUI. Rating changes and tip taps drive chained
 * view animations whose state lives in previousRating, tipSelected, isSelected and isFinal.
 * Submitting posts rating, comment and tipSelected through the presenter, whose callbacks record
 * the tip locally, log analytics and leave.
 */
package uk.co.beldanor.lib.activities.tipdriver;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.appsee.Appsee;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;
import javax.inject.Named;

import org.json.JSONObject;

import uk.co.beldanor.lib.R;
import uk.co.beldanor.lib.activities.TipDriverSuccess;
import uk.co.beldanor.lib.activities.home.HomeActivity;
import uk.co.beldanor.lib.activities.patterns.EditTextImeMultiline;
import uk.co.beldanor.lib.activities.patterns.SoftKeyboardStateWatcher;
import uk.co.beldanor.lib.apimobitexi.ApiMobitexiService;
import uk.co.beldanor.lib.apimobitexi.booking.BookingFeedbackResponseBody;
import uk.co.beldanor.lib.apimobitexi.booking.BookingShowResponseBody;
import uk.co.beldanor.lib.app.AmberApp;
import uk.co.beldanor.lib.app.Settings;
import uk.co.beldanor.lib.db.AmberDataHelper;
import uk.co.beldanor.lib.db.entities.Booking;
import uk.co.beldanor.lib.db.entities.NotificationMessage;
import uk.co.beldanor.lib.di.components.ActivityComponent;
import uk.co.beldanor.lib.di.components.DaggerActivityComponent;
import uk.co.beldanor.lib.di.module.ActivityModule;
import uk.co.beldanor.lib.utils.Analytics;
import uk.co.beldanor.lib.utils.DevUtils;
import uk.co.beldanor.lib.utils.UiUtils;

/**
 * Acts as the presenter's view: the presenter calls back into displayUiInProgress, the booking
 * retrieval callbacks and the feedback callbacks, all of which run against views created in
 * onCreate and initUI.
 */
public class TipDriverActivity extends AppCompatActivity implements TipDriverContract.View {

    ActivityComponent component;

    @Inject
    Settings mSettings;

    @Inject
    @Named("LegacyRetrofit")
    ApiMobitexiService mApiService;

    /**
     * Fetches the booking and posts feedback; it is attached in onCreate and detached in
     * onDestroy, and answers through the TipDriverContract.View methods further down.
     */
    @Inject
    TipDriverPresenter mPresenter;

    private AsyncTask<HashMap<String, String>, Void, JSONObject> mTask;

    /**
     * Last rating the listener saw, with 0 meaning no stars; comparing it with the new rating
     * picks which transition runs, and it is overwritten only after that choice is made.
     */
    private float previousRating = 0;
    /**
     * -1 is the starting stage before any rating animation, 0 means the tip area is open with no
     * level chosen, and 1 to 4 is the chosen tip level; back navigation and the tip button branch
     * on -1 versus 0 and above, and the value is what gets posted and stored.
     */
    private int tipSelected = -1;
    /**
     * True while the main tip button is toggled on, which is what lets
     * positiveFeedbackAfterNegative bring the tip level buttons back.
     */
    private boolean isSelected = false;
    /**
     * Set by positiveFinalAnimation and cleared by positiveCancelAnimation; while true, back and
     * the up arrow close the confirmation layer instead of resetting the rating.
     */
    private boolean isFinal = false;
    /**
     * Device size and density names read once in onCreate; initUI uses them to pick a smaller text
     * style on small, low-density screens.
     */
    private String screen_size;
    private String screen_resolution;
    /**
     * Loaded from the local database in onCreate and replaced with a fresh copy after the server
     * details are saved, so initUI always reads the latest stored values.
     */
    private Booking booking;
    /**
     * Notification message whose id arrives in the "messageId" extra; its booking reference keys
     * both the local booking lookup and the feedback post.
     */
    private NotificationMessage message;
    /**
     * Shown and dismissed only through displayUiInProgress while the presenter is working.
     */
    private ProgressDialog pd;
    private RatingBar ratingBar;
    /**
     * Submit area in the custom action bar; it is assigned in initUI, so every method that touches
     * it relies on initUI having run first.
     */
    private RelativeLayout lyDone;
    private Context mContext;
    /**
     * Maintained by the keyboard watcher registered for card bookings; it decides whether a tap on
     * lyDone hides the keyboard or submits the feedback.
     */
    private boolean isKeyboardVisible = false;
    private EditText comment;
    /**
     * Created with the activity on the main thread and used only to post updateNavBarButton after
     * a delay.
     */
    private Handler mHandler = new Handler();
    private TextView counter;
    /**
     * Copied from the booking in initUI; it selects which view the rate layout slides against, the
     * star bar for card bookings or txt_hint for cash ones.
     */
    private boolean isCard;

    /**
     * Restores the normal look of lyDone and enables it; posted 2000 ms after the keyboard closes,
     * so for those two seconds a tap on the greyed submit area does nothing.
     */
    private Runnable updateNavBarButton = new Runnable() {
        @Override
        public void run() {
            lyDone.setBackgroundResource(R.drawable.bg_done_button);
            lyDone.setEnabled(true);
        }
    };

    /**
     * Order matters here: injection must finish before the presenter is attached, and the
     * presenter's fetch is only started once the message and booking have been loaded.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tip_driver);

        // The activity component is derived from the application's component, so this activity
        // gets the app-wide bindings plus those from ActivityModule; inject on the next line fills
        // mSettings, mApiService and mPresenter.
        component = DaggerActivityComponent.builder()
                .appComponent(AmberApp.getInstance().getComponent())
                .activityModule(new ActivityModule(this))
                .build();
        component.inject(this);
        mPresenter.attachView(this);

        // Boolean.valueOf yields true only for the text "true" in any case, so any other resource
        // value leaves session recording off.
        if (Boolean.valueOf(getString(R.string.appsee_active))) {
            Appsee.start(getString(R.string.appsee_api_key));
        }

        // Kept so anonymous listeners and the animation loaders below can reach the activity as a
        // Context or an Activity.
        mContext = this;

        // Created before the presenter is asked for anything, since the presenter may request the
        // dialog as soon as retrieveBooking starts.
        pd = new ProgressDialog(this);
        pd.setMessage(getString(R.string.lb_driver_details));

        Toolbar toolbar = (Toolbar) findViewById(R.id.actionBar);

        screen_size = DevUtils.getSizeName(this);
        screen_resolution = DevUtils.getDeviceResolution(this);

        setSupportActionBar(toolbar);
        // DISPLAY_SHOW_CUSTOM swaps the default title for the custom bar layout; the back arrow is
        // turned on later by ratingAnimation and off again by startFromPositive.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.action_bar_with_button);

        // The shared bar layout carries a register button that has no role on this screen.
        findViewById(R.id.btn_register).setVisibility(View.GONE);

        // A missing extra is read as -1; the same id is reused below to mark the message as read.
        message = AmberDataHelper.getMessageFromDatabase(getIntent().getLongExtra("messageId", -1));

        // A missing message or one that was already read sends the user straight back home
        if (message == null || message.isRead) {
            // Returning right after finish skips all view setup, so an already-handled rating
            // notification never rebuilds the screen.
            HomeActivity.show((Activity) mContext);
            finish();
            return;
        }

        // Marked read before any UI is built, so reopening the same notification later takes the
        // early exit above.
        AmberDataHelper.updateMessageAsRead(getIntent().getLongExtra("messageId", -1));

        // The tick icon is tinted and then pinned to the right edge of the custom bar by adding
        // ALIGN_PARENT_RIGHT to its existing layout parameters.
        Drawable d = UiUtils.getTintedDrawable(this, getResources(), R.drawable.new_ic_action_accept, R.color.tip_rate_tick);
        ImageView im = (ImageView) findViewById(R.id.imgDone);
        im.setImageDrawable(d);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) im.getLayoutParams();
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        im.setLayoutParams(lp);

        TextView title = (TextView) findViewById(R.id.actionbar_title);
        title.setText(R.string.lb_rate_title);

        // The listener body is empty, so the title becomes clickable while a tap on it has no
        // effect.
        findViewById(R.id.actionbar_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // The booking is found through the message's booking reference, so it exists only if that
        // booking was stored locally beforehand.
        booking = AmberDataHelper.getBookingByReference(message.getBookingRef());

        findViewById(R.id.done_title).setVisibility(View.GONE);

        // Asynchronous: the result arrives in onRetrieveBookingSuccess, which stores the server
        // details and calls initUI itself.
        getDriverDetails(message.bookingRef);
        // initUI parses totalFare as a float, so it runs now only when a stored fare exists;
        // otherwise the screen waits for the server copy, and with a stored fare initUI runs
        // twice, once here and once after the refresh.
        if (booking.totalFare != null) {
            initUI();
        }

        // Only card bookings can reach the tip flow, so only they get a keyboard watcher that
        // changes the submit area while the comment is being typed.
        if (booking.isPaidByCard()) {
            SoftKeyboardStateWatcher mKeyboardController = new SoftKeyboardStateWatcher(findViewById(R.id.activityRoot), this);

            mKeyboardController.addSoftKeyboardStateListener(new SoftKeyboardStateWatcher.SoftKeyboardStateListener() {
                @Override
                public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                    Log.d("AMBER", "is Opend");
                    // While the keyboard is up, a tap on lyDone only hides the keyboard rather
                    // than submitting.
                    isKeyboardVisible = true;
                    TextView doneTitle = (TextView) findViewById(R.id.done_title);
                    doneTitle.setText("   Done");
                }

                @Override
                public void onSoftKeyboardClosed() {
                    Log.d("AMBER", "is Closed");
                    TextView doneTitle = (TextView) findViewById(R.id.done_title);
                    doneTitle.setText("Submit");
                    // The submit area is greyed out and disabled as the keyboard closes, then
                    // re-enabled by updateNavBarButton 2000 ms later through mHandler.
                    lyDone.setBackgroundResource(R.color.shadow_tip);
                    lyDone.setEnabled(false);
                    mHandler.postDelayed(updateNavBarButton, 2000);
                    isKeyboardVisible = false;
                }
            });
        }

        // Window.setStatusBarColor exists only from API 21, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.actionbar_overlay));
        }
    }

    /**
     * Fills every view from the booking and wires all listeners; it can run twice and each run
     * replaces the earlier listeners. Float.parseFloat throws if totalFare, or waitingFare when
     * the waiting line is shown, is null or not numeric, so callers only invoke it once a fare is
     * stored.
     */
    public void initUI() {
        // The three detail texts switch to the Font34PX style only when DevUtils reports a
        // "normal" size together with HDPI, MDPI or LDPI density.
        if (screen_size.equals("normal") && (screen_resolution.equals("HDPI") || screen_resolution.equals("MDPI") || screen_resolution.equals("LDPI"))) {
            TextView from = (TextView) findViewById(R.id.fromText);
            from.setTextAppearance(this, R.style.Font34PX);

            TextView driverText = (TextView) findViewById(R.id.driverText);
            driverText.setTextAppearance(this, R.style.Font34PX);

            TextView journeyText = (TextView) findViewById(R.id.journeyText);
            journeyText.setTextAppearance(this, R.style.Font34PX);
        }

        ((TextView) findViewById(R.id.driverTitle)).setText("Your driver today was:");
        ((TextView) findViewById(R.id.driverText)).setText(booking.driverName + " License No\n" + booking.licence);

        // The null check comes first so equals is never called on null; either an absent or an
        // empty name replaces the driver line set just above.
        if (booking.driverName == null || booking.driverName.equals("")) {
            ((TextView) findViewById(R.id.driverText)).setText("Not Available");
        }

        // UK symbols keep a point as the decimal separator whatever the device locale, and "0.00"
        // always gives two decimals: a stored fare of "12.5" shows as £12.50 and "7" as £7.00.
        DecimalFormatSymbols dfs = new DecimalFormatSymbols(Locale.UK);
        DecimalFormat decimalFormat = new DecimalFormat("0.00", dfs);
        ((TextView) findViewById(R.id.journeyText)).setText("£" + decimalFormat.format(Float.parseFloat(booking.totalFare)));

        // A resource flag removes the waiting-time line; otherwise the waiting fare is formatted
        // like the total and partly bolded through Html.fromHtml.
        if (Boolean.valueOf(getResources().getString(R.string.hackney_wait_time_inactive))) {
            findViewById(R.id.waitingText).setVisibility(View.GONE);
        } else {
            ((TextView) findViewById(R.id.waitingText)).setText(Html.fromHtml("Including <b>£" + decimalFormat.format(Float.parseFloat(booking.waitingFare)) + " extra</b> for waiting time "));
        }

        // Hidden until a rating animation or a feedback transition makes it visible again.
        lyDone = (RelativeLayout) findViewById(R.id.ly_done);
        lyDone.setVisibility(View.GONE);

        lyDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same area doubles as a keyboard dismiss button, so the first tap with the
                // keyboard open never sends feedback.
                if (isKeyboardVisible) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(findViewById(R.id.etxt_comment).getWindowToken(), 0);
                } else {
                    sendFeedBack();
                }
            }
        });

        ratingBar = (RatingBar) findViewById(R.id.rating);

        // Only the date part of the booking time is shown, inserted into the lb_thanks_booking
        // format string.
        String date = UiUtils.convertDateNoTime(booking.bookingTime, this);
        TextView bookingTime = (TextView) findViewById(R.id.anc_title);
        bookingTime.setText(String.format(getString(R.string.lb_thanks_booking), date));

        TextView tv = ((TextView) findViewById(R.id.fromText));
        tv.setText(booking.getFullAddress());


        // Cash bookings lose the tip button entirely, which is what keeps the tip levels
        // unreachable for them.
        isCard = booking.isPaidByCard();
        if (!isCard) {
            findViewById(R.id.tipButton).setVisibility(View.GONE);
        }

        // Skipping stores a tip of 0 with whatever rating is currently on the bar, logs
        // DRIVER_TIP_SKIP and returns to the home screen.
        findViewById(R.id.anc_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AmberDataHelper.updateBookingTipped(booking._id, 0, ((RatingBar) findViewById(R.id.rating)).getRating());
                Analytics.logEventAppsee("DRIVER_TIP_SKIP");

                HomeActivity.show((Activity) mContext);
                finish();
            }
        });

        // The counter field must be set before the watcher can fire, and moving the cursor to the
        // end lets typing continue after any existing text.
        comment = (EditTextImeMultiline) findViewById(R.id.etxt_comment);
        counter = (TextView) findViewById(R.id.txt_counter);
        comment.addTextChangedListener(mTextEditorWatcher);
        comment.setSelection(comment.getText().length());

        // The tip button starts in its normal tint, matching enableTipButton(false).
        Drawable d = UiUtils.getTintedDrawable(this, getResources(), R.drawable.tip_coins, R.color.coins_default);
        ((Button) findViewById(R.id.tipButton)).setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);

        // fromTouch is false when the rating is set in code, for example by the tip button's
        // setRating(4f); that value decides below whether the tip level buttons get animated in.
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromTouch) {

                // Any drop to 0 stars undoes the whole rated layout through startFromPositive and
                // puts the tip button back to its normal look.
                if (previousRating != 0 && rating == 0) {
                    startFromPositive();

                    enableTipButton(false);
                } else if (previousRating == 0 && rating > 0) {
                    // First rating from 0: a user touch giving 4 stars calls ratingAnimation(4,
                    // false), while the tip button's setRating(4f) calls ratingAnimation(4, true),
                    // which later animates the tip levels in.
                    ratingAnimation(rating, !fromTouch);
                } else if (previousRating > 0 && previousRating <= 2 && rating > 2) {
                    // Crossing from 1 or 2 stars to 3 or more re-enables the tip button that the
                    // low rating had disabled.
                    positiveFeedbackAfterNegative();

                    enableTipButton(false);
                } else if (previousRating > 2 && rating <= 2) {
                    // Crossing from 3 or more stars down to 2 or fewer collapses any open tip
                    // levels and greys out the tip button; moves inside one band, such as 3 to 5,
                    // run none of these branches.
                    negativeFeedbackAfterPositive();

                    //Disable the button
                    disableTipButton();
                }

                // Saved only after the branch choice, so each change is compared against the
                // rating before it.
                previousRating = rating;
            }
        });

        // Cycles through three cases: from the starting stage it rates 4 stars and opens the tip
        // area, otherwise each tap toggles the tip levels on or off.
        findViewById(R.id.tipButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(findViewById(R.id.etxt_comment).getWindowToken(), 0);

                Analytics.logEventAppsee("DRIVER_TIP_BUTTON");
                // setRating(4f) fires the rating listener straight away, starting ratingAnimation
                // with isPressed true; setupTip(0) then moves tipSelected from -1 to 0.
                if (tipSelected == -1) {
                    isSelected = true;
                    ratingBar.setRating(4f);

                    //Show the button as pressed
                    enableTipButton(true);

                    setupTip(0);
                } else {
                    // Toggling off clears any chosen level, shows the button unpressed and
                    // collapses the level buttons through negativeFeedbackAfterPositive.
                    if (isSelected) {

                        isSelected = false;

                        // Only a real level from 1 to 4 has stars on show to animate away.
                        if (tipSelected > 0)
                            unselectTip(tipSelected);

                        setupTip(0);

                        enableTipButton(false);

                        tipSelected = 0;

                        negativeFeedbackAfterPositive();
                    } else {

                        // Toggling on shows the button pressed; positiveFeedbackAfterNegative sees
                        // isSelected as true and animates the four levels back in.
                        isSelected = true;

                        setupTip(0);

                        //Show the button as pressed
                        enableTipButton(true);

                        tipSelected = 0;

                        positiveFeedbackAfterNegative();
                    }
                }
            }
        });

        // Each level button passes its own level from 1 to 4 to setupTip, which highlights it and
        // starts the star burst that ends in the confirmation layer.
        findViewById(R.id.tip1Button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setupTip(1);
            }
        });

        findViewById(R.id.tip2Button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setupTip(2);
            }
        });

        findViewById(R.id.tip3Button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setupTip(3);
            }
        });

        findViewById(R.id.tip4Button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setupTip(4);
            }
        });

        // Tapping the dim overlay behaves like the cancel button below: it reverses the
        // confirmation layer, clears the chosen level and shows the submit area again.
        findViewById(R.id.shadowLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                positiveCancelAnimation();
                setupTip(0);
                lyDone.setVisibility(View.VISIBLE);
            }
        });

        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                positiveCancelAnimation();
                setupTip(0);
                lyDone.setVisibility(View.VISIBLE);
            }
        });

        // Proceeding from the confirmation layer posts the feedback with the level held in
        // tipSelected.
        findViewById(R.id.btn_proceed).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendFeedBack();
            }
        });

        ((EditTextImeMultiline) findViewById(R.id.etxt_comment)).setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action is consumed; returning false for any other action lets the
                // system handle it as usual.
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(findViewById(R.id.etxt_comment).getWindowToken(), 0);
                    handled = true;
                }
                return handled;
            }
        });
    }

    /**
     * The up arrow mirrors onBackPressed except that it never leaves the screen, so in the
     * starting stage it does nothing.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                // With the confirmation layer open, the first step back only closes that layer and
                // clears the chosen level.
                if (isFinal) {
                    positiveCancelAnimation();
                    setupTip(0);
                    lyDone.setVisibility(View.VISIBLE);
                } else {
                    // Setting 0 stars fires the rating listener, which runs startFromPositive and
                    // returns the screen to its starting stage.
                    if (tipSelected >= 0) {
                        ratingBar.setRating(0f);
                    }
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Reverses ratingAnimation: resets the tip state, removes the back arrow and submit area,
     * brings back the skip button, fades the tip area out and slides the rate layout from its
     * raised offset back to 0.
     */
    public void startFromPositive() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(findViewById(R.id.etxt_comment).getWindowToken(), 0);

        // Returning to -1 means the next back press leaves the screen and the next tip button tap
        // starts again from a 4-star rating.
        tipSelected = -1;
        isSelected = false;

        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setHomeAsUpIndicator(null);

        lyDone.setVisibility(View.GONE);

        enableTipButton(false);
        // Removes the tip_back background that ratingAnimationStep2 applied.
        findViewById(R.id.mainLayout).setBackground(null);

        // The skip button fades in over 400 ms while the tip area fades out in 50 ms.
        Animation alphaIn = AnimationUtils.loadAnimation(mContext, R.anim.alpha);
        alphaIn.setDuration(400);

        findViewById(R.id.anc_ly_button).setVisibility(View.VISIBLE);
        findViewById(R.id.anc_ly_button).startAnimation(alphaIn);

        Animation alphaOut = AnimationUtils.loadAnimation(mContext, R.anim.alpha_reverse);
        alphaOut.setDuration(50);
        alphaOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // Level buttons and stars are hidden only once the fade-out ends, so they do not
                // vanish before the fade has played.
                findViewById(R.id.tip1Button).setVisibility(View.INVISIBLE);
                findViewById(R.id.tip2Button).setVisibility(View.INVISIBLE);
                findViewById(R.id.tip3Button).setVisibility(View.INVISIBLE);
                findViewById(R.id.tip4Button).setVisibility(View.INVISIBLE);
                invisibleStarsAndButtons();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // View animations do not change visibility, so the layout is marked invisible first and
        // stays hidden once the fade completes.
        findViewById(R.id.positiveLayout).setVisibility(View.INVISIBLE);
        findViewById(R.id.positiveLayout).startAnimation(alphaOut);

        // The start value equals the end value used in ratingAnimation, so the layout slides back
        // exactly as far as it rose: with mainLayout top 100 and rating top 300 it moves from -380
        // px to 0.
        ObjectAnimator translationRate = ObjectAnimator.ofFloat(findViewById(R.id.rateLayout), "translationY", -(findViewById(R.id.mainLayout).getTop() + findViewById(R.id.rating).getTop() - 20), 0);
        // Cash bookings measure against txt_hint with a 40 px margin instead of the star bar with
        // 20 px, matching ratingAnimation.
        if (!isCard)
            translationRate = ObjectAnimator.ofFloat(findViewById(R.id.rateLayout), "translationY", -(findViewById(R.id.mainLayout).getTop() + findViewById(R.id.txt_hint).getTop() - 40), 0);

        translationRate.setDuration(400);
        translationRate.start();
    }

    /**
     * Shows the submit area again; the level buttons and their two texts return only when the tip
     * button is toggled on.
     */
    public void positiveFeedbackAfterNegative() {
        lyDone.setVisibility(View.VISIBLE);
        if (isSelected) {
            tipButtonsAnimation();
            findViewById(R.id.tipDriverText).setVisibility(View.VISIBLE);
            findViewById(R.id.paymentText).setVisibility(View.VISIBLE);
        }

        Animation alphaOut = AnimationUtils.loadAnimation(mContext, R.anim.alpha_reverse);
        alphaOut.setDuration(200);
        alphaOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Resets the tip choice to 0 and untoggles the tip button, then collapses the level buttons
     * only if they are currently shown.
     */
    public void negativeFeedbackAfterPositive() {
        tipSelected = 0;
        isSelected = false;
        lyDone.setVisibility(View.VISIBLE);
        // tipDriverText is visible only while the level buttons are out, so this check avoids
        // running the collapse chain on buttons that are already hidden.
        if (findViewById(R.id.tipDriverText).getVisibility() == View.VISIBLE) {
            invisibleStarsAndButtons();
            tipButtonsRemoveAnimation();
        }
    }

    /**
     * Hides all 24 star views and resets all four level buttons to their normal circle and text
     * colour.
     */
    public void invisibleStarsAndButtons() {
        // Star views are found by name through getIdentifier, so the layout must define bigStarL1
        // to smallStarR4 with exactly these names; for a missing name getIdentifier returns 0,
        // findViewById gives null and setVisibility throws.
        for (int i = 1; i <= 4; i++) {
            ImageView bigL = (ImageView) findViewById(getResources().getIdentifier("bigStarL" + i, "id", getPackageName()));
            ImageView mediumL = (ImageView) findViewById(getResources().getIdentifier("mediumStarL" + i, "id", getPackageName()));
            ImageView smallL = (ImageView) findViewById(getResources().getIdentifier("smallStarL" + i, "id", getPackageName()));

            ImageView bigR = (ImageView) findViewById(getResources().getIdentifier("bigStarR" + i, "id", getPackageName()));
            ImageView mediumR = (ImageView) findViewById(getResources().getIdentifier("mediumStarR" + i, "id", getPackageName()));
            ImageView smallR = (ImageView) findViewById(getResources().getIdentifier("smallStarR" + i, "id", getPackageName()));

            bigL.setVisibility(View.INVISIBLE);
            mediumL.setVisibility(View.INVISIBLE);
            smallL.setVisibility(View.INVISIBLE);

            bigR.setVisibility(View.INVISIBLE);
            mediumR.setVisibility(View.INVISIBLE);
            smallR.setVisibility(View.INVISIBLE);
        }

        changeBackgroundNormal(findViewById(R.id.tip1Button));
        changeBackgroundNormal(findViewById(R.id.tip2Button));
        changeBackgroundNormal(findViewById(R.id.tip3Button));
        changeBackgroundNormal(findViewById(R.id.tip4Button));

        changeTipButtonTextColorNormal((TextView) findViewById(R.id.tip1ButtonTv));
        changeTipButtonTextColorNormal((TextView) findViewById(R.id.tip2ButtonTv));
        changeTipButtonTextColorNormal((TextView) findViewById(R.id.tip3ButtonTv));
        changeTipButtonTextColorNormal((TextView) findViewById(R.id.tip4ButtonTv));
    }

    /**
     * Greys the icon, text and background and disables the button; only enableTipButton makes it
     * tappable again.
     */
    public void disableTipButton() {
        Drawable d = UiUtils.getTintedDrawable(this, getResources(), R.drawable.tip_coins, R.color.disable_tip_button);

        ((Button) findViewById(R.id.tipButton)).setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
        ((Button) findViewById(R.id.tipButton)).setTextColor(getResources().getColor(R.color.disable_tip_button));
        findViewById(R.id.tipButton).setBackgroundResource(R.drawable.btn_rounded_disable_tip);
        findViewById(R.id.tipButton).setEnabled(false);
    }

    /**
     * pressed chooses the pressed or the normal background, tint and text colour; both cases leave
     * the button enabled, which is what undoes disableTipButton.
     */
    public void enableTipButton(boolean pressed) {
        Drawable d;

        if (pressed) {
            findViewById(R.id.tipButton).setBackgroundResource(R.drawable.btn_rounded_pressed_tip);
            d = UiUtils.getTintedDrawable(this, getResources(), R.drawable.tip_coins, R.color.coins_pressed);
            ((Button) findViewById(R.id.tipButton)).setTextColor(getResources().getColor(R.color.coins_pressed));
        } else {
            findViewById(R.id.tipButton).setBackgroundResource(R.drawable.btn_rounded_normal_tip);
            d = UiUtils.getTintedDrawable(this, getResources(), R.drawable.tip_coins, R.color.coins_default);
            ((Button) findViewById(R.id.tipButton)).setTextColor(getResources().getColor(R.color.coins_default));
        }

        ((Button) findViewById(R.id.tipButton)).setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
        findViewById(R.id.tipButton).setEnabled(true);
    }

    /**
     * Runs when the first stars are given: shows a tinted back arrow, raises the rate layout over
     * 400 ms while the skip button fades out, then hands over to ratingAnimationStep2. isPressed
     * is true when the rating came from code, not from a touch.
     */
    public void ratingAnimation(final float rating, final boolean isPressed) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_material);
        upArrow.setColorFilter(getResources().getColor(R.color.navbar_text), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        // A low rating disables the tip button
        if (rating <= 2) {
            disableTipButton();
        }

        // Makes the submit area visible for every first rating, low ones included, so feedback can
        // be sent without a tip.
        lyDone.setVisibility(View.VISIBLE);

        // The layout rises by the star bar's position inside mainLayout less 20 px: with
        // mainLayout top 100 and rating top 300 it ends at -380 px.
        ObjectAnimator translationRate = ObjectAnimator.ofFloat(findViewById(R.id.rateLayout), "translationY", 0, -(findViewById(R.id.mainLayout).getTop() + findViewById(R.id.rating).getTop() - 20));
        if (!isCard)
            translationRate = ObjectAnimator.ofFloat(findViewById(R.id.rateLayout), "translationY", 0, -(findViewById(R.id.mainLayout).getTop() + findViewById(R.id.txt_hint).getTop() - 40));
        translationRate.setDuration(400);

        final Animation hideBtn = AnimationUtils.loadAnimation(mContext, R.anim.alpha_reverse);
        hideBtn.setDuration(400);
        // Set GONE before the fade starts, so the skip button plays its fade-out and then stays
        // hidden.
        findViewById(R.id.anc_ly_button).setVisibility(View.GONE);

        translationRate.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The second step starts only after the slide ends, so the comment area appears
                // where the layout finally rests.
                ratingAnimationStep2(rating, isPressed);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        translationRate.start();
        findViewById(R.id.anc_ly_button).startAnimation(hideBtn);
    }

    /**
     * Shows the comment and tip areas on the tip_back background and expands the comment area; for
     * ratings above 2 set from code it also fades in the tip texts and, once the comment area has
     * expanded, the level buttons.
     */
    public void ratingAnimationStep2(float rating, final boolean isPressed) {
        if (isPressed) {
            findViewById(R.id.tipDriverText).setVisibility(View.VISIBLE);
            findViewById(R.id.paymentText).setVisibility(View.VISIBLE);
        } else {
            // A touch rating leaves the starting stage with tipSelected at 0 and the tip texts
            // hidden, so a later back press resets the rating instead of leaving.
            tipSelected = 0;
            findViewById(R.id.tipDriverText).setVisibility(View.INVISIBLE);
            findViewById(R.id.paymentText).setVisibility(View.INVISIBLE);
        }

        Drawable d = UiUtils.getTintedDrawable(mContext, getResources(), R.drawable.tip_back, R.color.tip_back);

        findViewById(R.id.commentLayout).setVisibility(View.VISIBLE);
        findViewById(R.id.positiveLayout).setVisibility(View.VISIBLE);
        findViewById(R.id.mainLayout).setBackground(d);

        Animation alpha = AnimationUtils.loadAnimation(mContext, R.anim.expand_tip2);

        // Ratings of 2 or fewer only get the comment area, and the tip texts are forced hidden
        // again whatever isPressed was.
        if (rating > 2) {
            alpha.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (isPressed) {
                        tipButtonsAnimation();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            // Both texts share one animation instance, so they expand together.
            if (isPressed) {
                Animation alphaButtons = AnimationUtils.loadAnimation(mContext, R.anim.expand_tip2);
                findViewById(R.id.paymentText).startAnimation(alphaButtons);
                findViewById(R.id.tipDriverText).startAnimation(alphaButtons);
            }
        } else {
            findViewById(R.id.tipDriverText).setVisibility(View.INVISIBLE);
            findViewById(R.id.paymentText).setVisibility(View.INVISIBLE);
        }

        findViewById(R.id.commentLayout).startAnimation(alpha);
    }

    /**
     * Reveals the level buttons one after another: each button is made visible and starts
     * expand_tip only when the previous one's animation ends, in the order 1, 2, 3, 4.
     */
    public void tipButtonsAnimation() {

        final Animation alpha1 = AnimationUtils.loadAnimation(mContext, R.anim.expand_tip);
        alpha1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                final Animation alpha2 = AnimationUtils.loadAnimation(mContext, R.anim.expand_tip);
                alpha2.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        final Animation alpha3 = AnimationUtils.loadAnimation(mContext, R.anim.expand_tip);
                        alpha3.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                final Animation alpha4 = AnimationUtils.loadAnimation(mContext, R.anim.expand_tip);

                                findViewById(R.id.tip4Button).setVisibility(View.VISIBLE);
                                findViewById(R.id.tip4Button).startAnimation(alpha4);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });

                        findViewById(R.id.tip3Button).setVisibility(View.VISIBLE);
                        findViewById(R.id.tip3Button).startAnimation(alpha3);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                findViewById(R.id.tip2Button).setVisibility(View.VISIBLE);
                findViewById(R.id.tip2Button).startAnimation(alpha2);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        findViewById(R.id.tip1Button).setVisibility(View.VISIBLE);
        findViewById(R.id.tip1Button).startAnimation(alpha1);
    }

    /**
     * Collapses the level buttons in reverse order, 4, 3, 2, 1, each starting when the previous
     * ends; every button is marked invisible before its animation so it stays hidden afterwards.
     */
    public void tipButtonsRemoveAnimation() {

        final Animation alpha1 = AnimationUtils.loadAnimation(mContext, R.anim.collapse_tip);
        alpha1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                final Animation alpha2 = AnimationUtils.loadAnimation(mContext, R.anim.collapse_tip);
                alpha2.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        final Animation alpha3 = AnimationUtils.loadAnimation(mContext, R.anim.collapse_tip);
                        alpha3.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                final Animation alpha4 = AnimationUtils.loadAnimation(mContext, R.anim.collapse_tip);
                                alpha4.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        // The tip texts are hidden only after the last button has
                                        // collapsed, which is what makes the visibility check in
                                        // negativeFeedbackAfterPositive true until then.
                                        findViewById(R.id.tipDriverText).setVisibility(View.INVISIBLE);
                                        findViewById(R.id.paymentText).setVisibility(View.INVISIBLE);
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {

                                    }
                                });
                                findViewById(R.id.tip1Button).setVisibility(View.INVISIBLE);
                                findViewById(R.id.tip1Button).startAnimation(alpha4);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });

                        findViewById(R.id.tip2Button).setVisibility(View.INVISIBLE);
                        findViewById(R.id.tip2Button).startAnimation(alpha3);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                findViewById(R.id.tip3Button).setVisibility(View.INVISIBLE);
                findViewById(R.id.tip3Button).startAnimation(alpha2);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        findViewById(R.id.tip4Button).setVisibility(View.INVISIBLE);
        findViewById(R.id.tip4Button).startAnimation(alpha1);
    }

    /**
     * Applies a tip level: 0 clears every star and highlight and enables all four buttons, while 1
     * to 4 resets the other three to normal, highlights the chosen one and starts its star burst.
     * Any value other than 0 to 3 takes the last branch and highlights level 4, while tipSelected
     * keeps the value as passed.
     */
    public void setupTip(int tip) {
        Log.d("Amber", "My tip is " + tip);

        // All buttons are disabled first; after a level is chosen they stay disabled until a later
        // setupTip(0), so no second level can be picked while the burst and the confirmation layer
        // play.
        findViewById(R.id.tip1Button).setEnabled(false);
        findViewById(R.id.tip2Button).setEnabled(false);
        findViewById(R.id.tip3Button).setEnabled(false);
        findViewById(R.id.tip4Button).setEnabled(false);

        if (tip == 0) {
            Log.d("Amber", "WTH?");
            invisibleStarsAndButtons();
            findViewById(R.id.tip1Button).setEnabled(true);
            findViewById(R.id.tip2Button).setEnabled(true);
            findViewById(R.id.tip3Button).setEnabled(true);
            findViewById(R.id.tip4Button).setEnabled(true);
        } else if (tip == 1) {
            changeBackgroundNormal(findViewById(R.id.tip2Button));
            changeBackgroundNormal(findViewById(R.id.tip3Button));
            changeBackgroundNormal(findViewById(R.id.tip4Button));

            changeTipButtonTextColorNormal((TextView) findViewById(R.id.tip2ButtonTv));
            changeTipButtonTextColorNormal((TextView) findViewById(R.id.tip3ButtonTv));
            changeTipButtonTextColorNormal((TextView) findViewById(R.id.tip4ButtonTv));
            changeTipButtonTextColorPressed((TextView) findViewById(R.id.tip1ButtonTv));

            // The chosen level's number goes to changeBackgroundPressed, which uses it to pick
            // that level's star views.
            changeBackgroundPressed(findViewById(R.id.tip1Button), findViewById(R.id.tip1ButtonShadow), 1);
            findViewById(R.id.tip1Button).setEnabled(false);
        } else if (tip == 2) {
            changeBackgroundNormal(findViewById(R.id.tip1Button));
            changeBackgroundNormal(findViewById(R.id.tip3Button));
            changeBackgroundNormal(findViewById(R.id.tip4Button));

            changeTipButtonTextColorNormal((TextView) findViewById(R.id.tip1ButtonTv));
            changeTipButtonTextColorNormal((TextView) findViewById(R.id.tip3ButtonTv));
            changeTipButtonTextColorNormal((TextView) findViewById(R.id.tip4ButtonTv));
            changeTipButtonTextColorPressed((TextView) findViewById(R.id.tip2ButtonTv));

            changeBackgroundPressed(findViewById(R.id.tip2Button), findViewById(R.id.tip2ButtonShadow), 2);
            findViewById(R.id.tip2Button).setEnabled(false);
        } else if (tip == 3) {
            changeBackgroundNormal(findViewById(R.id.tip1Button));
            changeBackgroundNormal(findViewById(R.id.tip2Button));
            changeBackgroundNormal(findViewById(R.id.tip4Button));

            changeTipButtonTextColorNormal((TextView) findViewById(R.id.tip1ButtonTv));
            changeTipButtonTextColorNormal((TextView) findViewById(R.id.tip2ButtonTv));
            changeTipButtonTextColorNormal((TextView) findViewById(R.id.tip4ButtonTv));
            changeTipButtonTextColorPressed((TextView) findViewById(R.id.tip3ButtonTv));

            changeBackgroundPressed(findViewById(R.id.tip3Button), findViewById(R.id.tip3ButtonShadow), 3);
            findViewById(R.id.tip3Button).setEnabled(false);
        } else {
            changeBackgroundNormal(findViewById(R.id.tip1Button));
            changeBackgroundNormal(findViewById(R.id.tip3Button));
            changeBackgroundNormal(findViewById(R.id.tip2Button));

            changeTipButtonTextColorNormal((TextView) findViewById(R.id.tip1ButtonTv));
            changeTipButtonTextColorNormal((TextView) findViewById(R.id.tip2ButtonTv));
            changeTipButtonTextColorNormal((TextView) findViewById(R.id.tip3ButtonTv));
            changeTipButtonTextColorPressed((TextView) findViewById(R.id.tip4ButtonTv));

            changeBackgroundPressed(findViewById(R.id.tip4Button), findViewById(R.id.tip4ButtonShadow), 4);
            findViewById(R.id.tip4Button).setEnabled(false);
        }

        // Stored last, after the visual state has been applied.
        tipSelected = tip;
    }

    /**
     * Normal and pressed text colours reuse the coin tint colours of the main tip button.
     */
    private void changeTipButtonTextColorNormal(TextView tipButtonTv) {
        tipButtonTv.setTextColor(getResources().getColor(R.color.coins_default));
    }

    private void changeTipButtonTextColorPressed(TextView tipButtonTv) {
        tipButtonTv.setTextColor(getResources().getColor(R.color.coins_pressed));
    }

    /**
     * Plays the six stars of one level out in a staggered order, used when the tip button is
     * toggled off with a level chosen.
     */
    public void unselectTip(int tip) {
        List<String> ids = new ArrayList<String>();
        ids.add("bigStarL" + tip);
        ids.add("mediumStarL" + tip);
        ids.add("smallStarL" + tip);
        ids.add("bigStarR" + tip);
        ids.add("mediumStarR" + tip);
        ids.add("smallStarR" + tip);

        // The six names are shuffled, so each run hands the stars to the animation slots in a
        // random order; the variable names below do not match which star they hold.
        Collections.shuffle(ids);

        // Slots start as follows: the first at once, the second after 50 ms, then, once the first
        // starts, the third and fourth after 250 ms, and when the third ends, the last two
        // together.
        final ImageView bigL = (ImageView) findViewById(getResources().getIdentifier(ids.get(0), "id", getPackageName()));
        ImageView mediumL = (ImageView) findViewById(getResources().getIdentifier(ids.get(1), "id", getPackageName()));
        final ImageView smallL = (ImageView) findViewById(getResources().getIdentifier(ids.get(2), "id", getPackageName()));

        final ImageView bigR = (ImageView) findViewById(getResources().getIdentifier(ids.get(3), "id", getPackageName()));
        final ImageView mediumR = (ImageView) findViewById(getResources().getIdentifier(ids.get(4), "id", getPackageName()));
        final ImageView smallR = (ImageView) findViewById(getResources().getIdentifier(ids.get(5), "id", getPackageName()));

        Animation alpha1 = AnimationUtils.loadAnimation(mContext, R.anim.collapse_stars);

        final Animation alpha2 = AnimationUtils.loadAnimation(mContext, R.anim.collapse_stars);
        alpha2.setStartOffset(50);

        alpha1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Each view gets its own Animation instance, so the offsets set here apply only to
                // that view.
                final Animation alpha3 = AnimationUtils.loadAnimation(mContext, R.anim.collapse_stars);
                alpha3.setStartOffset(250);
                alpha3.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        final Animation alpha5 = AnimationUtils.loadAnimation(mContext, R.anim.collapse_stars);

                        smallR.setVisibility(View.INVISIBLE);
                        smallR.startAnimation(alpha5);

                        final Animation alpha6 = AnimationUtils.loadAnimation(mContext, R.anim.collapse_stars);

                        smallL.setVisibility(View.INVISIBLE);
                        smallL.startAnimation(alpha6);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                final Animation alpha4 = AnimationUtils.loadAnimation(mContext, R.anim.collapse_stars);
                alpha4.setStartOffset(250);

                bigR.setVisibility(View.INVISIBLE);
                bigR.startAnimation(alpha4);

                mediumR.setVisibility(View.INVISIBLE);
                mediumR.startAnimation(alpha3);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Every star is marked invisible before its animation starts, so it stays hidden once the
        // collapse ends.
        bigL.setVisibility(View.INVISIBLE);
        bigL.startAnimation(alpha1);

        mediumL.setVisibility(View.INVISIBLE);
        mediumL.startAnimation(alpha2);
    }

    /**
     * Expands the level's shadow view; when that ends the button gets the pressed circle, the
     * shadow is hidden and the stars of level from burst in while all other levels' stars are
     * hidden at once. from is the level from 1 to 4 chosen in setupTip.
     */
    public void changeBackgroundPressed(final View background, final View shadow, final int from) {
        final Animation alpha = AnimationUtils.loadAnimation(this, R.anim.expand_fare);
        alpha.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Drawable drawable = getResources().getDrawable(R.drawable.circle_pressed);

                GradientDrawable gd = (GradientDrawable) drawable;
                gd.setStroke(2, getResources().getColor(R.color.tip_pressed));
                gd.setColor(getResources().getColor(R.color.tip_pressed_bkg));

                background.setBackground(drawable);
                shadow.setVisibility(View.GONE);

                // All four levels are walked, so stars left over from an earlier choice are hidden
                // in the same pass that starts the new burst.
                for (int i = 1; i <= 4; i++) {
                    List<String> ids = new ArrayList<String>();
                    ids.add("bigStarL" + i);
                    ids.add("mediumStarL" + i);
                    ids.add("smallStarL" + i);
                    ids.add("bigStarR" + i);
                    ids.add("mediumStarR" + i);
                    ids.add("smallStarR" + i);

                    // Shuffling gives a random reveal order; the slots follow the timing of
                    // unselectTip except that the fourth slot waits 350 ms instead of 250 ms.
                    Collections.shuffle(ids);

                    final ImageView bigL = (ImageView) findViewById(getResources().getIdentifier(ids.get(0), "id", getPackageName()));
                    ImageView mediumL = (ImageView) findViewById(getResources().getIdentifier(ids.get(1), "id", getPackageName()));
                    final ImageView smallL = (ImageView) findViewById(getResources().getIdentifier(ids.get(2), "id", getPackageName()));

                    final ImageView bigR = (ImageView) findViewById(getResources().getIdentifier(ids.get(3), "id", getPackageName()));
                    final ImageView mediumR = (ImageView) findViewById(getResources().getIdentifier(ids.get(4), "id", getPackageName()));
                    final ImageView smallR = (ImageView) findViewById(getResources().getIdentifier(ids.get(5), "id", getPackageName()));

                    if (i == from) {
                        Animation alpha1 = AnimationUtils.loadAnimation(mContext, R.anim.expand_from_zero_stars);
                        final Animation alpha2 = AnimationUtils.loadAnimation(mContext, R.anim.expand_from_zero_stars);
                        alpha2.setStartOffset(50);
                        alpha1.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                                final Animation alpha3 = AnimationUtils.loadAnimation(mContext, R.anim.expand_from_zero_stars);
                                alpha3.setStartOffset(250);
                                alpha3.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        Animation alpha5 = AnimationUtils.loadAnimation(mContext, R.anim.expand_from_zero_stars);

                                        smallR.setVisibility(View.VISIBLE);
                                        smallR.startAnimation(alpha5);

                                        Animation alpha6 = AnimationUtils.loadAnimation(mContext, R.anim.expand_from_zero_stars);

                                        smallL.setVisibility(View.VISIBLE);
                                        smallL.startAnimation(alpha6);

                                        alpha5.setAnimationListener(new Animation.AnimationListener() {
                                            @Override
                                            public void onAnimationStart(Animation animation) {

                                            }

                                            @Override
                                            public void onAnimationEnd(Animation animation) {
                                                // The confirmation layer is started only after the
                                                // fifth slot finishes, so it appears once the burst
                                                // has played.
                                                positiveFinalAnimation();
                                            }

                                            @Override
                                            public void onAnimationRepeat(Animation animation) {

                                            }
                                        });
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {

                                    }
                                });
                                Animation alpha4 = AnimationUtils.loadAnimation(mContext, R.anim.expand_from_zero_stars);
                                alpha4.setStartOffset(350);
                                bigR.setVisibility(View.VISIBLE);
                                bigR.startAnimation(alpha4);

                                mediumR.setVisibility(View.VISIBLE);
                                mediumR.startAnimation(alpha3);
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });

                        bigL.setVisibility(View.VISIBLE);
                        bigL.startAnimation(alpha1);

                        mediumL.setVisibility(View.VISIBLE);
                        mediumL.startAnimation(alpha2);
                    } else {
                        // Levels other than the chosen one are hidden without animation.
                        bigL.setVisibility(View.INVISIBLE);
                        mediumL.setVisibility(View.INVISIBLE);
                        smallL.setVisibility(View.INVISIBLE);

                        bigR.setVisibility(View.INVISIBLE);
                        mediumR.setVisibility(View.INVISIBLE);
                        smallR.setVisibility(View.INVISIBLE);
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // The shadow is made visible before its expand animation, then hidden again once the
        // pressed background is applied.
        shadow.setVisibility(View.VISIBLE);
        shadow.startAnimation(alpha);
    }

    /**
     * Opens the confirmation layer: the rate layout rises further from the star bar offset to the
     * tip button offset, the tip area rises too, the next layout slides up after 500 ms and the
     * dim overlay fades in at 750 ms.
     */
    public void positiveFinalAnimation() {
        isFinal = true;

        // Both ends use the same formula with different anchors: with mainLayout top 100, rating
        // top 300 and tipButton top 500 the layout moves from -380 px to -580 px.
        ObjectAnimator translationTextRate = ObjectAnimator.ofFloat(findViewById(R.id.rateLayout), "translationY", -(findViewById(R.id.mainLayout).getTop() + findViewById(R.id.rating).getTop() - 20), -(findViewById(R.id.mainLayout).getTop() + findViewById(R.id.tipButton).getTop() - 20));
        // The tip area rises by fromText's top plus anc_title's bottom less 30 px: with 200 and 80
        // it ends at -250 px.
        ObjectAnimator translationTextTip = ObjectAnimator.ofFloat(findViewById(R.id.positiveLayout), "translationY", 0, -(findViewById(R.id.fromText).getTop() + findViewById(R.id.anc_title).getBottom() - 30));

        translationTextRate.setStartDelay(200);
        translationTextRate.setDuration(400);
        translationTextTip.setStartDelay(200);
        translationTextTip.setDuration(400);
        translationTextRate.start();
        translationTextTip.start();

        Animation slideUp = AnimationUtils.loadAnimation(mContext, R.anim.slide_up3);
        slideUp.setStartOffset(500);
        findViewById(R.id.nextLayout).setVisibility(View.VISIBLE);
        findViewById(R.id.nextLayout).startAnimation(slideUp);

        // Making the overlay visible also makes it a tap target that cancels the layer through its
        // click listener.
        findViewById(R.id.shadowLayout).setVisibility(View.VISIBLE);

        Animation fadeInLatest = AnimationUtils.loadAnimation(mContext, R.anim.alpha);
        fadeInLatest.setStartOffset(750);
        fadeInLatest.setDuration(250);
        fadeInLatest.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The submit area is hidden once the overlay has faded in, leaving proceed in the
                // next layout as the way to submit; every cancel path shows it again.
                lyDone.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        findViewById(R.id.shadowLayout).startAnimation(fadeInLatest);
    }

    /**
     * Closes the confirmation layer with the same offsets as positiveFinalAnimation in reverse;
     * callers follow it with setupTip(0) and show the submit area again.
     */
    public void positiveCancelAnimation() {
        isFinal = false;

        Animation slideDown = AnimationUtils.loadAnimation(mContext, R.anim.slide_down6);
        findViewById(R.id.nextLayout).setVisibility(View.INVISIBLE);
        findViewById(R.id.nextLayout).startAnimation(slideDown);

        findViewById(R.id.shadowLayout).setVisibility(View.INVISIBLE);

        Animation fadeOutLatest = AnimationUtils.loadAnimation(mContext, R.anim.alpha_reverse);
        fadeOutLatest.setDuration(400);
        findViewById(R.id.shadowLayout).startAnimation(fadeOutLatest);

        // Starts at the tip button offset and ends at the star bar offset, the exact reverse of
        // positiveFinalAnimation.
        ObjectAnimator translationTextRate = ObjectAnimator.ofFloat(findViewById(R.id.rateLayout), "translationY", -(findViewById(R.id.mainLayout).getTop() + findViewById(R.id.tipButton).getTop() - 20), -(findViewById(R.id.mainLayout).getTop() + findViewById(R.id.rating).getTop() - 20));
        ObjectAnimator translationTextTip = ObjectAnimator.ofFloat(findViewById(R.id.positiveLayout), "translationY", -(findViewById(R.id.fromText).getTop() + findViewById(R.id.anc_title).getBottom() - 30), 0);

        translationTextRate.setStartDelay(200);
        translationTextRate.setDuration(400);
        translationTextTip.setStartDelay(200);
        translationTextTip.setDuration(400);
        translationTextRate.start();
        translationTextTip.start();
    }

    /**
     * Gives a level button its normal circle background with a 2 px orange stroke.
     */
    public void changeBackgroundNormal(View v) {
        Drawable drawable = getResources().getDrawable(R.drawable.circle);

        GradientDrawable gd = (GradientDrawable) drawable;
        gd.setStroke(2, getResources().getColor(R.color.orange));

        v.setBackground(drawable);
    }

    /**
     * Starts the screen with no extras, so onCreate reads messageId as -1 and isFromPush as false.
     */
    public static void show(Activity activity) {
        activity.startActivity(new Intent(activity, TipDriverActivity.class));
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Delegates to the presenter; the answer comes back through onRetrieveBookingSuccess or
     * onRetrieveBookingFailure.
     */
    public void getDriverDetails(String bookingRef) {
        mPresenter.retrieveBooking(bookingRef);
    }

    /**
     * Steps back one stage per press: the confirmation layer closes first, then the rating is
     * reset to 0, and only from the starting stage does the press record a skip and leave.
     */
    @Override
    public void onBackPressed() {
        if (isFinal) {
            positiveCancelAnimation();
            setupTip(0);
            lyDone.setVisibility(View.VISIBLE);
        } else {
            // Setting 0 stars fires the rating listener, whose startFromPositive sets tipSelected
            // back to -1, so it takes a second press to leave.
            if (tipSelected >= 0) {
                ratingBar.setRating(0f);
            } else {
                // Leaving by back stores a tip of 0 with the current rating, as the skip button
                // does.
                AmberDataHelper.updateBookingTipped(booking._id, 0, ((RatingBar) findViewById(R.id.rating)).getRating());
                Analytics.logEventAppsee("DRIVER_TIP_SKIP");

                super.onBackPressed();
            }
        }
    }

    /**
     * Pairs with attachView in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.detachView();
    }

    /**
     * Reads the comment and the rating and posts them with tipSelected under the message's booking
     * reference.
     */
    public void sendFeedBack() {
        String strComment = ((EditTextImeMultiline) findViewById(R.id.etxt_comment)).getText().toString();
        // Math.round turns a half-star value into a whole number: 3.5 is sent as "4" and 2.0 as
        // "2".
        int rating = Math.round(((RatingBar) findViewById(R.id.rating)).getRating());

        Analytics.logEvent("SUBMIT_FEEDBACK_BUTTON");

        mPresenter.postFeedback(message.bookingRef, String.valueOf(rating), strComment, tipSelected);
    }

    /**
     * Records the outcome and leaves: with the tip area visible the chosen level is stored and the
     * success screen opens with it in the "tip" extra, otherwise a tip of 0 is stored and the
     * screen just finishes.
     */
    @Override
    public void onBookingFeedbackSuccess(BookingFeedbackResponseBody feedbackResponse) {
        // Only the first character of the rating text is kept: 4.0 becomes "4.0" and the event
        // name becomes DRIVER_RATE_4.
        String rateEvent = "DRIVER_RATE_" + String.valueOf(((RatingBar) findViewById(R.id.rating)).getRating()).substring(0, 1);

        if (findViewById(R.id.positiveLayout).getVisibility() == View.VISIBLE) {
            AmberDataHelper.updateBookingTipped(booking._id, tipSelected, ((RatingBar) findViewById(R.id.rating)).getRating());
            Analytics.logEventAppsee("DRIVER_TIP_" + String.valueOf(tipSelected));
            Analytics.logEventAppsee(rateEvent);

            Intent intent = new Intent(this, TipDriverSuccess.class);
            intent.putExtra("tip", tipSelected);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.pull_up_from_bottom, R.anim.do_nothing);
        } else {
            AmberDataHelper.updateBookingTipped(booking._id, 0, ((RatingBar) findViewById(R.id.rating)).getRating());
            Analytics.logEventAppsee(rateEvent);

            finish();
        }
    }

    @Override
    public void onbBookingFeedbackFailure(BookingFeedbackResponseBody body) {
        // The server's reply text is shown when present and non-empty; a missing body or reply
        // falls back to a generic message.
        if (body != null && body.getReply() != null && !body.getReply().isEmpty()) {
            Toast.makeText(this, body.getReply(), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "Server unavailable", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Logs the screen opening with push and payment flags, stores the server's vehicle, driver and
     * price details on the local booking, reloads it and builds the UI.
     */
    @Override
    public void onRetrieveBookingSuccess(BookingShowResponseBody bookingResponse) {
        HashMap<String, Object> params = new HashMap<>();

        // The flag comes from the launching intent and is reported as "yes" or "no"; show() never
        // sets it, so that path reports "no".
        Boolean isFromPush = getIntent().getBooleanExtra("isFromPush", false);

        String fromPush = "no";
        String isPaidCard = "cash";

        if (isFromPush)
            fromPush = "yes";

        // Cash bookings are reported as "cash" and lose the tip button here as well as in initUI.
        if (booking.isPaidByCard()) {
            isPaidCard = "card";
        } else {
            findViewById(R.id.tipButton).setVisibility(View.GONE);
        }

        params.put("FROM_PUSH", fromPush);
        params.put("PAYMENT", isPaidCard);

        Analytics.logEventWithParams("DRIVER_TIP_OPEN", params);

        // The booking's current tip amount and rating are passed back unchanged, so saving the
        // server details keeps them.
        AmberDataHelper.updateBookingDetails(booking._id,
                bookingResponse.getVehicleRegistration(),
                bookingResponse.getVehicleDescription(),
                bookingResponse.getDriverName(),
                bookingResponse.getDriverBadgeNumber(),
                bookingResponse.getTotalPrice(),
                bookingResponse.getWaitingTime(),
                bookingResponse.getWaitingPrice(),
                booking.amountTipped,
                booking.rating, 50);
        // Reloaded from the database so initUI reads the values just saved, including totalFare,
        // which it parses.
        booking = AmberDataHelper.getBookingFromDataBase(booking._id);
        initUI();
    }

    /**
     * On failure initUI is not called from here, so the screen shows content only if onCreate
     * already built it from a stored fare.
     */
    @Override
    public void onRetrieveBookingFailure(BookingShowResponseBody responseBody) {
        Toast.makeText(this, "Server unavailable", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showNoInternetConnection() {
        Toast.makeText(this, R.string.msg_newtwork_unavailable, Toast.LENGTH_SHORT).show();
    }

    /**
     * The single progress dialog created in onCreate is shown or dismissed as the presenter
     * reports its work.
     */
    @Override
    public void displayUiInProgress(boolean inProgress) {
        if (inProgress)
            pd.show();
        else
            pd.dismiss();
    }

    /**
     * Keeps the counter under the comment box in step with the text length.
     */
    private final TextWatcher mTextEditorWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        // Recomputed from the full text on every change: with 35 characters typed the counter
        // shows 165.
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            int charCount = 200 - s.length(); // Characters left of the 200 allowed
            counter.setText(String.valueOf(charCount));
        }

        public void afterTextChanged(Editable s) {
        }
    };
}
