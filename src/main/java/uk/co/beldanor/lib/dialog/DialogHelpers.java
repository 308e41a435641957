package uk.co.beldanor.lib.dialog;

import android.app.Activity;
import android.content.DialogInterface;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import uk.co.beldanor.lib.R;

/**
 * Dialogs shared by several screens.
 */
public class DialogHelpers {

	/**
	 * Told which button of the location services dialog was pressed.
	 */
	public interface LocationServicesListener {

		void onLocationServiceDialogPositiveButtonClicked();

		void onLocationServiceDialogNegativeButtonClicked();
	}

	/**
	 * Explains that location is not available to the app and asks whether to go and enable it. The
	 * dialog cannot be cancelled, so one of the two buttons is always reported.
	 */
	public static void showLocationServicesDialog(Activity activity, final LocationServicesListener listener) {
		new MaterialAlertDialogBuilder(activity, R.style.WhiteBackgroundDialog)
				.setTitle(R.string.text_limited)
				.setMessage(R.string.text_location_not_granted)
				.setCancelable(false)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onLocationServiceDialogPositiveButtonClicked();
					}
				})
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onLocationServiceDialogNegativeButtonClicked();
					}
				})
				.show();
	}
}
