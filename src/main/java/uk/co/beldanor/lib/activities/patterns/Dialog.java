/*
 * Activity shown as a dialog for alerts and confirmations. The static show overloads put the
 * content, title, confirm flag and optional text gravity into intent extras and start the activity
 * for a result. onCreate reads those extras back to fill in the layout. The OK and Cancel handlers
 * return RESULT_OK or RESULT_CANCELED to the caller's onActivityResult under the request code.
 * When confirm mode is off, Cancel is hidden and OK is stretched to the full width.
 */
package uk.co.beldanor.lib.activities.patterns;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import uk.co.beldanor.lib.R;
import uk.co.beldanor.lib.utils.UiUtils;

/**
 * Displays a dialog. Mostly for showing alerts.
 */
public class Dialog extends Activity {
	public static final String EXTRA_CONTENT = "extra_dialog_content";
	public static final String EXTRA_TITLE = "extra_dialog_title";
	public static final String EXTRA_CANCEL_BUTTON = "extra_cancel_button";
	public static final String EXTRA_OK_BUTTON = "extra_ok_button";
	public static final String EXTRA_IS_CENTERED = "extra_dialog_is_centred_content";
	public static final String KEY_MODE_CONFIRM = "extra_dialog_confirmation";
	/**
	 * Request code used by the overloads that do not take one; callers match it in
	 * onActivityResult.
	 */
	public static final int REQUEST_DIALOG = 10;

	private FrameLayout mRootView;

	public static void show(final Activity parent, final String content, final String title, final boolean showConfirmations) {
		final Intent intent = new Intent(parent, Dialog.class);
		intent.putExtra(EXTRA_CONTENT, content);
		intent.putExtra(EXTRA_TITLE, title);
		intent.putExtra(KEY_MODE_CONFIRM, showConfirmations);
		parent.startActivityForResult(intent, REQUEST_DIALOG);
	}

	/**
	 * Uses the default request code with both buttons shown.
	 */
	public static void show(final Activity parent, final int content, final int title) {
		show(parent, content, title, REQUEST_DIALOG, true);
	}

	public static void show(final Activity parent, final int content, final int title, final int align) {
		final Intent intent = new Intent(parent, Dialog.class);
		intent.putExtra(EXTRA_CONTENT, parent.getString(content));
		intent.putExtra(EXTRA_TITLE, parent.getString(title));
		intent.putExtra(KEY_MODE_CONFIRM, true);
		// onCreate passes align straight to setGravity on the content text, for example
		// Gravity.CENTER.
		intent.putExtra(EXTRA_IS_CENTERED, align);
		parent.startActivityForResult(intent, REQUEST_DIALOG);
	}

	public static void show(final Activity parent, final int content, final int title, final int request, final boolean showConfirmations) {
		final Intent intent = new Intent(parent, Dialog.class);
		intent.putExtra(EXTRA_CONTENT, parent.getString(content));
		intent.putExtra(EXTRA_TITLE, parent.getString(title));
		intent.putExtra(KEY_MODE_CONFIRM, showConfirmations);
		parent.startActivityForResult(intent, request);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.actv_dialog);
		// Stretches the window to the full width but keeps its height to the content, instead of
		// the default dialog size.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mRootView = (FrameLayout) getWindow().getDecorView().findViewById(android.R.id.content);
		final int width = LinearLayout.LayoutParams.MATCH_PARENT;
		final int height = LinearLayout.LayoutParams.WRAP_CONTENT;
		//noinspection ConstantConditions
		((FrameLayout) mRootView.getParent()).setLayoutParams(new LinearLayout.LayoutParams(width, height));
		UiUtils.setText(mRootView, R.id.txt_content, getIntent().getStringExtra(EXTRA_CONTENT));
		// -1 stands for "extra not given". Only values of 0 or more are applied, so the first and
		// last show overloads keep the layout's own gravity.
		if (getIntent().getIntExtra(EXTRA_IS_CENTERED, -1) >= 0) {
			((TextView) findViewById(R.id.txt_content)).setGravity(getIntent().getIntExtra(EXTRA_IS_CENTERED, -1));
		}
		setTitle(getIntent().getStringExtra(EXTRA_TITLE));
		// Defaults to true, so an intent without this key shows both buttons.
		if (getIntent().getBooleanExtra(KEY_MODE_CONFIRM, true)) {
			// None of the show methods put the button label extras. Without them trySetText leaves
			// the layout's own labels in place.
			trySetText(R.id.btn_cancel, getIntent().getStringExtra(EXTRA_CANCEL_BUTTON));
			trySetText(R.id.btn_ok, getIntent().getStringExtra(EXTRA_OK_BUTTON));
		} else {
			activateAlertMode();
		}
	}

	private void activateAlertMode() {
		final View btnCancel = findViewById(R.id.btn_cancel);
		// GONE frees the cancel button's space, so the full-width OK button fills the row.
		btnCancel.setVisibility(View.GONE);

		final View btnOk = findViewById(R.id.btn_ok);
		final int width = LinearLayout.LayoutParams.MATCH_PARENT;
		final int height = LinearLayout.LayoutParams.WRAP_CONTENT;
		btnOk.setLayoutParams(new LinearLayout.LayoutParams(width, height));
	}

	private void trySetText(final int viewId, final String text) {
		// A null or empty label means no change.
		if (TextUtils.isEmpty(text)) {
			return;
		}

		UiUtils.setText(mRootView, viewId, text);
	}

	public void onCancel(final View view) {
		// Back also ends the activity with RESULT_CANCELED, since that is Android's default
		// result, so the caller gets the same code in both cases.
		setResult(RESULT_CANCELED);
		finish();
	}

	public void onOk(final View view) {
		setResult(RESULT_OK);
		finish();
	}
}
