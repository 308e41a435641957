package uk.co.beldanor.lib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import uk.co.beldanor.lib.R;

/**
 * Facts about the device: its screen, the notification icon to use, and whether Google Play
 * services can be used.
 */
public class DevUtils {

	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

	/**
	 * Small icon for the status bar.
	 */
	public static int getNotificationIcon() {
		return R.drawable.ic_notification;
	}

	/**
	 * The screen size bucket: "small", "normal", "large", "xlarge", or "undefined".
	 */
	public static String getSizeName(Context context) {
		switch (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) {
			case Configuration.SCREENLAYOUT_SIZE_SMALL:
				return "small";
			case Configuration.SCREENLAYOUT_SIZE_NORMAL:
				return "normal";
			case Configuration.SCREENLAYOUT_SIZE_LARGE:
				return "large";
			case Configuration.SCREENLAYOUT_SIZE_XLARGE:
				return "xlarge";
			default:
				return "undefined";
		}
	}

	/**
	 * The density bucket the screen falls in, upper case: "LDPI", "MDPI", "HDPI", "XHDPI",
	 * "XXHDPI" or "XXXHDPI".
	 */
	public static String getDeviceResolution(Context context) {
		int density = context.getResources().getDisplayMetrics().densityDpi;
		if (density <= DisplayMetrics.DENSITY_LOW) {
			return "LDPI";
		} else if (density <= DisplayMetrics.DENSITY_MEDIUM) {
			return "MDPI";
		} else if (density <= DisplayMetrics.DENSITY_HIGH) {
			return "HDPI";
		} else if (density <= DisplayMetrics.DENSITY_XHIGH) {
			return "XHDPI";
		} else if (density <= DisplayMetrics.DENSITY_XXHIGH) {
			return "XXHDPI";
		}
		return "XXXHDPI";
	}

	/**
	 * True when Google Play services can be used. Otherwise, if the user can fix the problem (for
	 * example by updating the services), the system dialog for it is shown on the activity.
	 */
	public static boolean checkPlayServices(Context context, Activity activity) {
		GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
		int resultCode = apiAvailability.isGooglePlayServicesAvailable(context);
		if (resultCode != ConnectionResult.SUCCESS) {
			if (apiAvailability.isUserResolvableError(resultCode)) {
				apiAvailability.getErrorDialog(activity, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST).show();
			}
			return false;
		}
		return true;
	}
}
