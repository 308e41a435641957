package uk.co.beldanor.lib.judoui.views;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Postcode field that checks its text as it changes and tells the callback whether it now holds
 * a valid UK postcode, something else, or nothing.
 */
public class PostcodeEditText extends AppCompatEditText {

	public interface PostcodeCallback {
		void onValidPostcode(String postcode);

		void onInvalidPostcode(String postcode);

		void onEmptyPostcode();
	}

	/**
	 * Outward code (area, district) and inward code (sector, unit), the space between optional.
	 */
	private static final Pattern UK_POSTCODE =
			Pattern.compile("^(GIR ?0AA|[A-Z]{1,2}[0-9][0-9A-Z]? ?[0-9][A-Z]{2})$");

	private PostcodeCallback mPostcodeCallback;

	public PostcodeEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				checkPostcode(s.toString());
			}
		});
	}

	public void setPostcodeCallback(PostcodeCallback callback) {
		mPostcodeCallback = callback;
	}

	private void checkPostcode(String text) {
		if (mPostcodeCallback == null) {
			return;
		}
		String postcode = text.trim().toUpperCase(Locale.UK);
		if (postcode.isEmpty()) {
			mPostcodeCallback.onEmptyPostcode();
		} else if (UK_POSTCODE.matcher(postcode).matches()) {
			mPostcodeCallback.onValidPostcode(postcode);
		} else {
			mPostcodeCallback.onInvalidPostcode(postcode);
		}
	}
}
