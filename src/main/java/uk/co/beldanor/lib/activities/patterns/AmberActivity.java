/*
 * Base activity for the app's screens. onCreate starts the analytics agent and turns on the MIUI
 * dark status bar for three company ids. Each onStart begins an analytics session, and when the
 * tip_driver flag is on it opens the tip screen for an unopened tip message; onStop ends the
 * session. Permission results for phone calls and location are sent to the four callbacks, and a
 * denial also shows a dialog. Subclasses override the empty callbacks they need.
 */
package uk.co.beldanor.lib.activities.patterns;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.flurry.android.FlurryAgent;
import com.google.android.material.snackbar.Snackbar;

import uk.co.beldanor.lib.R;
import uk.co.beldanor.lib.activities.tipdriver.TipDriverActivity;
import uk.co.beldanor.lib.app.AmberApp;
import uk.co.beldanor.lib.db.AmberDataHelper;
import uk.co.beldanor.lib.db.entities.NotificationMessage;
import uk.co.beldanor.lib.interfaces.PermissionCheckerInterface;
import uk.co.beldanor.lib.utils.Analytics;
import uk.co.beldanor.lib.utils.PermissionsCheckerHelper;
import uk.co.beldanor.lib.utils.UiUtils;
import uk.co.beldanor.lib.view.drawer.DrawerList;

@SuppressLint("Registered")
public abstract class AmberActivity extends AppCompatActivity implements PermissionCheckerInterface {
	private static final String TAG = AmberActivity.class.getSimpleName();

	protected boolean wasInBackground = false;

	static {
		// A static initialiser runs once, when the class loads and before any activity is created,
		// so vector drawables in resources work for every subclass.
		AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		new FlurryAgent.Builder().withLogEnabled(false).build(this, getString(R.string.flurry_api_key));

		// Dark status bar mode on MIUI for these taxi companies.
		final String taxiCompanyId = getString(R.string.taxi_company_id);
		if (taxiCompanyId.equals("394") || taxiCompanyId.equals("393") || taxiCompanyId.equals("11")) {
			UiUtils.setMiuiStatusBarDarkMode(this, true);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		Analytics.onStartSession(this);

		// Boolean.valueOf(String) gives true only for "true" in any case; any other text turns the
		// feature off.
		final Boolean shouldUseTipDriver = Boolean.valueOf(AmberApp.getInstance().getString(R.string.tip_driver));
		if (shouldUseTipDriver) {
			// This runs on every onStart, so the check repeats each time the screen comes back to
			// the front.
			final NotificationMessage message = AmberDataHelper.getMessageTipNotOpened();
			if (message != null) {
				startTipper(message);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	protected AmberApp getApp() {
		return (AmberApp) getApplication();
	}

	private void startTipper(final NotificationMessage message) {
		final Intent tipperIntent = new Intent(this, TipDriverActivity.class);
		tipperIntent.putExtra("forceCard", false);
		// The tip screen gets the message's database id rather than the message itself.
		tipperIntent.putExtra("messageId", message.mDbId);
		startActivity(tipperIntent);
		overridePendingTransition(R.anim.pull_up_from_bottom, R.anim.do_nothing);
	}

	@Override
	protected void onStop() {
		super.onStop();
		Analytics.onEndSession(this);
	}

	@Override
	public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
		switch (requestCode) {
			case PermissionsCheckerHelper.REQUEST_CALL_PHONE: {
				// An interrupted request gives an empty array, so nothing happens then. Only the
				// first entry is read, so each request is treated as asking for one permission.
				if (grantResults != null && grantResults.length >= 1) {
					if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
						callPhoneGranted();
					} else {
						callPhoneDenied();
						PermissionsCheckerHelper.buildPermissionDeniedDialog(getString(R.string.text_limited),
							getString(R.string.text_call_phone_not_granted), this);
					}
				}
				break;
			}
			case PermissionsCheckerHelper.REQUEST_LOCATION: {
				if (grantResults != null && grantResults.length >= 1) {
					if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
						locationGranted();
					} else {
						locationDenied();
						PermissionsCheckerHelper.buildPermissionDeniedDialog(getString(R.string.text_limited),
							getString(R.string.text_location_not_granted), this);
					}
				}
			}
		}
	}

	/**
	 * A call item of the drawer asks for the permission through this activity; once granted, its
	 * call goes ahead.
	 */
	@Override
	public void callPhoneGranted() {
		// The layout may have no drawer, or one of another type; instanceof is false for null too,
		// so both cases are skipped.
		final View drawer = findViewById(R.id.left_drawer);
		if (drawer instanceof DrawerList) {
			((DrawerList) drawer).callPhoneGranted();
		}
	}

	@Override
	public void callPhoneDenied() {}

	@Override
	public void locationGranted() {}

	@Override
	public void locationDenied() {}

	public void showNoInternetConnection() {
		// android.R.id.content is the root of any activity's content, so the snackbar works
		// whatever layout the subclass uses.
		Snackbar.make(findViewById(android.R.id.content), R.string.msg_newtwork_unavailable, Snackbar.LENGTH_SHORT).show();
	}
}
