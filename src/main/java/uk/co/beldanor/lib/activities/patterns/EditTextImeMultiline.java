package uk.co.beldanor.lib.activities.patterns;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * A multi-line text field whose keyboard still offers the Done action instead of a new line key;
 * the action reaches the field's OnEditorActionListener as IME_ACTION_DONE.
 */
public class EditTextImeMultiline extends AppCompatEditText {

	public EditTextImeMultiline(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
		InputConnection connection = super.onCreateInputConnection(outAttrs);
		outAttrs.imeOptions &= ~(EditorInfo.IME_FLAG_NO_ENTER_ACTION | EditorInfo.IME_MASK_ACTION);
		outAttrs.imeOptions |= EditorInfo.IME_ACTION_DONE;
		return connection;
	}
}
