/*
 * Runs the pickup booking screen: the user picks a collection day and time on three wheels,
 * optionally enters a house number, a destination, a driver note and a passenger count, then pays
 * by cash or by a stored card. Pickup details arrive as an Intent extra and are changed in place
 * as the user edits them. Zone wait times, fare quotes, vouchers and the booking request go
 * through the injected presenter, which reports back through the BookingContract.View callbacks. A
 * handler-driven loop reloads zone info every thirty seconds until the activity is destroyed. On
 * success the booking is stored locally and the completion screen opens.
 */
package uk.co.beldanor.lib.activities.booking;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;
import javax.inject.Named;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

import uk.co.beldanor.lib.R;
import uk.co.beldanor.lib.activities.CompletionActivity;
import uk.co.beldanor.lib.activities.ErrorActivity;
import uk.co.beldanor.lib.activities.FullyBookedActivity;
import uk.co.beldanor.lib.activities.destination.DestinationActivity;
import uk.co.beldanor.lib.activities.patterns.AmberActivity;
import uk.co.beldanor.lib.adapters.DayArrayAdapter;
import uk.co.beldanor.lib.apimobitexi.ApiMobitexiService;
import uk.co.beldanor.lib.apimobitexi.booking.BookingPostResponseBody;
import uk.co.beldanor.lib.apimobitexi.quote.Price;
import uk.co.beldanor.lib.apimobitexi.quote.QuoteResponseBody;
import uk.co.beldanor.lib.apimobitexi.zone.ZoneInfoResponseBody;
import uk.co.beldanor.lib.app.AmberApp;
import uk.co.beldanor.lib.app.Settings;
import uk.co.beldanor.lib.db.AmberDataHelper;
import uk.co.beldanor.lib.db.LocationDetails;
import uk.co.beldanor.lib.db.entities.Booking;
import uk.co.beldanor.lib.db.entities.Card;
import uk.co.beldanor.lib.db.entities.Voucher;
import uk.co.beldanor.lib.di.components.ActivityComponent;
import uk.co.beldanor.lib.di.components.DaggerActivityComponent;
import uk.co.beldanor.lib.di.module.ActivityModule;
import uk.co.beldanor.lib.fragments.NoticeDialogFragment;
import uk.co.beldanor.lib.interfaces.NoticeDialogInterface;
import uk.co.beldanor.lib.utils.Analytics;
import uk.co.beldanor.lib.utils.CallHelper;
import uk.co.beldanor.lib.utils.DevUtils;
import uk.co.beldanor.lib.utils.UiUtils;
import uk.co.beldanor.lib.utils.ZoneInfo;
import uk.co.beldanor.lib.view.SearchEditText;
import uk.co.beldanor.lib.view.dateslider.SliderContainer;
import uk.co.beldanor.lib.view.progresswheel.ProgressWheel;

/**
 * Acts as the presenter's view: the presenter drives wait-time, quote, voucher and booking
 * results, while this class owns the UI state (selected time, chosen card, fare text) and passes
 * it back on each request.
 */
