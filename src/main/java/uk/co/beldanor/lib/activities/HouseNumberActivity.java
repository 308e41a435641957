/*
 * Asks for a house number for a chosen pickup location before moving on to the destination screen.
 * The location arrives as a parcelable extra and its title and subtitle are shown. A text watcher
 * enables the Next button and shows a clear icon once the field is non-empty. Next, or the Enter
 * key, stores the typed number on the location and starts DestinationActivity with it, behind a
 * short collapse animation. Back and the home item leave with a slide that mirrors the entry
 * transition.
 */
package uk.co.beldanor.lib.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import uk.co.beldanor.lib.R;
import uk.co.beldanor.lib.activities.destination.DestinationActivity;
import uk.co.beldanor.lib.activities.patterns.AmberActivity;
import uk.co.beldanor.lib.db.LocationDetails;
import uk.co.beldanor.lib.utils.UiUtils;
import uk.co.beldanor.lib.view.SearchEditText;

public class HouseNumberActivity extends AmberActivity {

	private SearchEditText searchText;
	private LocationDetails mLocationDetails;
	private Button btnRegister;
	private ImageView imgArrow;
	/**
	 * The Activity context, kept for the anonymous watcher and drawable listener, which need it to
	 * load drawables and animations.
	 */
	private Context ctx;

