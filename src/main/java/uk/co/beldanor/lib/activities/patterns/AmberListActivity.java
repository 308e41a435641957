/*
 * List-based counterpart of the base activity. It has the same MIUI status bar, analytics session,
 * tip screen and permission routing. In addition, onStart copies the app's isInBackground flag
 * into wasInBackground. onCreate can also block the screen with a prompt to delete cards
 * registered on an old version, but only for subclasses that opt in. Here the no-network message
 * is a toast instead of a snackbar.
 */
package uk.co.beldanor.lib.activities.patterns;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import uk.co.beldanor.lib.R;
import uk.co.beldanor.lib.activities.cards.ListCardsActivity;
import uk.co.beldanor.lib.activities.tipdriver.TipDriverActivity;
import uk.co.beldanor.lib.app.AmberApp;
import uk.co.beldanor.lib.db.AmberDataHelper;
import uk.co.beldanor.lib.db.entities.Card;
import uk.co.beldanor.lib.db.entities.NotificationMessage;
import uk.co.beldanor.lib.interfaces.PermissionCheckerInterface;
import uk.co.beldanor.lib.utils.Analytics;
import uk.co.beldanor.lib.utils.PermissionsCheckerHelper;
import uk.co.beldanor.lib.utils.UiUtils;
import uk.co.beldanor.lib.view.drawer.DrawerList;

@SuppressLint("Registered")
public abstract class AmberListActivity extends SherlockFragmentListActivity implements PermissionCheckerInterface {
	protected boolean wasInBackground = false;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Dark status bar mode on MIUI for these taxi companies.
		final String taxiCompanyId = getString(R.string.taxi_company_id);
		if (taxiCompanyId.equals("394") || taxiCompanyId.equals("393") || taxiCompanyId.equals("11")) {
			UiUtils.setMiuiStatusBarDarkMode(this, true);
		}

		// The conditions are checked in order: subclass opt-in first, then whether a minimum
		// version is set. The database count runs only when both hold.
		if (shouldShowCardDeletionPopup() && Card.hasMinimumRegisteredOnVersion(this)) {
			final int minimumVersion = Card.getMinimumRegisteredOnVersion(this);
			final int invalidCardCount = AmberDataHelper.cardsWithVersionLowerThan(minimumVersion);
			// For example, with a minimum of 5 and two cards registered on version 3, the count is
			// 2 and the prompt appears; a count of 0 shows nothing.
			if (invalidCardCount > 0) {
				showCardNeedsDeletingPopup(minimumVersion);
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		Analytics.onStartSession(this);

		// Each start takes a fresh copy of the app-wide flag, before any tip screen is launched.
		wasInBackground = getApp().isInBackground;

		final Boolean shouldUseTipDriver = Boolean.valueOf(AmberApp.getInstance().getString(R.string.tip_driver));
		if (shouldUseTipDriver) {
			final NotificationMessage message = AmberDataHelper.getMessageTipNotOpened();
			if (message != null) {
				startTipper(message);
			}
		}
	}

	private void startTipper(final NotificationMessage message) {
		final Intent tipperIntent = new Intent(this, TipDriverActivity.class);
		tipperIntent.putExtra("forceCard", false);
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
				break;
			}
		}
	}

	/**
	 * A call item of the drawer asks for the permission through this activity; once granted, its
	 * call goes ahead.
	 */
	@Override
	public void callPhoneGranted() {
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

	@Override
	public void showNoInternetConnection() {
		Toast.makeText(this, R.string.msg_newtwork_unavailable, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected AmberApp getApp() {
		return (AmberApp) getApplication();
	}

	protected boolean shouldShowCardDeletionPopup() {
		// Off by default, so only subclasses that return true run the card check in onCreate.
		return false;
	}

	protected void showCardNeedsDeletingPopup(final int minimumVersion) {
		final MaterialAlertDialogBuilder alertDialogBuilder = new MaterialAlertDialogBuilder(this, R.style.WhiteBackgroundDialog);

		// The dialog cannot be cancelled and has only one button, so back presses and outside taps
		// do nothing. The only way out is to delete the cards.
		alertDialogBuilder.setTitle(getResources().getString(R.string.cardsNeedReRegisteringDialogTitle))
			.setMessage(getResources().getString(R.string.cardsNeedReRegisteringDialogMessage))
			.setCancelable(false);

		alertDialogBuilder.setPositiveButton(getResources().getString(R.string.cardsNeedReRegisteringDialogPositiveButtonText),
				(dialog, id) -> {
					// This deletes the same set of cards that was counted in onCreate, then opens
					// the card list so they can be registered again.
					AmberDataHelper.deleteCardsWithVersionLowerThan(minimumVersion);
					dialog.dismiss();
					ListCardsActivity.start(this);
		});

		final AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}
}
