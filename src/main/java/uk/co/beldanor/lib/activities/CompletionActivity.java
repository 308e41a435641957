/*
 * Shows a booking confirmation screen built entirely from intent extras. show() copies the
 * booking's fields, and the voucher text if there is one, into extras under string keys. onCreate
 * reads the same keys back to fill the address, time, passenger, card, fare, destination and
 * voucher sections, and shows or hides each one. The payment card is looked up from the database
 * by its id, and a rating notification is scheduled unless the tip_driver resource reads "true".
 * onDone goes back to the home activity and onFeedBackClicked goes on to feedback.
 */
package uk.co.beldanor.lib.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import uk.co.beldanor.lib.NotificationIntentService;
import uk.co.beldanor.lib.R;
import uk.co.beldanor.lib.activities.home.HomeActivity;
import uk.co.beldanor.lib.activities.patterns.AmberActivity;
import uk.co.beldanor.lib.app.AmberApp;
import uk.co.beldanor.lib.db.AmberDataHelper;
import uk.co.beldanor.lib.db.entities.Booking;
import uk.co.beldanor.lib.db.entities.Card;
import uk.co.beldanor.lib.db.entities.Voucher;
import uk.co.beldanor.lib.utils.UiUtils;

public class CompletionActivity extends AmberActivity {

	private ActionBar mActionBar;

	/**
	 * The window's content frame, used as the search root for every UiUtils.setText call on this
	 * screen.
	 */
	private FrameLayout mRootView;

	/**
	 * The keys written here must match the ones onCreate reads; renaming one side alone leaves
	 * that field at its default. Voucher extras are added only for a non-null voucher, so
	 * voucherUsed is false otherwise.
	 */
	public static void show(Activity act, Booking booking, Voucher voucher) {
		Intent intent = new Intent(act, CompletionActivity.class);
		intent.putExtra("destination", booking.address);
		intent.putExtra("post_code", booking.postCode);
		intent.putExtra("reference", booking.bookCustomerReference);
		intent.putExtra("bookingReference", booking.reference);
		intent.putExtra("booking_time", booking.bookingTime);
		intent.putExtra("num_passengers", booking.getPassengers());
		intent.putExtra("passengers", booking.numberOfPassengers);
		intent.putExtra("paymentType", booking.paymentType);
		intent.putExtra("cardId", booking.cardId);
		intent.putExtra("fareEstimate", booking.fareEstimate);
		intent.putExtra("isQuoteFixed", booking.isQuoteFixed);
		intent.putExtra("destinationAddress", booking.destinationAddress);
		intent.putExtra("destinationPostcode", booking.destinationPostcode);
		if (voucher != null) {
			intent.putExtra("voucherUsed", true);
			intent.putExtra("voucherTitle", voucher.title);
			intent.putExtra("voucherDescription", voucher.message);
		}
		act.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.actv_completion);

		mRootView = (FrameLayout) getWindow().getDecorView()
				.findViewById(android.R.id.content);

		Toolbar toolbar = (Toolbar) findViewById(R.id.actionBar);
		setSupportActionBar(toolbar);

		mActionBar = getSupportActionBar();
		mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		mActionBar.setCustomView(R.layout.lt_custom_abs_normal);

		TextView abTitle = (TextView) findViewById(co.uk.dragon.taxis.R.id.ab_title);
		abTitle.setText(R.string.lb_booking_complete);

		UiUtils.setText(mRootView, R.id.txt_address,
				getIntent().getStringExtra("destination"));
		Integer passengers = getIntent().getIntExtra("passengers", 0);
		Integer paymentType = getIntent().getIntExtra("paymentType", -1);
		String bookingRef = getIntent().getStringExtra("bookingReference");
		Card card = AmberDataHelper.getCardFromDataBase(getIntent()
				.getLongExtra("cardId", -1));
		String time = UiUtils.convertDate(
				getIntent().getLongExtra("booking_time", 0), this);
		UiUtils.setText(mRootView, R.id.txt_booking_time, time);
		UiUtils.setText(mRootView, R.id.txt_post_code,
				getIntent().getStringExtra("post_code"));
		// Boolean.valueOf gives true only for "true" ignoring case, so any other resource value
		// schedules the rating notification at the booking time, tagged with the booking
		// reference.
		Boolean tip = Boolean.valueOf(AmberApp.getInstance().getString(
				R.string.tip_driver));
		if (!tip) {
			NotificationIntentService.generateNotificationInTime(this,
					"How would you rate our service?", getIntent()
							.getLongExtra("booking_time", 0), bookingRef);
		}
		// -1 is the default when no payment type was passed; any other value shows the card block,
		// filled from the card found by cardId.
		if (paymentType != -1) {
			findViewById(R.id.lyCard).setVisibility(View.VISIBLE);
			findViewById(R.id.separator).setVisibility(View.VISIBLE);
			((ImageView) findViewById(R.id.ic_card))
					.setImageResource(card.getTypeCompletion());
			// Avoids a doubled word: "Visa" becomes "Visa Card", while "Credit Card" is shown
			// unchanged because the check ignores case.
			if (card.cardName.toLowerCase().contains("card")) {
				((TextView) findViewById(R.id.nameCard)).setText(getString(R.string.payment_method) + " "
						+ card.cardName);
			} else {
				((TextView) findViewById(R.id.nameCard)).setText(getString(R.string.payment_method) + " "
						+ card.cardName + " Card");
			}

			((TextView) findViewById(R.id.numberCard))
					.setText("**** " + card.cardLastfour);
		}
		// Counts below 5 show the range "1-4"; for example 3 shows "1-4" plus the passengers
		// label, while 6 shows the num_passengers text instead.
		if (passengers < 5) {
			UiUtils.setText(mRootView, R.id.txt_passengers, "1-4"
					+ getString(R.string.lb_passengers_space));
		} else {
			UiUtils.setText(mRootView, R.id.txt_passengers,
					(getIntent().getStringExtra("num_passengers") + getString(R.string.lb_passengers_space)));
		}

