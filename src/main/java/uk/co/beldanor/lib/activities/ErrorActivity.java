/*
 * Shows an error message with an optional button to call support. show() packs the message and two
 * flags into extras, and onCreate reads them to decide whether to hide the call button and the
 * secondary texts. Tapping call runs checkForCallPermission, whose granted callback reaches
 * CallHelper.callSupport; onActivityResult is a second route to the same call.
 */
package uk.co.beldanor.lib.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import uk.co.beldanor.lib.R;
import uk.co.beldanor.lib.interfaces.PermissionCheckerInterface;
import uk.co.beldanor.lib.utils.Analytics;
import uk.co.beldanor.lib.utils.CallHelper;
import uk.co.beldanor.lib.utils.PermissionsCheckerHelper;

public class ErrorActivity extends AppCompatActivity implements
		PermissionCheckerInterface {

	/**
	 * Defaults to an empty message, a visible call button, and the secondary texts shown.
	 */
	public static void show(Context context) {
		show(context, "", true, false);
	}

	public static void show(Context context, String error,
			Boolean isCallVisible, Boolean onlyError) {
		Intent intent = new Intent(context, ErrorActivity.class);
		intent.putExtra("message", error);
		intent.putExtra("hasCallButton", isCallVisible);
		intent.putExtra("hideText", onlyError);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.actv_error);

		Toolbar toolbar = (Toolbar) findViewById(R.id.actionBar);
		setSupportActionBar(toolbar);
		ActionBar ab = getSupportActionBar();
		ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		ab.setCustomView(R.layout.lt_custom_abs_normal);

		TextView abTitle = (TextView) findViewById(co.uk.dragon.taxis.R.id.ab_title);
		abTitle.setText(R.string.navigation_title);

		boolean isCallVisible = getIntent().getBooleanExtra("hasCallButton",
				true);
		// A true "hideText" extra, read into areTextsVisible, hides text2 and text3; the true
		// default applies only when the extra is absent, since show() always sets it.
		boolean areTextsVisible = getIntent().getBooleanExtra("hideText", true);
		String error = getIntent().getStringExtra("message");

		if (!isCallVisible) {
			findViewById(R.id.btn_call).setVisibility(View.GONE);
		}
		((TextView) findViewById(R.id.text1)).setText(error);
		if (areTextsVisible) {
			findViewById(R.id.text2).setVisibility(View.GONE);
			findViewById(R.id.text3).setVisibility(View.GONE);
		}
		Analytics.logEvent("OPPS_ERROR_MESSAGE");

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

			getWindow().setStatusBarColor(
					getResources().getColor(R.color.actionbar_overlay));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 10 together with RESULT_OK places the support call; any other result
		// is ignored.
		if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
			new CallHelper(this).callSupport();
		}
	}

	public void onDone(View v) {
		finish();
	}

	/**
	 * The location callbacks from the permission interface need no action on this screen.
	 */
	@Override
	public void locationGranted() {

	}

	@Override
	public void locationDenied() {

	}

	public void onMakeCall() {
		new CallHelper(this).callSupport();
	}

	/**
	 * Takes a View so it can serve as a click handler; the helper reports back through
	 * callPhoneGranted or callPhoneDenied.
	 */
	public void checkForCallPermission(View view) {
		PermissionsCheckerHelper.checkCallPhonePermission(this, this);
	}

	@Override
	public void callPhoneGranted() {
		onMakeCall();
	}

	@Override
	public void callPhoneDenied() {
	}

}
