package uk.co.beldanor.lib.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import uk.co.beldanor.lib.R;

/**
 * Places phone calls to the taxi company. Callers hold the CALL_PHONE permission, so the number is
 * called straight away rather than shown in the dialler.
 */
public class CallHelper {

	private final Activity mActivity;

	public CallHelper(Activity activity) {
		mActivity = activity;
	}

	/**
	 * Calls the company's office.
	 */
	public void callSupport() {
		call(mActivity.getString(R.string.support_phone_number));
	}

	/**
	 * Calls the company's driver line, which puts the passenger through to the driver of their
	 * booking.
	 */
	public void callDriver() {
		call(mActivity.getString(R.string.driver_phone_number));
	}

	private void call(String number) {
		mActivity.startActivity(new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", number, null)));
	}
}