	public static void show(Activity act, LocationDetails locationDetails) {
		Intent intent = new Intent(act, HouseNumberActivity.class);
		intent.putExtra("location_item", locationDetails);
		act.startActivity(intent);
		// Has to follow startActivity so it applies to that launch; the reverse pair is used when
		// leaving.
		act.overridePendingTransition(R.anim.slide_in_right,
                R.anim.slide_out_left);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before the content is set, so it comes ahead of
		// setContentView.
		this.requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.actv_house_number);
		Toolbar toolbar = (Toolbar) findViewById(R.id.actionBar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getSupportActionBar().setCustomView(R.layout.action_bar_with_button);
		getSupportActionBar().setTitle("Pick Up");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		ctx = this;

		// Set color to tinted check image
		Drawable tintedDrawableBasket = UiUtils.getTintedDrawable(this,
				getResources(), R.drawable.new_ic_action_accept, R.color.orange);
		ImageView imgDone = (ImageView) findViewById(R.id.imgDone);
		imgDone.setImageDrawable(tintedDrawableBasket);

		imgArrow = (ImageView) findViewById(R.id.img_arrow);
		btnRegister = (Button) findViewById(R.id.btn_register);
		btnRegister.setText(getString(R.string.lb_next));
		// Starts disabled; only the watcher enables it once text is present.
		btnRegister.setEnabled(false);
		btnRegister.setVisibility(View.VISIBLE);

		searchText = (SearchEditText) this.findViewById(R.id.etxt_house_no);
		// mHouseNoListener is set by a field initializer, so it already exists here even though it
		// is declared further down.
		searchText.addTextChangedListener(mHouseNoListener);

		mLocationDetails = getIntent().getParcelableExtra(
				"location_item");

		imgArrow.setVisibility(View.VISIBLE);
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.flashing);
		imgArrow.startAnimation(animation);
		initInputField();
		// After 300 ms a synthetic down-then-up touch at (0,0) is sent to the field, acting as a
		// tap so the field takes focus without the user touching it.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
						MotionEvent.ACTION_DOWN, 0, 0, 0);
				searchText.dispatchTouchEvent(event);

				MotionEvent event2 = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
						MotionEvent.ACTION_UP, 0, 0, 0);
				searchText.dispatchTouchEvent(event2);
			}
		}, 300);

		searchText.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				// Only the key-down of Enter navigates, so one press does not fire twice;
				// returning false still lets the field handle the key.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					switch (keyCode) {
						case KeyEvent.KEYCODE_ENTER:
							goToDestination();
							break;
						default:
							break;
					}
				}
				return false;
			}

		});

		UiUtils.setText(findViewById(R.id.rootView), R.id.txt_address,
				mLocationDetails.getTitle(true));
		UiUtils.setText(findViewById(R.id.rootView), R.id.txt_post_code, ""
				+ mLocationDetails.getSubTitle(true));

		initAnimations();

		findViewById(R.id.ly_done).setVisibility(View.GONE);
		btnRegister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goToDestination();
			}
		});
	}

	private TextWatcher mHouseNoListener = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Non-empty text enables Next, stops and hides the flashing arrow, and puts an orange
			// cross at the right edge, which the drawable listener treats as clear; the padding is
			// in pixels (50 left, 20 right). Emptying the field removes the cross, shows the arrow
			// and disables Next again.
			if (!(TextUtils.isEmpty(s.toString()))) {
				btnRegister.setEnabled(true);
				searchText.setBackgroundResource(R.drawable.edit_search_normal);
				imgArrow.clearAnimation();
				Drawable tintedDrawableBasket = UiUtils.getTintedDrawable(ctx,
						getResources(), R.drawable.ic_cross, R.color.orange);
				searchText.setCompoundDrawablesWithIntrinsicBounds(null, null,
						tintedDrawableBasket, null);
				searchText.setPadding(50, 0, 20, 0);
				imgArrow.setVisibility(View.GONE);
			} else {
				searchText.setCompoundDrawablesWithIntrinsicBounds(null, null,
						null, null);
				imgArrow.setVisibility(View.VISIBLE);
				btnRegister.setEnabled(false);
			}
		}
	};

	/**
	 * Loads a separate instance of the same animation for each view, and makes each view visible
	 * before starting its animation.
	 */
	private void initAnimations() {
		Animation slideAddress = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.expand_from_zero);
		Animation slidePost = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.expand_from_zero);
		Animation slideNumber = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.expand_from_zero);
		findViewById(R.id.txt_address).setVisibility(View.VISIBLE);
		findViewById(R.id.txt_address).startAnimation(slideAddress);
		findViewById(R.id.txt_post_code).setVisibility(View.VISIBLE);
		findViewById(R.id.txt_post_code).startAnimation(slidePost);
		findViewById(R.id.ly_txt_number).setVisibility(View.VISIBLE);
		findViewById(R.id.ly_txt_number).startAnimation(slideNumber);
	}

	/**
	 * The target activity starts, and this one finishes, as soon as the collapse begins, so
	 * navigation does not wait for the 200 ms animation; onAnimationEnd only hides the pickup
	 * label. A null intent just finishes.
	 */
	private void exitAnimations(final Intent intent) {
		Animation collapseall = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.collapseall);
		collapseall.setDuration(200);
		collapseall.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {
				if (intent != null) {
					startActivity(intent);
				}
				finish();
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				findViewById(R.id.txt_pickup).setVisibility(View.INVISIBLE);
			}
		});
		findViewById(R.id.txt_pickup).startAnimation(collapseall);
	}

	private void goToDestination() {

		try {
			// The typed value is written onto the same LocationDetails that is passed on, so
			// DestinationActivity receives it with the house number set.
			mLocationDetails.house = UiUtils.getValidValue(
					findViewById(R.id.rootView), R.id.etxt_house_no, null,
					false);

			Intent intent = new Intent(this,
					DestinationActivity.class);
			intent.putExtra("pickupLocation", mLocationDetails);
			intent.putExtra("fromHouse", true);
			exitAnimations(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initInputField() {
		searchText.addTextChangedListener(mHouseNoListener);

		searchText
				.setDrawableClickListener(new SearchEditText.DrawableClickListener() {

					@Override
					public void onClick(DrawablePosition target) {
						// RIGHT is the cross icon. Clearing the text sends the watcher down its
						// empty branch, and the flashing arrow is restarted here because that
						// branch does not restart it.
						switch (target) {
							case RIGHT:
								searchText.setText("");
								Animation animation = AnimationUtils.loadAnimation(
										ctx, R.anim.flashing);
								imgArrow.startAnimation(animation);
								break;
							default:
								break;
						}
					}

				});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				overridePendingTransition(R.anim.slide_in_left,
                        R.anim.slide_out_right);
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_left,
                R.anim.slide_out_right);
	}

}
