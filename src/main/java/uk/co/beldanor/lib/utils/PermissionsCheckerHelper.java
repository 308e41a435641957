package uk.co.beldanor.lib.utils;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import uk.co.beldanor.lib.R;
import uk.co.beldanor.lib.interfaces.PermissionCheckerInterface;

/**
 * Runtime permission checks. When the permission is already held the listener is told at once;
 * otherwise the permission is requested and the result reaches the activity's
 * onRequestPermissionsResult under the request code below.
 */
public class PermissionsCheckerHelper {

	public static final int REQUEST_CALL_PHONE = 201;
	public static final int REQUEST_LOCATION = 101;

	public static void checkCallPhonePermission(Activity activity, PermissionCheckerInterface listener) {
		if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
			listener.callPhoneGranted();
		} else {
			ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CALL_PHONE);
		}
	}

	public static void checkLocationPermission(Activity activity, PermissionCheckerInterface listener) {
		if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			listener.locationGranted();
		} else {
			ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION);
		}
	}

	/**
	 * Tells the user a permission was refused; OK opens the app's system settings page, where it
	 * can still be granted.
	 */
	public static void buildPermissionDeniedDialog(String title, String message, final Activity activity) {
		new MaterialAlertDialogBuilder(activity, R.style.WhiteBackgroundDialog)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
								Uri.fromParts("package", activity.getPackageName(), null));
						activity.startActivity(intent);
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.show();
	}
}
