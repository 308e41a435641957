package uk.co.beldanor.lib.judoui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

/**
 * Postcode field that also reports the delete key pressed while it is empty, from a hardware or a
 * soft keyboard, so the screen can step back to the previous field.
 */
public class PostcodeEditTextBackAction extends PostcodeEditText {

	public interface BackActionCallback {
		void onDeleteKeyPressedWithNoText();
	}

	private BackActionCallback mBackActionCallback;

	public PostcodeEditTextBackAction(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setBackActionCallback(BackActionCallback callback) {
		mBackActionCallback = callback;
	}

	/**
	 * True when the press was a delete on empty text and has been reported.
	 */
	private boolean reportDeleteOnEmpty() {
		if (mBackActionCallback != null && getText().length() == 0) {
			mBackActionCallback.onDeleteKeyPressedWithNoText();
			return true;
		}
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_DEL && reportDeleteOnEmpty()) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
		return new InputConnectionWrapper(super.onCreateInputConnection(outAttrs), true) {
			@Override
			public boolean sendKeyEvent(KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DEL
						&& reportDeleteOnEmpty()) {
					return true;
				}
				return super.sendKeyEvent(event);
			}

			@Override
			public boolean deleteSurroundingText(int beforeLength, int afterLength) {
				// Some keyboards delete through this call instead of sending the key.
				if (beforeLength > 0 && afterLength == 0 && reportDeleteOnEmpty()) {
					return true;
				}
				return super.deleteSurroundingText(beforeLength, afterLength);
			}
		};
	}
}
