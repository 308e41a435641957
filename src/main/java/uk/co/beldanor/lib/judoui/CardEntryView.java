package uk.co.beldanor.lib.judoui;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

/**
 * Card details entered in two steps. First the card number: once it has the full length for its
 * card type and passes the Luhn check, the listener gets it and the expiry date (MMYY) and CV2
 * fields take its place. When both of those are complete the listener gets them too, and so it
 * does, as they stand, when Done is pressed in the CV2 field, for the screen to check. Deleting in
 * the empty expiry field goes back to the card number. The hint view says what to enter and, once
 * known, the card type.
 */
public class CardEntryView extends LinearLayout {

	public interface EntryCompleteListener {
		void onCreditCardEntered(String cardNumber);

		void onExpiryAndCV2Entered(String expiry, String cv2);

		void onReturnToCreditCardNumberEntry();
	}

	private final EditText mCardNumberField;
	private final LinearLayout mExpiryAndCv2Row;
	private final EditText mExpiryField;
	private final EditText mCv2Field;
	private TextView mHintTextView;
	private EntryCompleteListener mListener;

	public CardEntryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);

		mCardNumberField = createField(context, "Card number", 19);
		addView(mCardNumberField, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		mExpiryAndCv2Row = new LinearLayout(context);
		mExpiryAndCv2Row.setOrientation(HORIZONTAL);
		mExpiryField = createField(context, "MMYY", 4);
		mCv2Field = createField(context, "CV2", 4);
		mExpiryAndCv2Row.addView(mExpiryField, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
		mExpiryAndCv2Row.addView(mCv2Field, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
		mExpiryAndCv2Row.setVisibility(GONE);
		addView(mExpiryAndCv2Row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		mCardNumberField.addTextChangedListener(new AfterTextChanged() {
			@Override
			public void afterTextChanged(Editable s) {
				onCardNumberChanged();
			}
		});
		mExpiryField.addTextChangedListener(new AfterTextChanged() {
			@Override
			public void afterTextChanged(Editable s) {
				if (isExpiryValid()) {
					mCv2Field.requestFocus();
				}
				checkExpiryAndCv2();
			}
		});
		mCv2Field.addTextChangedListener(new AfterTextChanged() {
			@Override
			public void afterTextChanged(Editable s) {
				checkExpiryAndCv2();
			}
		});
		mCv2Field.setImeOptions(EditorInfo.IME_ACTION_DONE);
		mCv2Field.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE && mListener != null) {
					mListener.onExpiryAndCV2Entered(getCardExpiry(), getCardCV2());
					return true;
				}
				return false;
			}
		});
		mExpiryField.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN
						&& mExpiryField.getText().length() == 0) {
					returnToCardNumber();
					return true;
				}
				return false;
			}
		});
	}

	private static EditText createField(Context context, String hint, int maxLength) {
		EditText field = new EditText(context);
		field.setHint(hint);
		field.setInputType(InputType.TYPE_CLASS_NUMBER);
		field.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
		field.setSingleLine(true);
		return field;
	}

	public void setHintTextView(TextView hintTextView) {
		mHintTextView = hintTextView;
		showHint("Enter your card number");
	}

	public void setEntryCompleteListener(EntryCompleteListener listener) {
		mListener = listener;
	}

	public String getCardNumber() {
		return mCardNumberField.getText().toString();
	}

	/**
	 * As MM/YY once all four digits are in; empty while nothing has been entered.
	 */
	public String getCardExpiry() {
		String digits = mExpiryField.getText().toString();
		return digits.length() == 4 ? digits.substring(0, 2) + "/" + digits.substring(2) : digits;
	}

	public String getCardCV2() {
		return mCv2Field.getText().toString();
	}

	private void showHint(String hint) {
		if (mHintTextView != null) {
			mHintTextView.setText(hint);
		}
	}

	private void onCardNumberChanged() {
		String number = getCardNumber();
		String type = cardType(number);
		if (number.length() < expectedLength(type)) {
			showHint(type == null ? "Enter your card number" : type);
			return;
		}
		if (!passesLuhnCheck(number)) {
			mCardNumberField.setError("Check the card number");
			return;
		}
		if (mListener != null) {
			mListener.onCreditCardEntered(number);
		}
		mCardNumberField.setVisibility(GONE);
		mExpiryAndCv2Row.setVisibility(VISIBLE);
		mExpiryField.requestFocus();
		showHint((type == null ? "" : type + ": ") + "enter the expiry date (MMYY) and the "
				+ cv2Length(type) + "-digit security code");
	}

	private void returnToCardNumber() {
		mExpiryAndCv2Row.setVisibility(GONE);
		mCardNumberField.setVisibility(VISIBLE);
		mCardNumberField.requestFocus();
		mCardNumberField.setSelection(mCardNumberField.getText().length());
		showHint("Enter your card number");
		if (mListener != null) {
			mListener.onReturnToCreditCardNumberEntry();
		}
	}

	private void checkExpiryAndCv2() {
		if (isExpiryValid() && getCardCV2().length() == cv2Length(cardType(getCardNumber())) && mListener != null) {
			mListener.onExpiryAndCV2Entered(getCardExpiry(), getCardCV2());
		}
	}

	/**
	 * Four digits MMYY, a real month, and not before the current month.
	 */
	private boolean isExpiryValid() {
		String digits = mExpiryField.getText().toString();
		// Pasted text can hold other characters, such as the slash of "12/30".
		if (!digits.matches("\\d{4}")) {
			return false;
		}
		int month = Integer.parseInt(digits.substring(0, 2));
		int year = 2000 + Integer.parseInt(digits.substring(2));
		Calendar now = Calendar.getInstance();
		int thisYear = now.get(Calendar.YEAR);
		return month >= 1 && month <= 12
				&& (year > thisYear || (year == thisYear && month >= now.get(Calendar.MONTH) + 1));
	}

	/**
	 * The card scheme told by the number's first digits, or null while unknown.
	 */
	private static String cardType(String number) {
		if (number.startsWith("34") || number.startsWith("37")) {
			return "American Express";
		}
		if (number.startsWith("4")) {
			return "Visa";
		}
		if (number.length() >= 2) {
			int prefix2 = Integer.parseInt(number.substring(0, 2));
			if (prefix2 >= 51 && prefix2 <= 55) {
				return "Mastercard";
			}
			if (number.length() >= 4) {
				int prefix4 = Integer.parseInt(number.substring(0, 4));
				if (prefix4 >= 2221 && prefix4 <= 2720) {
					return "Mastercard";
				}
			}
			if (prefix2 == 50 || (prefix2 >= 56 && prefix2 <= 69)) {
				return "Maestro";
			}
		}
		return null;
	}

	private static int expectedLength(String type) {
		return "American Express".equals(type) ? 15 : 16;
	}

	private static int cv2Length(String type) {
		return "American Express".equals(type) ? 4 : 3;
	}

	private static boolean passesLuhnCheck(String number) {
		int sum = 0;
		boolean doubleDigit = false;
		for (int i = number.length() - 1; i >= 0; i--) {
			int digit = number.charAt(i) - '0';
			if (doubleDigit) {
				digit *= 2;
				if (digit > 9) {
					digit -= 9;
				}
			}
			sum += digit;
			doubleDigit = !doubleDigit;
		}
		return sum % 10 == 0;
	}

	private abstract static class AfterTextChanged implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	}
}