public class BookingActivity extends AmberActivity implements SelectVoucherChangedListener,
		SliderContainer.OnTimeChangeListener, NoticeDialogInterface, BookingContract.View {

	/**
	 * Delay in milliseconds between zone info reloads; 30 * 1000 is thirty seconds.
	 */
	private static final long REFRESH_TIME = 30 * 1000;

	private static final String TAG = BookingActivity.class.getSimpleName();

	/**
	 * Fragment manager tag for the voucher bottom sheet, so onValueChanged can find the sheet
	 * again and dismiss it.
	 */
	private static final String TAG_SELECT_VOUCHER_BOTTOM_FRAGMENT = "selectVoucherBottomFragment";

	private EditText note, destinationEditText;

	private TextView counter;
	private ProgressDialog pd;
	private ProgressWheel mTimer;

	private LocationDetails mLocationDetails, mLocationDetailsDest;

	private ZoneInfo mZoneInfo;
    private String screen_size, screen_resolution;

	/**
	 * popupShown records that the user already confirmed the more-than-four-passengers card
	 * dialog, so payByCard does not ask again on its second pass. isQuoteFixed holds the last
	 * quote type for the stored booking.
	 */
	private boolean popupShown, isQuoteFixed;

	private Handler mHandler = new Handler();

	private LinearLayout destinationLayout;

	private ActionBar actionBar;

	private RelativeLayout fareEstimateButton, btnNote, btnPassengers, lyTimer,
			destinationRequiredRationaleLayout;
	private RelativeLayout payByCard, lyPayNormal;

	private ImageView imgArrow, imgArrowDest;
	private SelectVoucherBottomFragment selectVoucherBottomFragment;

	private FrameLayout mRootView;

	/**
	 * True while the note editor is open; back and home then close the note instead of leaving the
	 * screen.
	 */
	private boolean showNote = false;

	/**
	 * Set in onCreate when the pickup has non-zero latitude and longitude; isLocationUnidentified
	 * uses it to choose which rule decides whether a house number is still needed.
	 */
	private boolean bookByLocation;

	/**
	 * The collection time currently chosen on the wheels; updateDays replaces it after each wheel
	 * change and the pay methods read it as the requested time.
	 */
	private Calendar mCalendar = Calendar.getInstance();

	/**
	 * The time when the wheels were built; the selectable checks compare against it and the wait
	 * time is added to it, so it acts as "now" for the whole screen.
	 */
	private Calendar mNow = Calendar.getInstance();

	private DayArrayAdapter daysAdapter;

	/**
	 * hour holds the selected hour (0-23), while minute holds the minute wheel's index, where each
	 * step is five minutes, not a minute value.
	 */
	private int hour;
	private NumericWheelAdapter hourAdapter;
	private int minute;
	private NumericWheelAdapter minAdapter;

	/**
	 * Margin sizes in pixels, converted once in initUi from dp; the note tick and the passenger
	 * count badge use them to place their badges.
	 */
	private static int badgeMarginTwoDigits, badgeMarginOneDigit, badgeMarginTop, tickMarginTop;
	private Context ctx;
	@Inject
	BookingPresenter mPresenter;

	/**
	 * Countdown shown inside the timer wheel while zone info loads; mTimerAnimator steps it from
	 * 99 down to 1 and then starts again at 99.
	 */
	private static int sMinCounter = 99;

	private SearchEditText searchText, searchTextDest;
	/**
	 * cardSelected is the index into cards of the card shown in the card pane; cardsTotal is the
	 * number of stored cards from the last onBook query and is the wrap limit for switchCards.
	 */
	private int cardSelected = 0, cardsTotal;
	private List<Card> cards = new ArrayList<Card>();
	private Card card;

	private Animation expand_zero = null;
	private Animation expand_zero_1 = null;
	private Animation expand_zero_2 = null;
	private Animation expand_zero_3 = null;
	private Animation expand_zero_4 = null;
	private Animation expand_zero_5 = null;
	private Animation alpha_reverse = null;
	private Animation alpha = null;
	private String[] passengers;
	public ListAdapter adapter;

	/**
	 * Used as both the request code for the destination picker and the result code it returns;
	 * onActivityResult matches on the result code.
	 */
	public static final int RESULT_FARE = 999;

	@Inject
	@Named("LegacyRetrofit")
	ApiMobitexiService mApiService;

	@Inject
	Settings mSettings;

	ActivityComponent component;

	/**
	 * Read once from the app config in onCreate; when true a destination must be chosen before
	 * booking and the destination row replaces the fare estimate button.
	 */
	private boolean isDestinationRequired = false;

	/**
	 * Starts this screen for one pickup location; the location travels as the "location_item"
	 * parcelable, which onCreate requires to be present. REORDER_TO_FRONT brings back an existing
	 * instance instead of stacking a new one.
	 */
	public static void show(Activity activity, LocationDetails item) {
		Intent intent = new Intent(activity, BookingActivity.class);
		intent.putExtra("location_item", item);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.slide_in_right,
				R.anim.slide_out_left);
	}

	/**
	 * Setup order matters: injection must finish before mSettings and mPresenter are read, the
	 * pickup extra must be read before bookByLocation is derived, and the timer views must exist
	 * before zone loading starts, because the presenter's timer callbacks touch them.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before the content view is set, so this precedes
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

		super.onCreate(savedInstanceState);

		// An empty fareEstimate means no quote has been shown yet; animateFareEstimate and the
		// address click handler only act while it is empty.
		fareEstimate = "";

		expand_zero = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.expand_from_zero);
		expand_zero_1 = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.expand_from_zero);
		expand_zero_2 = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.expand_from_zero);
		expand_zero_3 = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.expand_from_zero);
		expand_zero_4 = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.expand_from_zero);
		expand_zero_5 = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.expand_from_zero);

		alpha = AnimationUtils
				.loadAnimation(getApplicationContext(), R.anim.alpha);
		alpha_reverse = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.alpha_reverse);
		// When the fade-out of the dark overlay behind the card pane ends, the overlay is removed
		// so it stops catching taps.
		alpha_reverse.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				findViewById(R.id.transparentOverlay).setVisibility(View.GONE);

			}
		});

		passengers = getResources().getStringArray(R.array.passengers_array);

		// Adapter for the passenger count dialog; it recycles row views through a ViewHolder
		// stored in the view tag, so only new rows are inflated and each call just sets the title
		// text.
		adapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.dialog_passengers,
				passengers) {
			class ViewHolder {
				TextView title;
			}

			ViewHolder holder;

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				LayoutInflater inflater = (LayoutInflater) getApplicationContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				if (convertView == null) {
					convertView = inflater.inflate(R.layout.dialog_passengers, null);
					holder = new ViewHolder();
					holder.title = (TextView) convertView.findViewById(R.id.title);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				holder.title.setText(passengers[position]);
				return convertView;
			}
		};

		setContentView(R.layout.actv_booking);
		// Builds the activity-scoped component from the app-wide one; inject fills mPresenter,
		// mApiService and mSettings, which are null before this call.
		component = DaggerActivityComponent.builder()
				.appComponent(AmberApp.getInstance().getComponent())
				.activityModule(new ActivityModule(this))
				.build();
		component.inject(this);

		isDestinationRequired = mSettings.getAppConfig().isDestinationRequired();
		// Attaching before any presenter call lets the presenter deliver results to this view;
		// onDestroy detaches it again.
		mPresenter.attachView(this);
		setSupportProgressBarIndeterminateVisibility(false);

		Toolbar toolbar = findViewById(R.id.actionBar);
		setSupportActionBar(toolbar);

		actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.lt_custom_abs_normal);

		actionBar.setDisplayHomeAsUpEnabled(true);
		((TextView) findViewById(co.uk.dragon.taxis.R.id.ab_title)).setText(R.string.lb_collection_time);
		Drawable back = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_material);
		back.setColorFilter(getResources().getColor(R.color.navbar_text), PorterDuff.Mode.SRC_ATOP);
		getSupportActionBar().setHomeAsUpIndicator(back);

		// The pickup details object is edited in place throughout the screen (house, passengers,
		// note, card, time) and then handed to the presenter to book.
		mLocationDetails = getIntent().getParcelableExtra("location_item");

		note = (EditText) findViewById(R.id.etxt_notes);
		counter = (TextView) findViewById(R.id.txt_counter);
		fareEstimateButton = (RelativeLayout) findViewById(R.id.fareEstimateButton);
		fareEstimateButton.setVisibility(View.GONE);

		destinationEditText = findViewById(R.id.destinationEditText);
		Drawable searchDrawable = UiUtils.getTintedDrawable(
				this, getResources(), R.drawable.new_ic_search_small, R.color.search_icon_color);
		searchDrawable.setBounds(0, 0, 60, 60);
		destinationEditText.setCompoundDrawablesWithIntrinsicBounds(searchDrawable, null, null, null);

		destinationLayout = findViewById(R.id.llDestination);
		destinationLayout.setVisibility(View.GONE);

		destinationRequiredRationaleLayout = findViewById(R.id.rlDestinationRequiredRationale);
		destinationRequiredRationaleLayout.setVisibility(mSettings.shouldShowDestinationRequired() ? View.VISIBLE : View.GONE);
		// Tapping the explanation banner hides it for good through the settings flag, not just for
		// this screen.
		destinationRequiredRationaleLayout.setOnClickListener(v -> {
			mSettings.hideDestinationRequiredRationale();
			destinationRequiredRationaleLayout.setVisibility(View.GONE);
		});


		// Only when a destination is required does Enter in the destination field open the
		// destination picker with the typed text as its query.
		if (isDestinationRequired) {
			destinationEditText.setOnKeyListener((v, keyCode, event) -> {
				if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
					goToFareEstimate(destinationEditText.getText().toString());
				}
				return false;
			});
		}

		findViewById(R.id.btn_pay_cash).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				payByCash(view);
			}
		});
		note.addTextChangedListener(mTextEditorWatcher);
		// A pickup counts as a map position only if both coordinates are non-zero; a point with
		// latitude exactly 0 is treated as not booked by location.
		bookByLocation = mLocationDetails.latitude != 0
				&& mLocationDetails.longitude != 0;
		screen_size  = DevUtils.getSizeName(this);
		screen_resolution = DevUtils.getDeviceResolution(this);
		pd = new ProgressDialog(this);
		pd.setMessage(getString(R.string.lb_booking_progress));
		pd.setCanceledOnTouchOutside(false);

		// Passenger count starts at 4 on every visit; changeNumPassengers overwrites it when the
		// user picks another count.
		mLocationDetails.numberOfPassengers = 4;

		// mRootView is the activity content frame; UiUtils helpers look views up from it, and a
		// tap anywhere on it confirms the house number through animateFareEstimate.
		mRootView = (FrameLayout) getWindow().getDecorView().findViewById(
				android.R.id.content);


		mRootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				animateFareEstimate(v);
			}
		});

		findViewById(R.id.txt_address).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						animateFareEstimate(view);
					}
				});

		findViewById(R.id.txt_post_code).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						animateFareEstimate(view);
					}
				});

		findViewById(R.id.houseLayout).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						animateFareEstimate(view);
					}
				});

		mTimer = (ProgressWheel) findViewById(R.id.timer_wait_car);
		customizeTimer();

		lyTimer = (RelativeLayout) findViewById(R.id.ly_timer);

		payByCard = (RelativeLayout) findViewById(R.id.lyPayByCard);
		lyPayNormal = (RelativeLayout) findViewById(R.id.lyPayNormal);

		// Starts the first zone info load; success schedules the next one, which keeps the wait
		// time fresh while the screen is open.
		executeZoneLoad();

		btnPassengers = (RelativeLayout) findViewById(R.id.btn_passengers);
		btnNote = (RelativeLayout) findViewById(R.id.btn_note);

		popupShown = false;

		initUi();
	}

	/**
	 * Styles the wait-time wheel; text size and bar sizes are given in sp or dp and converted to
	 * pixels for this device.
	 */
	private void customizeTimer() {
		mTimer.setTextColor(getResources().getColor(R.color.home_wheel_text_black));
		mTimer.setTextSize(UiUtils.spToPixels(16, this));
		mTimer.setRimColor(getResources().getColor(R.color.text_light_gray));
		mTimer.setRimWidth(UiUtils.dipToPixels(1, this));
		mTimer.setBarColor(getResources().getColor(R.color.home_wheel_line));
		mTimer.setBarLength(UiUtils.dipToPixels(60, this));
		mTimer.setBarWidth(UiUtils.dipToPixels(2, this));
	}

	/**
	 * Detaches the presenter first so late results are not delivered to a dying view, then stops
	 * the countdown loop and clears every pending runnable, including the thirty-second zone
	 * refresh.
	 */
	@Override
	protected void onDestroy() {
		mPresenter.detachView();
		final InputMethodManager imm = (InputMethodManager) getSystemService(
				getApplicationContext().INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);

		// remove handler when activity destroyed
		stopTimerAnimation(false);
		mHandler.removeCallbacksAndMessages(null);

		super.onDestroy();
	}

	/**
	 * With the note editor open, back only closes the note; otherwise it leaves the screen with
	 * the reverse slide.
	 */
	@Override
	public void onBackPressed() {
		if (showNote) {
			setNoteVisibility(false);
		} else {
			super.onBackPressed();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		}
	}

	/**
	 * Builds the time wheels starting at the next five-minute slot after now, then decides whether
	 * to prompt for a house number or a destination, and finally shows a fare passed in by the
	 * caller if a destination came with the Intent.
	 */
	private void initUi() {
		ctx = this;

		// tint note and passengers buttons
		RelativeLayout btn_note = (RelativeLayout) findViewById(R.id.btn_note);
		RelativeLayout btn_pass = (RelativeLayout) findViewById(R.id.btn_passengers);

		Drawable other_normal = UiUtils.getTintedDrawable(
				this, getResources(), R.drawable.btn_booking_other_normal, R.color.orange);

		btn_note.setBackground(other_normal);
		btn_pass.setBackground(other_normal);

		mCalendar = Calendar.getInstance();
		mNow = Calendar.getInstance();

		hour = mCalendar.get(Calendar.HOUR_OF_DAY);

		int currentMinute = mCalendar.get(Calendar.MINUTE);
		// Rounds up to the next five-minute index: at 14:37, 37 / 5 = 7 and plus one gives index
		// 8, shown as 40. At 23:57 the index reaches 12, so the block below moves to 00:00 on day
		// index 1.
		minute = currentMinute / 5 + 1;

		int currentDayIndex = 0;

		// if the rounded minute index reaches 12 then show next hour and minute = 0
		if (minute == 12) {
			minute = 0;
			hour++;
			if (hour > 23) {
				hour = 0;
				currentDayIndex = 1;
			}
		}

		imgArrow = (ImageView) findViewById(R.id.img_arrow);

		searchText = (SearchEditText) findViewById(R.id.etxt_house_no);

		// Converted once and kept in static fields; changeNumPassengers and setNoteVisibility
		// place their badges with these values.
		badgeMarginOneDigit = UiUtils.dipToPixels(14, this);
		tickMarginTop = UiUtils.dipToPixels(-14, this);
		badgeMarginTop = UiUtils.dipToPixels(-13, this);
		badgeMarginTwoDigits = UiUtils.dipToPixels(8, this);

		final WheelView hours = (WheelView) findViewById(R.id.hour);
		final WheelView mins = (WheelView) findViewById(R.id.mins);
		final WheelView day = (WheelView) findViewById(R.id.day);


		// Small medium-density screens show three rows per wheel so the wheels fit.
		if (screen_size.equals("normal") && screen_resolution.equals("MDPI")) {
			hours.setVisibleItems(3);
			mins.setVisibleItems(3);
			day.setVisibleItems(3);
		}

		// Initialize resources and hour adapter
		hourAdapter = new NumericWheelAdapter(this, 0, 23,
				"%02d");
		hourAdapter.setItemResource(R.layout.wheel_text_item);
		hourAdapter.setCurrentValue(hour);
		hourAdapter.setItemTextResource(R.id.text);

		hours.setViewAdapter(hourAdapter);
		hours.setCyclic(true);

		// Initialize resources and minute adapter
		minAdapter = new NumericWheelAdapter(this, 0, 59,
				"%02d", 5);
		minAdapter.setItemResource(R.layout.wheel_text_item);
		minAdapter.setItemTextResource(R.id.text);
		minAdapter.setCurrentValue(minute);

		mins.setViewAdapter(minAdapter);
		mins.setCyclic(true);

		// Wheels are positioned by index: the hour index equals the hour, the minute index is
		// minutes divided by five.
		hours.setCurrentItem(hour);
		mins.setCurrentItem(minute);

		// The day wheel lists days from mCalendar; index 0 is today and index 1 is tomorrow.
		daysAdapter = new DayArrayAdapter(this, mCalendar);

		day.setViewAdapter(daysAdapter);
		daysAdapter.setCurrentValue(currentDayIndex);
		day.setCurrentItem(currentDayIndex, false);

		// If the new day would put the selection in the past, all three wheels are reset to the
		// earliest slot computed from mNow with the same rounding as above; in both cases
		// mCalendar is rebuilt from the wheels afterwards.
		OnWheelChangedListener dayWheelChangedListener = new OnWheelChangedListener() {

			public void onChanged(WheelView wheel, int oldValue, int newValue) {

				if (isDateSelectable(newValue)) {
					daysAdapter.setCurrentValue(newValue);
				} else {

					hour = mNow.get(Calendar.HOUR_OF_DAY);
					minute = mNow.get(Calendar.MINUTE);
					int dayIndex = 0;

					minute = minute / 5 + 1;

					// if the rounded minute index reaches 12 then show next hour and minute = 0
					if (minute == 12) {
						minute = 0;
						hour++;
						if (hour > 23) {
							hour = 0;
							dayIndex = 1;
						}
					}

					hours.setCurrentItem(hour);
					hourAdapter.setCurrentValue(hour);

					mins.setCurrentItem(minute);
					minAdapter.setCurrentValue(minute);
					daysAdapter.setCurrentValue(dayIndex);
					wheel.setCurrentItem(dayIndex, false);

					mins.invalidateWheel(true);
					hours.invalidateWheel(true);

				}
				wheel.invalidateWheel(true);
				updateDays(day, hours, mins);

			}
		};

		// Accepts the new hour only if, with the current minute index times five, the time is
		// still after now; otherwise the wheel snaps back to the stored hour.
		OnWheelChangedListener hourWheelChangedListener = new OnWheelChangedListener() {

			public void onChanged(WheelView wheel, int oldValue, int newValue) {


				if (isTimeSelectable(newValue, minute * 5)) {
					hourAdapter.setCurrentValue(newValue);
					hour = newValue;
				} else {
					hourAdapter.setCurrentValue(hour);
					wheel.setCurrentItem(hour, false);
				}

				wheel.invalidateWheel(true);

				updateDays(day, hours, mins);
			}
		};

		// Same check for the minute wheel: newValue is an index, so newValue * 5 is the minute
		// tested against now.
		OnWheelChangedListener minutesWheelChangedListener = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {


				if (isTimeSelectable(hour, newValue * 5)) {
					minAdapter.setCurrentValue(newValue);
					minute = newValue;
				} else {
					minAdapter.setCurrentValue(minute);
					wheel.setCurrentItem(minute, false);
				}

				wheel.invalidateWheel(true);

				updateDays(day, hours, mins);
			}
		};

		// set listener to days
		day.addChangingListener(dayWheelChangedListener);
		// set listener to hours
		hours.addChangingListener(hourWheelChangedListener);
		// set listener to minutes
		mins.addChangingListener(minutesWheelChangedListener);

		updateTitleAndSubTitle();

		// A house number is still needed, so the house field is shown, focused after a short
		// delay, and the flashing arrow points at it.
		if (isLocationUnidentified()) {
			// The touch is posted 300 ms later so the field is laid out before the synthetic tap
			// places the cursor in it.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					// Click the textView so that the cursor sits in it

					searchText.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
							SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN,
							0.0f, 0.0f, 0));
					searchText.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
							SystemClock.uptimeMillis(), MotionEvent.ACTION_UP,
							0.0f, 0.0f, 0));
				}
			}, 300);

			findViewById(R.id.rl_house_no).setVisibility(View.VISIBLE);

			// Enter confirms the house number only when the field is not empty; returning false
			// leaves the key for the field's own handling.
			searchText.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					// If the event is on the "enter" button
					if (keyCode == KeyEvent.KEYCODE_ENTER) {

						if (!TextUtils.isEmpty(searchText.getText().toString()))
							animateFareEstimate(v);
						return false;
					}
					return false;
				}
			});
			// Replaces the click handler set in onCreate: while no fare is shown, tapping the
			// address clears the house number and reopens the field for editing, with the cursor
			// placed at the end.
			findViewById(R.id.txt_address).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							if (fareEstimate.isEmpty()) {
								// Show edit text for house number
								mLocationDetails.house = "";
								findViewById(R.id.rl_house_no).setVisibility(View.VISIBLE);
								updateTitleAndSubTitle();

								new Handler().postDelayed(new Runnable() {

									@Override
									public void run() {
										searchText.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
												SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN,
												0.0f, 0.0f, 0));
										searchText.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
												SystemClock.uptimeMillis(), MotionEvent.ACTION_UP,
												0.0f, 0.0f, 0));
										searchText.setSelection(searchText.getText().length());

									}
								}, 150);
							}

						}
					});

			imgArrow.setVisibility(View.VISIBLE);
			Animation flashing = AnimationUtils.loadAnimation(this,
					R.anim.flashing);
			imgArrow.startAnimation(flashing);

			// Wires the house field's clear button and the watcher that shows or hides the arrow
			// as text appears or disappears.
			initInputField();
		} else {

			// hide editText for house number
			imgArrow.setVisibility(View.GONE);
			// With a known address and a required destination, the destination field is shown at
			// once and given focus.
			if (isDestinationRequired) {
				destinationLayout.setVisibility(View.VISIBLE);
				focusOnDestinationEditText();
			}
			findViewById(R.id.rl_house_no).setVisibility(View.GONE);

			// The fare estimate button is shown only when the fare_estimate string resource parses
			// as true and a destination is not required.
			if(Boolean.valueOf(AmberApp.getInstance().getString(R.string.fare_estimate)) && ! isDestinationRequired)
				fareEstimateButton.setVisibility(View.VISIBLE);
		}

		// A destination passed in by the caller arrives with its price range, so the fare row is
		// filled at once without a new quote.
		mLocationDetailsDest = getIntent().getParcelableExtra("destination");
		if (mLocationDetailsDest != null) {
			setFareEstimate(getIntent().getStringExtra("minimumPrice"),
					getIntent().getStringExtra("maximumPrice"),
					getIntent().getBooleanExtra("isFixed", false));

		}
		if(Build.VERSION.SDK_INT >= 21)
			getWindow().setStatusBarColor(getResources().getColor(R.color.actionbar_overlay));
	}

	/**
	 * Focus and the keyboard are requested 300 ms later so the field is visible and attached when
	 * they are applied.
	 */
	private void focusOnDestinationEditText() {
		mHandler.postDelayed(() -> {


				destinationEditText.requestFocus();
				UiUtils.showSoftKeyboard(destinationEditText);

		}, 300);
	}

	/**
	 * Confirms the house number when it is being edited and no fare is shown: reads the field,
	 * hides it, refreshes the address text and reveals either the destination row or the fare
	 * estimate button. A blank field makes the read throw, which is caught here and only printed.
	 */
	public void animateFareEstimate(View v) {
		try {
			if (fareEstimate.isEmpty()) {
				if (findViewById(R.id.rl_house_no).getVisibility() == View.VISIBLE) {


					mLocationDetails.house = UiUtils.getValidValue(
							mRootView, R.id.etxt_house_no, null, false);
					findViewById(R.id.rl_house_no)
							.setVisibility(View.GONE);
					updateTitleAndSubTitle();

					if(Boolean.valueOf(AmberApp.getInstance().getString(R.string.fare_estimate))) {
						Animation fareText = AnimationUtils.loadAnimation(
								getApplicationContext(), R.anim.expand_from_zero);
						Animation fareInfo = AnimationUtils.loadAnimation(
								getApplicationContext(), R.anim.expand_from_zero);
						Animation slide_up2 = AnimationUtils.loadAnimation(
								getApplicationContext(), R.anim.expand_from_zero);
						Animation slide_up3 = AnimationUtils.loadAnimation(
								getApplicationContext(), R.anim.expand_from_zero);
						Animation fareEstimateButtonAnimation = AnimationUtils.loadAnimation(
								getApplicationContext(), R.anim.expand_from_zero);

						fareText.setDuration(200);
						fareInfo.setDuration(200);
						slide_up2.setDuration(200);
						fareEstimateButtonAnimation.setDuration(200);
						fareEstimateButtonAnimation.setStartOffset(100);
						slide_up3.setDuration(200);
						findViewById(R.id.txt_address).startAnimation(
								fareInfo);
						findViewById(R.id.txt_post_code).startAnimation(
								slide_up2);

						findViewById(R.id.fareText).startAnimation(
								fareEstimateButtonAnimation);
						// A required destination takes the place of the fare estimate button, so
						// exactly one of the two is revealed.
						if (isDestinationRequired) {
							destinationLayout.setVisibility(View.VISIBLE);
							focusOnDestinationEditText();
						} else {
							fareEstimateButton.setVisibility(View.VISIBLE);
							fareEstimateButton.startAnimation(fareText);
						}

					}

					else if (isDestinationRequired) {
						destinationLayout.setVisibility(View.VISIBLE);
						focusOnDestinationEditText();
					}

					// Hides the keyboard from the window of the view that triggered the confirm.
					final InputMethodManager imm = (InputMethodManager) getSystemService(
							getApplicationContext().INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

				}
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * position is a day wheel index counted from mNow; the date is moved by that many days, given
	 * the stored hour and the stored minute index times five plus one, and accepted only if it
	 * falls strictly after now. Works on clones, so mNow is left unchanged.
	 */
	public boolean isDateSelectable(int position) {
		Calendar dateNow = (Calendar) mNow.clone();

		Calendar date = (Calendar) mNow.clone();
		date.add(Calendar.DATE, position);

		date.set(Calendar.MINUTE, minute * 5 + 1);

		date.set(Calendar.HOUR_OF_DAY, hour);

		if (date.after(dateNow)) {
			return true;
		} else {
			return false;

		}
	}

	/**
	 * Sets the given hour and minute plus one on mCalendar itself rather than on a copy, then
	 * compares it with now; callers pass the minute already multiplied by five.
	 */
	public boolean isTimeSelectable(int hour, int minute) {
		Calendar dateNow = (Calendar) mNow.clone();

		Calendar date = mCalendar;
		date.set(Calendar.HOUR_OF_DAY, hour);
		date.set(Calendar.MINUTE, minute + 1);

		if (date.after(dateNow)) {
			return true;
		} else {
			return false;

		}
	}

	/**
	 * Rebuilds the selected time from the three wheels: now plus the day index in days, then the
	 * hour and the minute index times five. Seconds carry over from mNow. For day 1, hour 9, index
	 * 6 this gives tomorrow at 09:30.
	 */
	public void updateDays(WheelView day, WheelView hours, WheelView mins) {

		Calendar newCalendar = (Calendar) mNow.clone();
		newCalendar.add(Calendar.DATE, day.getCurrentItem());
		newCalendar.set(Calendar.MINUTE, mins.getCurrentItem() * 5);
		newCalendar.set(Calendar.HOUR_OF_DAY, hours.getCurrentItem());

		mCalendar = newCalendar;

	}


	/**
	 * Closing the editor keeps the text in the note field; the pay methods read it from there into
	 * the pickup details.
	 */
	private void saveNote() {
		setNoteVisibility(false);
		EditText etxt_notes = (EditText) findViewById(R.id.etxt_notes);

		final InputMethodManager imm = (InputMethodManager) getSystemService(
				getApplicationContext().INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(etxt_notes.getWindowToken(), 0);

	}

	/**
	 * Tapping the right-hand drawable clears the house field and flashes the arrow again to prompt
	 * for input.
	 */
	private void initInputField() {

		searchText.addTextChangedListener(mHouseNoListener);

		searchText
				.setDrawableClickListener(new SearchEditText.DrawableClickListener() {

					public void onClick(SearchEditText.DrawableClickListener.DrawablePosition target) {
						switch (target) {
							case RIGHT:

								searchText.setText("");

								Animation flashing = AnimationUtils.loadAnimation(ctx, R.anim.flashing);
								imgArrow.startAnimation(flashing);
								break;

							default:
								break;
						}
					}

				});

	}

	/**
	 * Switches the header into pickup-to-destination mode once a destination is known: shows the
	 * destination lines, the fare and its info button, hides the fare estimate button and offers a
	 * way to change the destination.
	 */
	private void initInputFieldDestination() {

		findViewById(R.id.llDestinationText).setVisibility(View.VISIBLE);

		findViewById(R.id.btnChangeDestination).setVisibility(View.VISIBLE);
		findViewById(R.id.btnChangeDestination).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				goToFareEstimate(null);
			}
		});

		findViewById(R.id.txt_destination).setVisibility(View.VISIBLE);
		findViewById(R.id.txt_post_code_dest).setVisibility(View.VISIBLE);

		findViewById(R.id.txt_to).setVisibility(View.VISIBLE);

		findViewById(R.id.txt_fare).setVisibility(View.VISIBLE);
		findViewById(R.id.txt_fare_est).setVisibility(View.VISIBLE);
		((ImageView) findViewById(R.id.fareInfoButton)).setImageDrawable(UiUtils.getTintedDrawable(this,
				getResources(), R.drawable.ic_white_info, R.color.fare_info));
		fareEstimateButton.setVisibility(View.GONE);
		updateTitleAndSubTitleDest();

	}

	/**
	 * True when the pickup still lacks a house number. For a map position that only applies if the
	 * location demands a house. Otherwise it is unidentified when there is no pickup id and no
	 * house, or whenever teleAtlasId is anything but -1.
	 */
	private boolean isLocationUnidentified() {
		if (bookByLocation) {
			if (mLocationDetails.houseRequired)
				return TextUtils.isEmpty(mLocationDetails.house);
			else
				return false;
		} else {
			return (mLocationDetails.bookPickupId < 0 && TextUtils
					.isEmpty(mLocationDetails.house))
					|| mLocationDetails.teleAtlasId != -1;
		}
	}

	/**
	 * Home behaves like back: close the note if it is open, or hide the keyboard and finish with
	 * the reverse slide.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				if (showNote) {
					setNoteVisibility(false);
				} else {
					final InputMethodManager imm = (InputMethodManager) getSystemService(
							getApplicationContext().INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
					finish();
					overridePendingTransition(R.anim.slide_in_left,
							R.anim.slide_out_right);
				}
				return true;

		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Builds the local booking record from the server reply and the current screen state. Without
	 * a destination the destination coordinates are 0 and its text is empty; without a card,
	 * payment type and card id are -1.
	 */
	private Booking extractBookingItem(BookingPostResponseBody response) {
		Booking item = new Booking();
		item.bookCustomerReference = response.getBookCustomerReference();
		item.reference = response.getBookReference();
		item.pickupLatitude = mLocationDetails.latitude;
		item.pickupLongitude = mLocationDetails.longitude;
		if(mLocationDetailsDest == null){
			item.destinationLatitude = 0;
		} else{
			item.destinationLatitude = mLocationDetailsDest.latitude;
		}
		if(mLocationDetailsDest == null){
			item.destinationLongitude = 0;
		} else{
			item.destinationLongitude = mLocationDetailsDest.longitude;
		}
		item.numberOfPassengers = mLocationDetails.numberOfPassengers;
		item.paymentType = card == null ? -1 : card.cardType;
		item.cardId = card == null ? -1 : card._id;
		String time = response.getBookTime();
		// Takes the first DD/MM/YYYY group and the first HH:MM group from the booking time text;
		// if either is missing, bookingTime stays unset.
		Pattern datePattern = Pattern.compile("\\b\\d{2}/\\d{2}/\\d{4}\\b");
		Matcher dateMatcher = datePattern.matcher(time);

		String date = null;

		if (dateMatcher.find()) {
			date = dateMatcher.group();
		}

		Pattern timePattern = Pattern.compile("\\b\\d{2}:\\d{2}\\b");
		Matcher timeMatcher = timePattern.matcher(time);

		String t = null;

		if (timeMatcher.find()) {
			t = timeMatcher.group();
		}

		Calendar cal = Calendar.getInstance();

		if (t != null && date != null) {

			String[] dates = date.split("/");
			String[] times = t.split(":");

			// The string is split into day, month and year; month is reduced by one because
			// Calendar months start at zero. Seconds and milliseconds remain from the current
			// clock.
			cal.set(Integer.parseInt(dates[2]), Integer.parseInt(dates[1]) - 1,
					Integer.parseInt(dates[0]));
			cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(times[0]));
			cal.set(Calendar.MINUTE, Integer.parseInt(times[1]));

			item.bookingTime = cal.getTimeInMillis();
		}

		item.address = mLocationDetails.getTitle();
		item.postCode = mLocationDetails.getSubTitle();

		item.destinationAddress = mLocationDetailsDest == null ?  "" : mLocationDetailsDest.getTitle();
		item.destinationPostcode = mLocationDetailsDest == null ? "" : mLocationDetailsDest.getSubTitle();
		item.fareEstimate = fareEstimate;
		item.isQuoteFixed = isQuoteFixed;
		return item;
	}

	/**
	 * First booking step: checks the destination rule and the house number, fixes the requested
	 * time, then either opens the card pane when stored cards exist or books for cash right away.
	 */
	public void onBook(View v) {

		try {
			// A missing required destination is raised as an exception so it shares the catch
			// block, which shows a dialog that sends focus back to the destination field.
			if(mLocationDetailsDest == null && isDestinationRequired) {
				throw new UiUtils.DestinationRequiredException();
			}
			if (findViewById(R.id.rl_house_no).getVisibility() == View.VISIBLE) {
				mLocationDetails.house = UiUtils.getValidValue(mRootView,
						R.id.etxt_house_no, null, false);
				updateTitleAndSubTitle();

				setNoteVisibility(false);
			}

			Calendar bookingTime = mCalendar;

            // The requested time is never earlier than now plus the zone wait: with a 12 minute
            // wait at 10:00 and 10:05 chosen, the booking goes in for 10:12. Without zone info the
            // wheel time is used as is.
            if (mZoneInfo!=null && mZoneInfo.waitTime >= 0)
            {
                Calendar nowPlusWait = (Calendar) mNow.clone();
                nowPlusWait.add(Calendar.MINUTE, mZoneInfo.waitTime);

                bookingTime = mCalendar;

                if(mCalendar.before(nowPlusWait))
                    bookingTime = nowPlusWait;
            }

			mLocationDetails.lastUsed = UiUtils.convertTimeToString(bookingTime);
			mLocationDetails.note = UiUtils.getText(mRootView, R.id.etxt_notes);

			// get last used card
			Cursor c = AmberDataHelper.getCardsLastUsed();
			// The card count bounds switchCards; cards is filled below in cursor order, and index
			// 0 is shown first.
			cardsTotal = c.getCount();

			while (c.moveToNext()) {
				long cardId = c.getLong(c
						.getColumnIndex("_id"));
				Card card = AmberDataHelper.getCardFromDataBase(cardId);
				cards.add(card);
			}
			c.close();

			// The normal buttons collapse first, and only when that ends does the card pane expand
			// and the dark overlay fade in; tapping the overlay cancels back to the normal
			// buttons.
			if (cardsTotal > 0) {
				changeCard1(cards.get(0));

				// With one card there is nothing to switch to, so the switch control is hidden.
				if (cardsTotal == 1) {
					findViewById(R.id.siwtchCardLayout)
							.setVisibility(View.GONE);
				}
				Animation expand_down = AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.expand);
				expand_down
						.setAnimationListener(new Animation.AnimationListener() {

							@Override
							public void onAnimationStart(Animation animation) {

							}

							@Override
							public void onAnimationRepeat(Animation animation) {

							}

							@Override
							public void onAnimationEnd(Animation animation) {
								payByCard.setVisibility(View.VISIBLE);

							}
						});
				Animation collapse_up = AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.collapse);
				collapse_up.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						lyPayNormal.setVisibility(View.GONE);
						payByCard.startAnimation(expand_down);
						findViewById(R.id.transparentOverlay).setVisibility(
								View.VISIBLE);
						findViewById(R.id.transparentOverlay).startAnimation(
								alpha);

						findViewById(R.id.transparentOverlay)
								.setOnClickListener(
										new View.OnClickListener() {
											@Override
											public void onClick(View view) {

												cancelPayment(null);
											}
										});
					}
				});
				// Asks the presenter to set up voucher payment; whether vouchers are offered comes
				// from the promo_codes_active string resource parsed as a boolean.
				mPresenter.displayVoucherPayment(Boolean.valueOf(getResources().getString(R.string.promo_codes_active)));
				lyPayNormal.startAnimation(collapse_up);

			} else {
				// No stored cards: card fields are cleared so the booking goes out as cash.
				mLocationDetails.cardId = null;
				card = null;
				mPresenter.makeBooking(mLocationDetails,
			mLocationDetailsDest, null, true);
			}
		} catch(UiUtils.DestinationRequiredException | UiUtils.ValidationException e) {
			if(e instanceof UiUtils.DestinationRequiredException) {
				MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this, R.style.WhiteBackgroundDialog);
				builder.setTitle(R.string.booking_destination_required_popup_title)
						.setMessage(R.string.booking_destination_required_popup_message)
						.setCancelable(true);
				builder.setPositiveButton(R.string.dialog_button_okay, (dialogInterface, i) -> {
					focusOnDestinationEditText();
				});
				AlertDialog dialog = builder.create();
				dialog.show();
			}
			// Both failures mark the house field red and flash the arrow, even when the cause was
			// the destination.
			e.printStackTrace();
			setNoteVisibility(false);
			findViewById(R.id.rl_house_no).setBackgroundResource(
					R.drawable.bg_etxt_amber_red);
			Animation flashing = AnimationUtils.loadAnimation(this,
					R.anim.flashing);
			imgArrow.startAnimation(flashing);
		}
	}

	/**
	 * Books for cash. The payment buttons are disabled first so repeated taps cannot start more
	 * than one request; they are enabled again on validation failure, and otherwise by
	 * onBookingFailure or onBookingInvalidParameters.
	 */
	public void payByCash(View v) {

		// Do not allow multiple makeBooking network requests
		enablePaymentButtons(false);
		try {
			if (findViewById(R.id.rl_house_no).getVisibility() == View.VISIBLE) {
				mLocationDetails.house = UiUtils.getValidValue(mRootView,
						R.id.etxt_house_no, null, false);
				updateTitleAndSubTitle();
				findViewById(R.id.rl_house_no).setVisibility(View.GONE);
				setNoteVisibility(false);
			}

			Calendar bookingTime = mCalendar;

            // Same wait-time floor as in onBook: the requested time becomes the later of the wheel
            // time and now plus the zone wait.
            if (mZoneInfo!=null && mZoneInfo.waitTime >= 0)
            {
                Calendar nowPlusWait = (Calendar) mNow.clone();
                nowPlusWait.add(Calendar.MINUTE, mZoneInfo.waitTime);

                bookingTime = mCalendar;

                if(mCalendar.before(nowPlusWait))
                    bookingTime = nowPlusWait;
            }

			mLocationDetails.lastUsed = UiUtils.convertTimeToString(bookingTime);
			mLocationDetails.note = UiUtils.getText(mRootView, R.id.etxt_notes);
			Analytics.logEvent("CHOSE_TO_PAY_CASH");

				mLocationDetails.cardId = null;
				card = null;
				mPresenter.makeBooking(mLocationDetails, mLocationDetailsDest, null, true);

		} catch (UiUtils.ValidationException e) {
			// Validation failed before any request was sent, so the buttons are usable again.
			enablePaymentButtons(true);
			e.printStackTrace();
			setNoteVisibility(false);
			findViewById(R.id.rl_house_no).setBackgroundResource(
					R.drawable.bg_etxt_amber_red);
			Animation flashing = AnimationUtils.loadAnimation(this,
					R.anim.flashing);
			imgArrow.startAnimation(flashing);
		}
	}

	/**
	 * Toggles both the cash button and the card row together, so only one payment request can be
	 * in flight.
	 */
	private void enablePaymentButtons(boolean enabled) {
		findViewById(R.id.btn_pay_cash).setEnabled(enabled);
		findViewById(R.id.lyCard).setEnabled(enabled);
	}

	/**
	 * Books with the card shown in the pane. It may show a confirmation dialog and return; the
	 * dialog then calls this method again, and the flags it clears let the second pass go through
	 * to the booking.
	 */
	public void payByCard(View v) {
		card = cards.get(cardSelected);

		final Date cardExpirationDate = mSettings.getCardExpirationDate();
		// An expired card does nothing here; changeCard1 already shows it struck through and
		// marked expired.
		if (card.isExpired(cardExpirationDate)) {
			return;
		}
		// More than four passengers asks for confirmation once; accepting sets popupShown so the
		// next call passes this check.
		if (mLocationDetails.numberOfPassengers > 4 && popupShown == false)
			new PassengersPayCard(this).show();
		else if(AmberApp.getSettings().getCardFirstPay() || AmberApp.getSettings().getCardServiceChargeUpdated()) {
			// Both flags are cleared before the dialog appears, so its OK button re-enters this
			// method and reaches the booking branch.
			AmberApp.getSettings().setCardFirstPay(false);
			AmberApp.getSettings().setCardServiceChargeUpdated(false);
			new FirstTimePay(this).show();
		}
		else{
			// Reset so a later attempt asks about passengers again.
			popupShown = false;

			try {
				if (findViewById(R.id.rl_house_no).getVisibility() == View.VISIBLE) {
					mLocationDetails.house = UiUtils.getValidValue(mRootView,
							R.id.etxt_house_no, null, false);
					updateTitleAndSubTitle();
					findViewById(R.id.rl_house_no).setVisibility(View.GONE);
					setNoteVisibility(false);
				}



				Calendar bookingTime = mCalendar;

                if (mZoneInfo!=null && mZoneInfo.waitTime >= 0)
                {
                    Calendar nowPlusWait = (Calendar) mNow.clone();
                    nowPlusWait.add(Calendar.MINUTE, mZoneInfo.waitTime);

                    bookingTime = mCalendar;

                    if(mCalendar.before(nowPlusWait))
                        bookingTime = nowPlusWait;
                }

				mLocationDetails.lastUsed = UiUtils
						.convertTimeToString(bookingTime);
				mLocationDetails.note = UiUtils.getText(mRootView,
						R.id.etxt_notes);
				// The pickup details carry the card's cardId to the presenter, while the full card
				// object goes in as well.
				mLocationDetails.cardId = card.cardId;
				Analytics.logEvent("CHOSE_TO_PAY_CARD");

				enablePaymentButtons(false);
				mPresenter.makeBooking(mLocationDetails,
						mLocationDetailsDest, card, true);

			} catch (UiUtils.ValidationException e) {
				e.printStackTrace();
				setNoteVisibility(false);
				findViewById(R.id.rl_house_no).setBackgroundResource(
						R.drawable.bg_etxt_amber_red);
				Animation flashing = AnimationUtils.loadAnimation(this,
						R.anim.flashing);
				imgArrow.startAnimation(flashing);
				enablePaymentButtons(true);
			}
		}
	}

	/**
	 * Advances to the next card and wraps to the first: with three cards the index goes 0, 1, 2,
	 * 0.
	 */
	public void switchCards(View v) {
		cardSelected++;
		if (cardSelected == cardsTotal)
			cardSelected = 0;
		changeCard1(cards.get(cardSelected));
		findViewById(R.id.imgCard).startAnimation(expand_zero);
		findViewById(R.id.nameCard).startAnimation(expand_zero);
		findViewById(R.id.numberCard).startAnimation(expand_zero);
	}

	/**
	 * Expired cards are shown struck through with an expired label, and voucher payment is swapped
	 * for the unavailable notice; valid cards show the last four digits and restore the voucher
	 * row.
	 */
	public void changeCard1(Card card) {
		TextView txtNameCard = (TextView) findViewById(R.id.nameCard);
		final Date cardExpirationDate = mSettings.getCardExpirationDate();
		if (card.isExpired(cardExpirationDate)) {
			txtNameCard.setText(" " + card.cardName + " ");
			txtNameCard.setPaintFlags(txtNameCard.getPaintFlags()
					| Paint.STRIKE_THRU_TEXT_FLAG);
			txtNameCard.setTextColor(getResources().getColor(
					R.color.voucher_description_on_booking));
			((TextView) findViewById(R.id.numberCard)).setTextColor(getResources().getColor(R.color.card_expired_red));
			((TextView) findViewById(R.id.numberCard)).setText("EXPIRED");
			((TextView) findViewById(R.id.numberCard)).setTypeface(Typeface.DEFAULT_BOLD);

			findViewById(R.id.ly_voucher_unavailable).setVisibility(View.VISIBLE);
			findViewById(R.id.lyVoucher).setVisibility(View.GONE);


		} else {
			txtNameCard.setText(card.cardName);
			txtNameCard.setPaintFlags(txtNameCard.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
			txtNameCard.setTextColor(getResources().getColor(
					R.color.text_black));
			((TextView) findViewById(R.id.numberCard))
					.setTextColor(getResources().getColor(R.color.text_black));
			((TextView) findViewById(R.id.numberCard)).setText("**** "
					+ card.cardLastfour);

			findViewById(R.id.ly_voucher_unavailable).setVisibility(View.GONE);
			findViewById(R.id.lyVoucher).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Reverses the card pane animation: the pane collapses, then the normal buttons expand and the
	 * overlay fades out; the overlay is removed by the fade's listener set in onCreate.
	 */
	public void cancelPayment(View v) {

		Animation expand_down = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.expand);
		expand_down.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				lyPayNormal.setVisibility(View.VISIBLE);

			}
		});

		Animation collapse_up = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.collapse);
		collapse_up.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				payByCard.setVisibility(View.GONE);
				lyPayNormal.startAnimation(expand_down);
				findViewById(R.id.transparentOverlay).startAnimation(
						alpha_reverse);
			}
		});

		payByCard.startAnimation(collapse_up);

	}

	/**
	 * Needs zone info; without it nothing counts as fully booked.
	 */
	private boolean isFullyBooked() {
		return ((mZoneInfo != null) && mZoneInfo
				.isInFlullyBookedZone(mCalendar.getTimeInMillis()));
	}

	public void onNoteClicked(View v) {
		setNoteVisibility(true);
	}

	/**
	 * Swaps between the note editor and the booking layout, changing the action bar between a done
	 * button and the normal title, and keeps showNote in step.
	 */
	private void setNoteVisibility(boolean show) {
		View noteLayout = findViewById(R.id.lt_note);
		View booking = findViewById(R.id.btn_note);
		View booking1 = findViewById(R.id.btn_book);

		if (show) {
			actionBar.setCustomView(R.layout.action_bar_with_button);
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
			findViewById(R.id.btn_register).setVisibility(View.GONE);
			((TextView) findViewById(R.id.actionbar_title)).setText(R.string.lb_note_nto_driver);
			findViewById(R.id.actionbar_title).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			RelativeLayout btn_done = (RelativeLayout) findViewById(R.id.ly_done);
			Drawable done_normal = UiUtils.getTintedDrawable(
					this, getResources(), R.drawable.new_ic_action_accept, R.color.navbar_icons);
			((ImageView) findViewById(R.id.imgDone)).setImageDrawable(done_normal);
			btn_done.setVisibility(View.VISIBLE);
			btn_done.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					saveNote();
				}
			});

			noteLayout.setVisibility(View.VISIBLE);

			// The editor is tapped 200 ms later so it is laid out and the cursor lands in it.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					// Click the textView so that the cursor sits in it
					EditText etxt_notes = (EditText) findViewById(R.id.etxt_notes);

					etxt_notes.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
							SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN,
							0.0f, 0.0f, 0));
					etxt_notes.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
							SystemClock.uptimeMillis(), MotionEvent.ACTION_UP,
							0.0f, 0.0f, 0));
				}
			}, 200);

			booking.setVisibility(View.GONE);
			booking1.setVisibility(View.GONE);

			showNote = true;
		} else {
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
			actionBar.setCustomView(R.layout.lt_custom_abs_normal);

			actionBar.setDisplayHomeAsUpEnabled(true);
			((TextView) findViewById(co.uk.dragon.taxis.R.id.ab_title)).setText(R.string.lb_collection_time);
			TextView textButton = (TextView) findViewById(R.id.textButtonNote);
			RelativeLayout btn_note = (RelativeLayout) findViewById(R.id.btn_note);
			// Once a note exists, the note button shows a tick and "Note saved"; when the note is
			// empty it goes back to its plain look.
			if (note.getText().length() > 0) {
				Drawable note_added = UiUtils.getTintedDrawable(
						this, getResources(), R.drawable.bg_passengers_added, R.color.orange);

				Drawable tick = UiUtils.getTintedDrawable(
						this, getResources(), R.drawable.ic_action_action_done, R.color.note_tick);

				ImageView imgTick = (ImageView) findViewById(R.id.tickImage);
				RelativeLayout.LayoutParams params =
						(RelativeLayout.LayoutParams) imgTick.getLayoutParams();
				params.setMargins(
						UiUtils.dipToPixels(-4, this),
						tickMarginTop, 0, 0);
				imgTick.setLayoutParams(params);
				imgTick.setVisibility(View.VISIBLE);
				imgTick.setImageDrawable(tick);

				btn_note.setBackground(note_added);
				btn_note.setPadding(UiUtils.dipToPixels(10, this), 0, 0, 0);
				textButton.setText("Note saved");
				findViewById(R.id.tickImage).setVisibility(View.VISIBLE);
			} else {
				Drawable enabled_button = UiUtils.getTintedDrawable(
						this, getResources(), R.drawable.btn_booking_other_normal, R.color.orange);

				btn_note.setBackground(enabled_button);
				btn_note.setPadding(0, 0, 0, 0);
				textButton.setText(R.string.lb_note_nto_driver);
				findViewById(R.id.tickImage).setVisibility(View.GONE);
			}
			noteLayout.setVisibility(View.GONE);

			booking.setVisibility(View.VISIBLE);
			booking1.setVisibility(View.VISIBLE);

			showNote = false;
		}
		// Asks the framework to rebuild the options menu for the new action bar state.
		invalidateOptionsMenu();
	}

	/**
	 * The title and subtitle are recomputed from the pickup details, so they reflect any house
	 * number just stored.
	 */
	private void updateTitleAndSubTitle() {

		UiUtils.setText(mRootView, R.id.txt_address, mLocationDetails.getTitle(true));
		UiUtils.setText(mRootView, R.id.txt_post_code, "" + mLocationDetails.getSubTitle(true));
	}
	private void updateTitleAndSubTitleDest() {

		UiUtils.setText(mRootView, R.id.txt_destination, mLocationDetailsDest.getTitle(true));
		UiUtils.setText(mRootView, R.id.txt_post_code_dest, "" + mLocationDetailsDest.getSubTitle(true));

	}

	/**
	 * Request code 10 with RESULT_OK starts a support call. A RESULT_FARE result code carries the
	 * picked destination and its price range.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 10
				&& resultCode == RESULT_OK) {

			CallHelper callHelper = new CallHelper(this);
			callHelper.callSupport();
		} else if (resultCode == RESULT_FARE) {
			// The destination from the picker replaces any previous one and is the one used by
			// later quotes and by the booking.
			mLocationDetailsDest = data
					.getParcelableExtra("destination");

			changeDestinationInputVisibility();

			setFareEstimate(
					data.getStringExtra("minimumPrice"),
					data.getStringExtra("maximumPrice"),
					data.getBooleanExtra("isFixed", false));

		}
	}

	/**
	 * The row is visible only when a destination is required and the pickup details are null; in
	 * every other case it is hidden.
	 */
	private void changeDestinationInputVisibility() {
		destinationLayout.setVisibility(!isDestinationRequired || mLocationDetails != null ?
				View.GONE : View.VISIBLE);
	}

	/**
	 * Shows or hides the blocking progress dialog and disables the book button while work runs; a
	 * null title id keeps the current message.
	 */
	public void displayUiInProgress(boolean inProgress, Integer progressTitleResId) {
		if (inProgress) {
			pd.show();
			if (progressTitleResId != null) {
				pd.setMessage(getString(progressTitleResId));
			}
		} else {
			pd.dismiss();
		}
		UiUtils.setViewEnabled(mRootView, R.id.btn_book, !inProgress);
	}

	/**
	 * Stores the location and card, records the booking locally, then opens the completion screen.
	 * If the server rejected the voucher, a dialog must be acknowledged first and the completion
	 * screen then opens without a voucher.
	 */
	@Override
	public void onBookingSuccess(BookingPostResponseBody response, Voucher voucher) {

		AmberDataHelper.addOrUpdateLocation(mLocationDetails);
		if (card != null) {
			AmberDataHelper.updateCard(card);
		}
		final Booking bookingItem = extractBookingItem(response);
		AmberDataHelper.insertBookingItem(bookingItem, mLocationDetails);
		if (response.getVoucherError() != null) {
			AlertDialog invalidVoucherDialog = new MaterialAlertDialogBuilder(new ContextThemeWrapper(this,
					R.style.WhiteBackgroundDialog)).setCancelable(false)
				.setTitle(getResources().getString(R.string.invalid_voucher))
				.setMessage(getString(R.string.voucher_invalid_on_booking))
				.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					openCompletionActivity(bookingItem, null);
				}
			}).create();
			invalidVoucherDialog.setCanceledOnTouchOutside(false);
			invalidVoucherDialog.show();
		} else {
			openCompletionActivity(bookingItem, voucher);
		}
	}

	/**
	 * finish removes this screen so back from the completion screen does not return to a booked
	 * form.
	 */
	private void openCompletionActivity(Booking bookingItem, Voucher voucher) {
		Analytics.logEvent("BOOKING_SUCCESSFUL");
		CompletionActivity.show(this, bookingItem, voucher);
		finish();
	}

	@Override
	public void onBookingFailure(BookingPostResponseBody errorResponse) {
		enablePaymentButtons(true);
		// A description holding the text "null" counts as absent, and the generic error message is
		// shown instead.
		if (errorResponse != null && !errorResponse.getDescription().equals("null")) {
			ErrorActivity.show(this, errorResponse.getDescription(), true, true);
		} else {
    		ErrorActivity.show(this, getString(R.string.smth_wrong_booking), true, false);
		}
	}

	/**
	 * Builds a fresh ZoneInfo from the reply, shows either the wait time or the hint, and
	 * schedules the next reload; each success schedules exactly one more.
	 */
	@Override
	public void onZoneLoadInfoSuccess(ZoneInfoResponseBody response) {
		stopTimerAnimation(false);

		mZoneInfo = new ZoneInfo();
		// A missing wait time, or the text "null", leaves ZoneInfo's waitTime as it was and shows
		// the hint instead of the wait bar.
		if (response.getWaitTime() != null && !response.getWaitTime().equals("null"))
					mZoneInfo.setWaitTime(Integer.valueOf(response.getWaitTime()));
		else
			displayWaitBarHint();
		mZoneInfo.setFBIntervals (response.getFullyBookedTimes());
		// The wait bar is compared against the currently selected time, not against now.
		updateWaitBar(mCalendar);
		mHandler.postDelayed(mTimerRefresh, REFRESH_TIME);
	}

	@Override
	public void onZoneLoadInfoFailure(ZoneInfoResponseBody errorResponse) {
		stopTimerAnimation(false);
		displayWaitBarHint();
		mHandler.removeCallbacks(mTimerRefresh);
		mHandler.postDelayed(mTimerRefresh, REFRESH_TIME);
		displayUiInProgress(false, 0);
	}

	@Override
	public void displayFullyBooked(long nextTime) {
		FullyBookedActivity.show(this, nextTime);
	}

	private void displayWaitBarHint() {
		findViewById(R.id.txt_wait_hint).setVisibility(View.VISIBLE);
		findViewById(R.id.lt_wait_bar).setVisibility(View.INVISIBLE);
	}

	@Override
	public void onTimeChange(Calendar calendar) {
	}

	/**
	 * Reloads zone info on the main handler; the success and failure callbacks post this again,
	 * which forms the refresh loop that onDestroy ends.
	 */
	private Runnable mTimerRefresh = new Runnable() {
		@Override
		public void run() {
			executeZoneLoad();
		}
	};

	/**
	 * Runs every 10 ms until stopTimerAnimation removes it: each tick advances the wheel's
	 * progress and shows the next countdown value from 99 down to 1.
	 */
	private Runnable mTimerAnimator = new Runnable() {
		public void run() {
			if (sMinCounter <= 0) {
				sMinCounter = 99;
			}
			int val = sMinCounter--;

			mTimer.incrementProgress();
			mTimer.setText(String.valueOf(val));

			mHandler.postDelayed(this, 10);
		}
	};

	/**
	 * Shows how many of the 120 allowed note characters remain: a 30 character note shows 90.
	 */
	private final TextWatcher mTextEditorWatcher = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			int remaining = 120 - s.length();
			counter.setText(String.valueOf(remaining));
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * Any house number text hides the flashing arrow; clearing the field brings the arrow back and
	 * collapses the fare estimate button.
	 */
	private TextWatcher mHouseNoListener = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (!TextUtils.isEmpty(s.toString())) {
				// if user puts value - stop animation of arrow and hide it
				imgArrow.clearAnimation();
				imgArrow.setVisibility(View.GONE);

			} else {

				imgArrow.setVisibility(View.VISIBLE);
				Animation fareEstimateButtonAnimation = AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.collapse);
				fareEstimateButtonAnimation.setDuration(300);
				fareEstimateButton.setVisibility(View.GONE);
				fareEstimateButton.startAnimation(fareEstimateButtonAnimation);

			}

		}
	};

	/**
	 * Chooses between the wait bar and the hint for the given time. In a fully booked period the
	 * hint is shown; otherwise the bar shows the zone wait only if the given time falls before now
	 * plus that wait.
	 */
	private void updateWaitBar(Calendar calendar) {

        if (mZoneInfo == null) {
            return;
        }

		if (mZoneInfo.isInFlullyBookedZone(calendar.getTimeInMillis()) ) {

			long nearestAvailableBookingTime = mZoneInfo.getNearestAvailableBookTime(calendar.getTimeInMillis());

			nearestAvailableBookingTime = mZoneInfo.getNearestFBBTimeInterval(calendar.getTimeInMillis());

			// Converts milliseconds to whole minutes, dropping the remainder: 150,000 ms gives 2.
			int delay = (int) TimeUnit.MINUTES.convert(nearestAvailableBookingTime, TimeUnit.MILLISECONDS);
			mTimer.setText(String.valueOf(delay));
			findViewById(R.id.txt_wait_hint).setVisibility(View.VISIBLE);
			findViewById(R.id.lt_wait_bar).setVisibility(View.INVISIBLE);
		} else {

			if (mZoneInfo.waitTime >= 0) {

                Calendar nowPlusWait = Calendar.getInstance();

                nowPlusWait.setTimeInMillis(System.currentTimeMillis());
                nowPlusWait.add(Calendar.MINUTE, mZoneInfo.waitTime);
				if (calendar.before(nowPlusWait)) {

                    // Single-digit waits get a leading zero: 7 shows as "07".
                    if (mZoneInfo.waitTime < 10) {

                        mTimer.setText("0" + String.valueOf(mZoneInfo.waitTime));
                    } else {
                        mTimer.setText(String.valueOf(mZoneInfo.waitTime));
                    }
					setWaitBarVisibility(true);
					return;
				}
			}
			setWaitBarVisibility(false);
			return;
		}
	}

	/**
	 * true shows the wait bar and hides the hint; false does the reverse. Both keep their space in
	 * the layout.
	 */
	private void setWaitBarVisibility(boolean waitTime) {
		if (waitTime) {
			findViewById(R.id.txt_wait_hint).setVisibility(View.INVISIBLE);
			findViewById(R.id.lt_wait_bar).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.txt_wait_hint).setVisibility(View.VISIBLE);
			findViewById(R.id.lt_wait_bar).setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * The false flag is passed to the presenter with the pickup details on every load, first and
	 * refresh alike.
	 */
	private void executeZoneLoad() {

		mPresenter.loadZoneInfo(mLocationDetails, false);
	}

	/**
	 * Called by the presenter while zone info loads: starts the countdown loop, pulses the timer
	 * layout and shows the wait bar in place of the hint.
	 */
	@Override
	public void startTimerAnimation() {
		mHandler.post(mTimerAnimator);
		// start beating animation
		Animation beating = AnimationUtils.loadAnimation(this, R.anim.beating);
		lyTimer.startAnimation(beating);

		findViewById(R.id.txt_wait_hint).setVisibility(View.GONE);
		findViewById(R.id.lt_wait_bar).setVisibility(View.VISIBLE);
	}

	/**
	 * Removes only the countdown runnable, not the zone refresh, and leaves the wheel drawn as
	 * full.
	 */
	private void stopTimerAnimation(boolean hint) {
		mHandler.removeCallbacks(mTimerAnimator);

		mTimer.setProgress(360);

		if (hint) {
			findViewById(R.id.txt_wait_hint).setVisibility(View.VISIBLE);
			findViewById(R.id.lt_wait_bar).setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Collapses the fare button, wait area, description, note row and payment area, then opens the
	 * destination picker. The picker is opened from the end listener of the payment animation, so
	 * navigation waits for that animation.
	 */
	public void onFareEstimateCLick(final View view) {
		Animation fareButtonAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up4);
		Animation anc_description = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.collapseall);
		Animation ly_note_driver = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.collapseall);
		Animation lyPayNormal = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down3);
		Animation collapseallbounce = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.collapseallbounce);
		Animation fareButtonDisableAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.collapseall);

		collapseallbounce.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				fareEstimateButton.startAnimation(fareButtonDisableAnimation);
				fareEstimateButton.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		fareEstimateButton.startAnimation(collapseallbounce);

		fareButtonAnimation.setDuration(150);
		fareButtonAnimation.setStartOffset(200);

		lyPayNormal.setDuration(150);
		lyPayNormal.setStartOffset(200);

		anc_description.setDuration(150);
		anc_description.setStartOffset(200);

		ly_note_driver.setDuration(150);
		ly_note_driver.setStartOffset(200);

		lyPayNormal.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				goToFareEstimate(null);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		// Whichever of the hint or the wait bar is showing is the one that gets hidden and
		// animated.
		if (findViewById(R.id.txt_wait_hint).getVisibility() == View.VISIBLE) {
			findViewById(R.id.txt_wait_hint).setVisibility(View.GONE);
			findViewById(R.id.txt_wait_hint).startAnimation(fareButtonAnimation);

		} else {
			findViewById(R.id.lt_wait_bar).setVisibility(View.GONE);
			findViewById(R.id.lt_wait_bar).startAnimation(fareButtonAnimation);
		}
		findViewById(R.id.anc_description).setVisibility(View.GONE);
		findViewById(R.id.anc_description).startAnimation(anc_description);
		findViewById(R.id.ly_note_driver).setVisibility(View.GONE);
		findViewById(R.id.ly_note_driver).startAnimation(ly_note_driver);

		// When the card pane is open instead of the normal buttons, the card pane is hidden.
		if (findViewById(R.id.lyPayNormal).getVisibility() == View.VISIBLE) {
			findViewById(R.id.lyPayNormal).setVisibility(View.GONE);
			findViewById(R.id.lyPayNormal).startAnimation(lyPayNormal);
		} else {

			findViewById(R.id.lyPayByCard).setVisibility(View.GONE);
			if (lyPayNormal.hasEnded()) {
				findViewById(R.id.lyPayByCard).startAnimation(lyPayNormal);
			}
		}



	}

	/**
	 * Opens the destination picker with the pickup and an optional search query; the result comes
	 * back through onActivityResult as RESULT_FARE.
	 */
	private void goToFareEstimate(String query) {
        Intent intent = new Intent(BookingActivity.this, DestinationActivity.class);
        intent.putExtra("pickupLocation", mLocationDetails);
        intent.putExtra("query", query);
        startActivityForResult(intent, RESULT_FARE);
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }

	/**
	 * If onFareEstimateCLick collapsed the layout, the note row is gone; returning to the screen
	 * expands the wait bar, description, note and normal payment row again, and restores the fare
	 * button or destination row if no destination is shown yet.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (findViewById(R.id.ly_note_driver).getVisibility() == View.GONE) {

			if(Boolean.valueOf(AmberApp.getInstance().getString(R.string.fare_estimate))) {
				if(findViewById(R.id.txt_to).getVisibility() == View.GONE) {
					Animation fareText = AnimationUtils.loadAnimation(
							getApplicationContext(), R.anim.expand_from_zero);
					Animation slide_up2 = AnimationUtils.loadAnimation(
							getApplicationContext(), R.anim.expand_from_zero);
					Animation slide_up3 = AnimationUtils.loadAnimation(
							getApplicationContext(), R.anim.expand_from_zero);
					fareText.setDuration(150);
					slide_up3.setDuration(150);
					slide_up3.setStartOffset(100);
					slide_up2.setDuration(150);
					findViewById(R.id.fareText).startAnimation(slide_up3);
					if (isDestinationRequired)
						destinationLayout.setVisibility(View.VISIBLE);
					else {
						fareEstimateButton.setVisibility(View.VISIBLE);
						fareEstimateButton.startAnimation(fareText);
					}

				}
			}
            Animation slide_down5 = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_down5);
            Animation anc_description = AnimationUtils.loadAnimation(
                    getApplicationContext(), R.anim.expand_from_zero);
            Animation ly_note_driver = AnimationUtils.loadAnimation(
                    getApplicationContext(), R.anim.expand_from_zero);
            Animation lyPayNormal = AnimationUtils.loadAnimation(
                    getApplicationContext(), R.anim.slide_up3);
            slide_down5.setDuration(150);
            lyPayNormal.setDuration(150);
            ly_note_driver.setDuration(150);
            anc_description.setDuration(150);

            findViewById(R.id.lt_wait_bar).setVisibility(View.VISIBLE);
            findViewById(R.id.lt_wait_bar).startAnimation(slide_down5);

            findViewById(R.id.anc_description).setVisibility(View.VISIBLE);
            findViewById(R.id.anc_description).startAnimation(anc_description);
            findViewById(R.id.ly_note_driver).setVisibility(View.VISIBLE);
            findViewById(R.id.ly_note_driver).startAnimation(ly_note_driver);


			 findViewById(R.id.lyPayNormal).setVisibility(View.VISIBLE);
			 findViewById(R.id.lyPayNormal).startAnimation(lyPayNormal);

		}
	}

	/**
	 * Shows the passenger count list; the fragment reports the choice back through the
	 * NoticeDialogInterface callbacks of this activity.
	 */
	public void onPassengersClicked(View v){
		NoticeDialogFragment newFragment = new NoticeDialogFragment();
		newFragment.configure(adapter, this);
		if (!newFragment.isAdded())
			newFragment.show(getSupportFragmentManager(), "NoticeDialogFragment");

	}

	/**
	 * Hides the keyboard whenever the screen leaves the foreground.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		UiUtils.hideKeyboard(this);
	}

	/**
	 * Stores the new passenger count, marks the passengers button with a badge and asks for a new
	 * quote if fare estimates are on and a destination is set, since quotes depend on seat count.
	 */
	@Override
	public void changeNumPassengers(int numPassengers) {
		Drawable passengers_added = UiUtils.getTintedDrawable(
				this, getResources(), R.drawable.bg_passengers_added, R.color.orange);

		btnPassengers.setBackground(passengers_added);
		((TextView) findViewById(R.id.textButton)).setText(getString(R.string.lb_passengers));
		TextView numPassengersView = (TextView) findViewById(R.id.numPassengers);
		RelativeLayout.LayoutParams params =
				(RelativeLayout.LayoutParams) numPassengersView.getLayoutParams();
		// Counts from 10 upward take two digits, so the badge gets a different start margin from
		// single-digit counts.
		if (numPassengers > 9) {
			params.setMargins(badgeMarginTwoDigits, badgeMarginTop, 0, 0);
		} else {
			params.setMargins(badgeMarginOneDigit, badgeMarginTop, 0, 0);
		}
		numPassengersView.setLayoutParams(params);
		numPassengersView.setVisibility(View.VISIBLE);
		mLocationDetails.numberOfPassengers = numPassengers;
		numPassengersView.setText(String.valueOf(numPassengers));
		if(Boolean.valueOf(AmberApp.getInstance().getString(R.string.fare_estimate)) && mLocationDetailsDest != null)
			newFareEstimate();
	}

	/**
	 * Shows the large-party dialog; total keeps the requested count until the user answers.
	 */
	@Override
	public void showDialogPassengers(int numPassengers) {
		PassengersDialog cdd = new PassengersDialog(this);
		cdd.total = numPassengers;
		cdd.show();
	}

	/**
	 * Large-party dialog: "no" keeps the requested count through changeNumPassengers, while "yes"
	 * only closes the dialog and leaves the count unchanged.
	 */
	public class PassengersDialog extends Dialog implements android.view.View.OnClickListener {

		public Activity activity;
		public Dialog dialog;
		public Button yes;
		public Button no;

		public int total;

		public PassengersDialog(Activity activity) {
			super(activity);
			this.activity = activity;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {

			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

			setContentView(R.layout.dialog_more_passengers);

			Drawable minibus = UiUtils.getTintedDrawable(
					activity, getResources(), R.drawable.new_ic_minibus, R.color.minibus);

			((ImageView) findViewById(R.id.img_minibus)).setImageDrawable(minibus);

			yes = (Button) findViewById(R.id.btn_yes);
			no = (Button) findViewById(R.id.btn_no);

			yes.setOnClickListener(this);
			no.setOnClickListener(this);

		}

		@Override
		public void onClick(View v) {

			if (v.getId() == R.id.btn_no) {
				changeNumPassengers(total);
				dismiss();
			} else if (v.getId() == R.id.btn_yes) {
				dismiss();
			}

		}
	}
	/**
	 * Confirmation for paying by card with more than four passengers; "yes" marks it shown and
	 * continues either to the first-payment notice or straight to payByCard.
	 */
	public class PassengersPayCard extends Dialog implements
			android.view.View.OnClickListener {

		public Dialog dialog;
		public Button yes;
		public Button no;

		public PassengersPayCard(Activity activity) {
			super(activity);
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {

			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

			setContentView(R.layout.dialog_pay_passengers);

			yes = (Button) findViewById(R.id.btn_yes);
			no = (Button) findViewById(R.id.btn_no);

			yes.setOnClickListener(this);
			no.setOnClickListener(this);

		}

		@Override
		public void onClick(View v) {

			if (v.getId() == R.id.btn_no) {
				dismiss();
			} else if (v.getId() == R.id.btn_yes) {

				popupShown = true;
				if(AmberApp.getSettings().getCardFirstPay() || AmberApp.getSettings().getCardServiceChargeUpdated()) {
					AmberApp.getSettings().setCardFirstPay(false);
					AmberApp.getSettings().setCardServiceChargeUpdated(false);
					new FirstTimePay(BookingActivity.this).show();
				}
				else
					payByCard(null);
				dismiss();
			}

		}
	}
	/**
	 * A failed quote is shown as unavailable: "-1.0" is the value setFareEstimate treats as an
	 * error.
	 */
	@Override
	public void onQuoteFailure(QuoteResponseBody response) {
		setFareEstimate("-1.0",
				"-1.0",
				false);
	}

	/**
	 * Uses the first price by default, then looks for the price whose description is the passenger
	 * count followed by " Seater", so four passengers selects "4 Seater".
	 */
	@Override
	public void onQuoteSuccess(QuoteResponseBody response) {
List<Price> p = response.getPrices();
		double minimumPriceDouble = Double.valueOf(p.get(0).getMinimumPrice());
		double maximumPriceDouble = Double.valueOf(p.get(0).getMaximumPrice());
Price price;
		for(int i = 0; i < p.size(); i++){
			price = p.get(i);
			if(price.getDescription().equals(mLocationDetails.numberOfPassengers + " Seater")) {
				minimumPriceDouble = Double.valueOf(price.getMinimumPrice());
				maximumPriceDouble = Double.valueOf(price.getMaximumPrice());

				break;
			}
		}

		String minimumPrice;
		String maximumPrice;
		// Positive prices get a pound sign and two decimals, with any comma decimal separator from
		// the locale turned into a point: 12.5 becomes "£12.50". Otherwise the raw number text is
		// kept, and -1.0 later reads as unavailable.
		if(minimumPriceDouble > 0 && maximumPriceDouble > 0){
			minimumPrice = '\u00A3'+String.format("%.2f",minimumPriceDouble).replace(',','.');
			maximumPrice = '\u00A3'+String.format("%.2f",maximumPriceDouble).replace(',','.');
		} else{
			minimumPrice = String.valueOf(minimumPriceDouble);
			maximumPrice = String.valueOf(maximumPriceDouble);
		}
		setFareEstimate(minimumPrice,
				maximumPrice, response.isQuoteFixed());

	}

	/**
	 * Quotes for the current pickup and destination; the result comes back through onQuoteSuccess
	 * or onQuoteFailure.
	 */
	public void newFareEstimate(){
		mPresenter.runFareTask(mLocationDetails, mLocationDetailsDest);
	}

	/**
	 * The fare text as shown; empty until a quote or passed-in price arrives, and stored on the
	 * booking record.
	 */
	private String fareEstimate;

	/**
	 * Switches the header to destination mode and shows the fare: equal prices show one value,
	 * otherwise "min - max", such as "£10.00 - £12.00". A minimum of "-1.0" shows the unavailable
	 * text instead.
	 */
	public void setFareEstimate(final String minimumPrice, final String maximumPrice, final boolean isFixed) {
		isQuoteFixed = isFixed;
		initInputFieldDestination();
		if (minimumPrice.equals(maximumPrice)) {
			fareEstimate = minimumPrice;
		} else {
			fareEstimate = minimumPrice + " - " + maximumPrice;
		}
		final String fare = fareEstimate;

		((TextView) findViewById(R.id.txt_fare)).setText(fare);

		boolean fareError = false;

		if (minimumPrice.equals("-1.0")) {
			fareError = true;
			((TextView) findViewById(R.id.txt_fare)).setText(getString(R.string.fare_unavailable));

		}

		final boolean isFareUnavailable = fareError;
		findViewById(R.id.fareInfoButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FareEstimate cdd = new FareEstimate(BookingActivity.this, fare, isFareUnavailable);
				cdd.show();
			}
		});


		// Fixed quotes hide the info button and are labelled as fixed; estimates keep the button,
		// which explains the range.
		findViewById(R.id.fareInfoButton).setVisibility(isFixed ? View.GONE : View.VISIBLE);

		((TextView) findViewById(R.id.txt_fare_est)).setText(isFixed ? getString(R.string.booking_quote_type_fixed) : getString(R.string.booking_quote_type_estimate));
	}

	/**
	 * Info dialog for the fare: shows the fare text, or the error note with the example hidden
	 * when the fare is unavailable.
	 */
	public class FareEstimate extends Dialog implements android.view.View.OnClickListener {

		public Dialog dialog;
		public Button yes;
		public boolean unavailable = false;
		public String fareEstimate;

		public FareEstimate(Activity activity, String fareEstimate, boolean unavailable) {
			super(activity);
			this.fareEstimate = fareEstimate;
			this.unavailable = unavailable;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {

			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

			setContentView(R.layout.dialog_fare_estimate);

			if (unavailable) {
				findViewById(R.id.exampleFare).setVisibility(View.GONE);
				((TextView) findViewById(R.id.fareNote)).setText(getString(R.string.fare_error));

			} else
				((TextView) findViewById(R.id.exampleFare)).setText(fareEstimate);

			yes = (Button) findViewById(R.id.btn_ok);


			yes.setOnClickListener(this);

		}

		@Override
		public void onClick(View v) {

			if (v.getId() == R.id.btn_ok) {

				dismiss();
			}

		}
	}
	/**
	 * First card payment notice. It reads the outer card field set by payByCard, and OK books by
	 * calling payByCard again.
	 */
	public class FirstTimePay extends Dialog implements android.view.View.OnClickListener {

		public Dialog dialog;
		public Button yes;
		public Button no;



		public FirstTimePay(Activity activity) {
			super(activity);
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {

			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

			setContentView(R.layout.dialog_first_pay);


			((TextView) findViewById(R.id.fareText)).setText(Html.fromHtml("The <b>fare</b> on your driver's meter<br/> will be taken from your card at<br/> the <b>end of each journey</b>"));
			// A missing or empty charge type, or a charge reading "null", is shown as unknown.
			if(card.serviceChargeType == null || card.serviceChargeType.isEmpty() || card.serviceCharge.equals("null")){
				((TextView) findViewById(R.id.exampleFareText)).setText(Html.fromHtml("Service charge unknown"));
			}else {
				if (card.serviceChargeType.equals("ABSOLUTE")) {
					// Absolute charges below one pound are shown in pence: "0.5" gives 50p. Larger
					// values keep the pound text, and any other type is shown as a percentage.
					if ((Float.parseFloat(card.serviceCharge) < 1)) {
						float pence = Float.parseFloat(card.serviceCharge);
						pence = pence * 100;
						((TextView) findViewById(R.id.exampleFareText)).setText(Html.fromHtml("<b>+ " + String.format("%.0f", pence) + "p service charge</b>"));
					} else
						((TextView) findViewById(R.id.exampleFareText)).setText(Html.fromHtml("<b>+ \u00a3" + card.serviceCharge + " service charge</b>"));

				} else
					((TextView) findViewById(R.id.exampleFareText)).setText(Html.fromHtml("<b>+ " + card.serviceCharge + "% service charge</b>"));

			}



			yes = (Button) findViewById(R.id.btn_ok);


			yes.setOnClickListener(this);

		}

		@Override
		public void onClick(View v) {

			if (v.getId() == R.id.btn_ok) {

				payByCard(null);
				dismiss();
			}

		}
	}
	/**
	 * The presenter loads vouchers and answers through displayVoucherList or
	 * onGetVoucherListFailure.
	 */
	public void onVoucherChangeClick(View v){
	    mPresenter.displayVoucherList();
	}

	/**
	 * Passes the choice to the presenter, then dismisses the bottom sheet found by its tag, if it
	 * is still showing.
	 */
	@Override
	public void onValueChanged(int selectedVoucherPosition) {
	    mPresenter.updateSelectedVoucher(selectedVoucherPosition);
        Fragment selectVoucherBottomFragment = getSupportFragmentManager().findFragmentByTag(TAG_SELECT_VOUCHER_BOTTOM_FRAGMENT);
        if (selectVoucherBottomFragment!=null){
           ((SelectVoucherBottomFragment)selectVoucherBottomFragment).dismiss();
        }

	}

	@Override
	public void enableVoucherPayment(){
		findViewById(R.id.lyVoucher).setVisibility(View.VISIBLE);
	}

	@Override
	public void disableVoucherPayment() {
		findViewById(R.id.voucherRow).setVisibility(View.GONE);
	}

	@Override
	public void enableVoucherChange(){
		findViewById(R.id.changeVoucher).setVisibility(View.VISIBLE);
		findViewById(R.id.changeArrow).setVisibility(View.VISIBLE);
	}

	@Override
	public void disableVoucherChange(){
		findViewById(R.id.changeVoucher).setVisibility(View.GONE);
		findViewById(R.id.changeArrow).setVisibility(View.GONE);
	}

	@Override
	public void updateSelectedVoucher(String selectedVoucherTitle, String selectedVoucherMainText) {
		((TextView)findViewById(R.id.text_voucher_title)).setText(selectedVoucherTitle);
		((TextView)findViewById(R.id.text_voucher_description)).setText(selectedVoucherMainText);
	}

	/**
	 * Creates a new bottom sheet each time and shows it under the tag onValueChanged uses to find
	 * it.
	 */
	@Override
	public void displayVoucherList(int selectedVoucherPosition, ArrayList<Voucher> vouchers) {
		selectVoucherBottomFragment = SelectVoucherBottomFragment.Companion.newInstance(selectedVoucherPosition, vouchers);
		if (!selectVoucherBottomFragment.isAdded()) {
			selectVoucherBottomFragment.show(getSupportFragmentManager(), TAG_SELECT_VOUCHER_BOTTOM_FRAGMENT);
		}
	}

	/**
	 * Using a voucher greys out cash payment; not using one greys out the voucher row instead.
	 */
	@Override
	public void useVoucher(boolean use) {
		if (use){
			findViewById(R.id.view_cash_payment_disabled).setVisibility(View.VISIBLE);
			findViewById(R.id.view_voucher_disabled).setVisibility(View.GONE);
		}
		else{
			findViewById(R.id.view_cash_payment_disabled).setVisibility(View.GONE);
			findViewById(R.id.view_voucher_disabled).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Reads the checkbox from the layout rather than the clicked view and lets the presenter
	 * decide what to change.
	 */
	public void onVoucherChecked(View view){
	    mPresenter.useVoucher(((CheckBox)findViewById(R.id.checkboxVoucher)).isChecked());
	}

    /**
     * The message only needs to be acknowledged; voucher payment is then hidden for this screen.
     */
    @Override
     public void onGetVoucherListFailure() {
		AlertDialog getVoucherListErrorDialog = new MaterialAlertDialogBuilder(
				new ContextThemeWrapper(this, R.style.WhiteBackgroundDialog))
                .setCancelable(false)
                .setMessage(getResources().getString(R.string.get_voucher_list_error))
                .setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        getVoucherListErrorDialog.setCanceledOnTouchOutside(false);
        getVoucherListErrorDialog.show();
        disableVoucherPayment();
	}

    /**
     * The request was refused for its parameters: the progress dialog closes and the payment
     * buttons are enabled again so the user can retry.
     */
    @Override
    public void onBookingInvalidParameters(){
        if(pd!=null&pd.isShowing()){
            pd.dismiss();
        }
        enablePaymentButtons(true);
        Toast.makeText(this,getResources().getString(R.string.booking_invalid_params),Toast.LENGTH_SHORT).show();
    }

}