		boolean isFixed = getIntent().getBooleanExtra("isQuoteFixed", false);
		((TextView) findViewById(R.id.fareEstimate)).setText(isFixed ? getString(R.string.booking_quote_type_fixed)
				: getString(R.string.booking_quote_type_estimate));

		String fare = getIntent().getStringExtra("fareEstimate");

		// "-1.0" marks a missing fare and is replaced by the localised unavailable text, which
		// then passes the non-empty check below and is shown.
		if (fare.equals("-1.0"))
		{
			fare = getResources().getString(R.string.fare_unavailable);
		}

		// An empty fare hides the fare row; otherwise the shared separator is shown as well, as
		// the card block also does.
		if (fare.isEmpty()) {
			findViewById(R.id.lyFare).setVisibility(View.GONE);
		} else {
			findViewById(R.id.separator).setVisibility(View.VISIBLE);
			findViewById(R.id.lyFare).setVisibility(View.VISIBLE);
			UiUtils.setText(mRootView, R.id.farePrice, fare);
		}

		// Setting all details about destination information
		String destiPostCode = getIntent().getStringExtra("destinationPostcode");
		String destiAddress = getIntent().getStringExtra("destinationAddress");

		// The destination rows appear only when both the address and the postcode are non-empty.
		if (destiAddress.isEmpty() || destiPostCode.isEmpty()) {
			findViewById(R.id.lb_to).setVisibility(View.GONE);
			findViewById(R.id.txt_address_dest).setVisibility(View.GONE);
			findViewById(R.id.txt_post_code_dest).setVisibility(View.GONE);
		} else {
			findViewById(R.id.lb_to).setVisibility(View.VISIBLE);
			findViewById(R.id.txt_address_dest).setVisibility(View.VISIBLE);
			findViewById(R.id.txt_post_code_dest).setVisibility(View.VISIBLE);
			// Set text destination address
			UiUtils.setText(mRootView, R.id.txt_address_dest, destiAddress);
			// Set text postcode destination
			UiUtils.setText(mRootView, R.id.txt_post_code_dest, destiPostCode);
		}

		String voucherTitle = getIntent().getStringExtra("voucherTitle");
		String voucherDescription = getIntent().getStringExtra("voucherDescription");
		boolean voucherUsed = getIntent().getBooleanExtra("voucherUsed", false);
		if(voucherUsed){
			findViewById(R.id.lyVoucher).setVisibility(View.VISIBLE);
			findViewById(R.id.separator1).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.text_voucher_title)).
					setText(voucherTitle);
			((TextView)findViewById(R.id.text_voucher_description)).
					setText(voucherDescription);
		} else {
			findViewById(R.id.lyVoucher).setVisibility(View.GONE);
			findViewById(R.id.separator1).setVisibility(View.GONE);
		}

		// setStatusBarColor exists only from API 21.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

			getWindow().setStatusBarColor(
					getResources().getColor(R.color.actionbar_overlay));
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onDone(null);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * v is null when this is reached from the toolbar home item; a real button is disabled first
	 * so a second tap cannot start HomeActivity twice. CLEAR_TOP closes any activities above an
	 * existing HomeActivity, and finish() removes this screen in either case.
	 */
	public void onDone(View v) {
		if (v != null) {
			v.setEnabled(false);
		}
		Intent intent = new Intent(this, HomeActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	/**
	 * Finishing after feedback starts means going back from there does not return to this
	 * confirmation.
	 */
	public void onFeedBackClicked(View v) {
		LeaveFeedbackActivity.show(this);
		finish();
	}

}
