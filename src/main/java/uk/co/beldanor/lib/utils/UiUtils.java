/*
 * Collects static helpers for an Android UI layer: dip, sp and pixel conversion, validation of
 * EditText input, date and time formatting, lookups of child views by id, soft keyboard control
 * and two exception types. Most field validators start from getValidValue, which reads an EditText
 * found by id under a parent view and either flags it and throws ValidationException or
 * substitutes "-1"; the mobile, name and email checks then apply their regex to that result.
 * formatBookingTime and formatMessageTime share formatTime, which builds a format string and fills
 * it with one Calendar, a count and a unit. Several helpers reach the application through
 * AmberApp.getInstance(), so that instance must exist when they run.
 */
package uk.co.beldanor.lib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import uk.co.beldanor.lib.R;
import uk.co.beldanor.lib.app.AmberApp;

public class UiUtils {

	private static final String TAG = UiUtils.class.getSimpleName();
	/**
	 * One or more runs of ASCII letters separated by whitespace, with optional trailing
	 * whitespace; "Ann  Lee " matches, while " Ann" and "O'Neil" do not.
	 */
	private static final String NAME_PATERN = "[a-zA-Z]+(\\s+[a-zA-Z]+)*\\s*";
	private static final String EMAIL_PATTERN = "\\b([a-zA-Z0-9%_.+\\-]+)@([a-zA-Z0-9.\\-]+?\\.[a-zA-Z]{2,6})\\b";
	// Optional leading "+", followed by 10 to 15 digits
	private static final String MOBILE_PATTERN = "\\+?[0-9]{10,15}";
	/**
	 * Every specifier reads argument 1, which must be a Calendar or date value: two-digit day,
	 * abbreviated month, four-digit year, then 24-hour hour and minute.
	 */
	public static final String DATE_DISPLAY_PATTERN = "%1$td %1$tb. %1$tY, %1$tH:%1$tM";

	/**
	 * A string of only spaces counts as a value here, unlike strIsEmpty, which trims first.
	 */
	public static String returnDefaultIfEmpty(String value, String defaultValue) {
		if (value == null || value.length() == 0) {
			return defaultValue;
		}
		return value;
	}

	/**
	 * Adding 0.5 before the int cast rounds to nearest for positive results: 3 dip at density 1.5
	 * gives 4.5 + 0.5 = 5.0, so 5 pixels.
	 */
	public static int dipToPixels(int dip, Context ctx) {
		return (int) (dip * ctx.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static float dipToPixels(float dip, Context ctx) {
		// The float version returns the exact pixel value, without rounding.
		return dip * ctx.getResources().getDisplayMetrics().density;
	}

	/**
	 * If min is greater than max, max wins: clamp(5, 10, 2) gives max(5, 10) = 10, then min(10, 2)
	 * = 2.
	 */
	public static double clamp(double input, double min, double max) {
		return Math.min(Math.max(input, min), max);
	}

	public static int pixelsToDip(int pixels, Context ctx) {
		// Rounds the same way as dipToPixels: 10 pixels at density 1.5 give 6.67 + 0.5, truncated
		// to 7.
		return (int) (pixels / ctx.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int spToPixels(int sp, Context ctx) {
		// applyDimension includes the user's font scale as well as density; the cast truncates
		// rather than rounds.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, ctx.getResources().getDisplayMetrics());
	}

	public static Drawable getTintedDrawable(Context ctx, Resources res, int resId, int colorId) {
		// mutate() gives this drawable its own state, so the colour filter does not spread to
		// other drawables loaded from the same resource.
		Drawable drawable = ContextCompat.getDrawable(ctx, resId).mutate();
		// SRC_IN keeps the drawable's alpha shape and replaces its colours with the given colour.
		drawable.setColorFilter(res.getColor(colorId), PorterDuff.Mode.SRC_IN);
		return drawable;
	}

	public static String getValidMobileNumber(View v, int resId, String error, boolean required)
			throws ValidationException {
		// Empty input is already handled here: it throws when required is false, or comes back as
		// "-1" when required is true, which then fails isMobileNumber below.
		String result = getValidValue(v, resId, error, required);

		if (!required && !isMobileNumber(result)) {
			EditText edt = (EditText) v.findViewById(resId);
			edt.requestFocus();
			edt.setError(error);
			throw new ValidationException(error);
		} else if (required && !isMobileNumber(result)) {
			result = "-1";
		}

		if (!required || isMobileNumber(result)) {
			// Each "+44" becomes "0" and any remaining "+" is dropped, so "+441234567890" comes
			// back as "01234567890".
			result = result.replace("+44", "0");
			result = result.replace("+", "");
		}
		return result;
	}

	public static String getValidName(View v, int resId, String error, boolean required) throws ValidationException {
		// The empty-field check uses this fixed message, while the error argument is shown only
		// when a non-empty value fails the name pattern.
		String nameFieldErrorMsg = AmberApp.getInstance().getString(R.string.msg_please_enter_value);
		String result = getValidValue(v, resId, nameFieldErrorMsg, required);

		if (!required && !validateName(result)) {
			EditText edt = (EditText) v.findViewById(resId);
			edt.requestFocus();
			edt.setError(error);
			throw new ValidationException(error);
		} else if (required && !validateName(result)) {
			result = "-1";
		}
		if (!required || validateName(result)) {
			// The pattern accepts trailing whitespace, so trimming here strips it from the
			// returned name; "-1" is never trimmed because it fails validateName.
			result = result.trim();
		}
		return result;
	}

	public static String getValidEmail(View v, int resId, String error, boolean required, boolean createAccount)
			throws ValidationException {
		EditText editText = (EditText) v.findViewById(resId);
		String result = editText.getText().toString();

		// With required true, an empty field returns "" instead of "-1" and no error is set.
		if (TextUtils.isEmpty(result) && required) {
			return "";
		}

		if (!required) {
			// Delegates to the four-argument overload, passing createAccount in the required
			// position, so that flag decides between throwing and returning "-1".
			return getValidEmail(v, resId, error, createAccount);
		} else {
			// Reached only with non-empty text: without createAccount a bad address marks the
			// field and throws; with createAccount it is returned as "-1".
			if (!createAccount && !validEmailAddres(result)) {
				EditText edt = (EditText) v.findViewById(resId);
				edt.requestFocus();
				edt.setError(error);
				throw new ValidationException(error);
			} else if (createAccount && !validEmailAddres(result)) {
				result = "-1";
			}
			return result;
		}
	}

	public static String getValidEmail(View v, int resId, String error, boolean required) throws ValidationException {
		String result = getValidValue(v, resId, error, required);

		// Same pattern as the other validators: required false throws on a bad address, required
		// true turns it into "-1".
		if (!required && !validEmailAddres(result)) {
			EditText edt = (EditText) v.findViewById(resId);
			edt.requestFocus();
			edt.setError(error);
			throw new ValidationException(error);
		} else if (required && !validEmailAddres(result)) {
			result = "-1";

		}
		return result;
	}

	public static String getValidValue(View v, int resId, int errorId, boolean required) throws ValidationException {
		// Resolves the error text from resources through the application instance before
		// delegating to the String overload.
		String error = AmberApp.getInstance().getString(errorId);
		return getValidValue(v, resId, error, required);
	}

	public static String getValidValue(View v, int resId, String error, boolean required) throws ValidationException {
		EditText edt = (EditText) v.findViewById(resId);
		String result = edt.getText().toString();

		// Whitespace-only text counts as empty, because strIsEmpty trims before measuring.
		if (strIsEmpty(result)) {
			if (!required) {
				edt.requestFocus();
				// An empty error leaves the field without an error marker, but focus still moves
				// and the exception is still thrown.
				if (!TextUtils.isEmpty(error)) {
					edt.setError(error);
				}
				throw new ValidationException(error);
			} else {
				result = "-1";
			}
		}
		return result;
	}

	public static boolean strIsEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean isMobileNumber(String number) {
		// String.matches needs the whole string to fit, so "+44 1234567890" fails on its space.
		return number.matches(MOBILE_PATTERN);
	}

	private static boolean validateName(String name) {
		if (name.length() < 1) {
			return false;
		}
		// The pattern is compiled anew on every call.
		Pattern pat = Pattern.compile(NAME_PATERN);
		Matcher matcher = pat.matcher(name);
		return matcher.matches();
	}

	public static boolean validEmailAddres(String email) {
		Pattern pat = Pattern.compile(EMAIL_PATTERN);
		Matcher matcher = pat.matcher(email);
		return matcher.matches();
	}

	public static boolean isFutureTime(long time) {
		Calendar pickupTime = Calendar.getInstance();
		pickupTime.setTimeInMillis(time);
		// Compares against a fresh Calendar for the current moment, so a time equal to now counts
		// as not in the future.
		return pickupTime.after(Calendar.getInstance());
	}

	/**
	 * Formatting booking time to absolute date and relative time(before/from
	 * now)
	 */
	public static String formatBookingTime(long time) {
		return formatTime(time, "Booked for ", Order.ABSOLUTE_FIRST);
	}

	/**
	 * Formatting time to relative time and absolute date
	 */
	public static String formatMessageTime(long time) {
		return formatTime(time, null, Order.RELATIVE_FIRST);
	}

	private static String formatTime(long time, String descr, Order order) {
		long duration;
		StringBuilder buf = new StringBuilder();
		// In both relative patterns %2$d is the count and %3$s the unit, matching the argument
		// order of the String.format call below.
		final String from = "%2$d %3$s from now";
		final String before = "%2$d %3$s ago";
		String unit = "";
		String dateFormat = UiUtils.DATE_DISPLAY_PATTERN;

		String timePattern = before;
		if (isFutureTime(time)) {
			timePattern = from;
		}

		if (descr != null) {
			buf.append(descr);
		}

		// For ABSOLUTE_FIRST with "Booked for " the result string is "Booked for " +
		// DATE_DISPLAY_PATTERN + " (%2$d %3$s from now)", or "ago" for a past time.
		switch (order) {
		case RELATIVE_FIRST:
			buf.append(timePattern).append(" (").append(dateFormat).append(")");
			break;
		case ABSOLUTE_FIRST:
			buf.append(dateFormat).append(" (").append(timePattern).append(")");
		}

		// Uses the absolute distance, so past and future times share the same unit rules.
		long elapsed = Math.abs(System.currentTimeMillis() - time);
		duration = TimeUnit.MILLISECONDS.toMinutes(elapsed);
		// Each step truncates: 90 minutes gives toHours = 1 and "1 hour"; 30 hours gives toDays =
		// 1 and "1 day".
		if (duration < 60) {
			unit = "minute";
		} else {
			duration = TimeUnit.MILLISECONDS.toHours(elapsed);
			if (duration < 24) {
				unit = "hour";
			} else {
				duration = TimeUnit.MILLISECONDS.toDays(elapsed);
				unit = "day";
			}
		}
		// Plural only above one, so a zero count reads "0 minute".
		unit = duration > 1 ? unit + "s" : unit;

		Calendar fBookedTime = Calendar.getInstance();
		fBookedTime.setTimeInMillis(time);
		return String.format(buf.toString(), fBookedTime, duration, unit);
	}

	/**
	 * Chooses whether formatTime puts the absolute date or the relative phrase outside the
	 * parentheses.
	 */
	enum Order {
		ABSOLUTE_FIRST, RELATIVE_FIRST
	}

	/**
	 * Gets the text of the child text view, or an empty string if the child
	 * view is not found.
	 */
	public static String getText(View view, int childId) {
		final TextView txt = (TextView) view.findViewById(childId);
		if (txt != null) {
			return txt.getText().toString();
		}
		return "";
	}

	/**
	 * Sets the text of the child text view, if the child view is found.
	 */
	public static void setText(View view, int childId, String text) {
		final TextView txt = (TextView) view.findViewById(childId);
		if (txt != null) {
			txt.setText(text);
		}
	}

	/**
	 * Sets the text of the child text view, if the child view is found.
	 */
	public static void setText(View view, int viewId, int stringId) {
		final TextView txt = (TextView) view.findViewById(viewId);
		if (txt != null) {
			txt.setText(stringId);
		}
	}

	/**
	 * A missing child is ignored, as in setText.
	 */
	public static void setViewEnabled(FrameLayout layout, int childId, boolean state) {
		View v = layout.findViewById(childId);
		if (v != null) {
			v.setEnabled(state);
		}
	}

	/**
	 * Convert date first date.
	 * 
	 * @param timestamp
	 *            the timestamp
	 * @param context
	 *            the context
	 * @return the string
	 */
	public static String convertDateFirstDate(long timestamp, Context context) {
		String dates = String.valueOf(timestamp);
		Calendar currentDate = Calendar.getInstance(Locale.ENGLISH);
		Calendar messageDate = Calendar.getInstance(Locale.ENGLISH);
		// Converting to a String and back leaves the timestamp unchanged.
		messageDate.setTimeInMillis(Long.valueOf(dates));
		String time = DateFormat.format("kk:mm", messageDate).toString();

		// Day of year together with year identifies the day; the month check adds no extra
		// condition.
		if (currentDate.get(Calendar.DAY_OF_YEAR) == messageDate.get(Calendar.DAY_OF_YEAR)
				&& currentDate.get(Calendar.YEAR) == messageDate.get(Calendar.YEAR)
				&& currentDate.get(Calendar.MONTH) == messageDate.get(Calendar.MONTH)) {
			return "Today" + " " + time;
		} else {
			// The date_format string resource picks the order: "us" gives month first, any other
			// value gives day first.
			if ((context.getString(R.string.date_format)).equals("us")) {
				return DateFormat.format("MM/dd/yyyy", messageDate).toString() + " " + time;
			} else {
				return DateFormat.format("dd/MM/yyyy", messageDate).toString() + " " + time;
			}
		}
	}

	/**
	 * Convert date.
	 * 
	 * @param timestamp
	 *            the timestamp
	 * @param context
	 *            the context
	 * @return the string
	 */
	public static String convertDate(long timestamp, Context context) {
		String dates = String.valueOf(timestamp);
		Calendar currentDate = Calendar.getInstance(Locale.ENGLISH);
		Calendar messageDate = Calendar.getInstance(Locale.ENGLISH);
		messageDate.setTimeInMillis(Long.valueOf(dates));
		String time = DateFormat.format("kk:mm", messageDate).toString();

		if (currentDate.get(Calendar.DAY_OF_YEAR) == messageDate.get(Calendar.DAY_OF_YEAR)
				&& currentDate.get(Calendar.YEAR) == messageDate.get(Calendar.YEAR)
				&& currentDate.get(Calendar.MONTH) == messageDate.get(Calendar.MONTH)) {
			// Same day test and date formats as convertDateFirstDate, but the time comes before
			// the date or "Today".
			return time + " " + "Today";
		} else {
			if ((context.getString(R.string.date_format)).equals("us")) {
				return time + " " + DateFormat.format("MM/dd/yyyy", messageDate).toString();
			} else {
				return time + " " + DateFormat.format("dd/MM/yyyy", messageDate).toString();
			}
		}
	}

	/**
	 * Convert date No time.
	 * 
	 * @param timestamp
	 *            the timestamp
	 * @param context
	 *            the context
	 * @return the string
	 */
	public static String convertDateNoTime(long timestamp, Context context) {
		String dates = String.valueOf(timestamp);
		Calendar currentDate = Calendar.getInstance(Locale.ENGLISH);
		Calendar messageDate = Calendar.getInstance(Locale.ENGLISH);
		messageDate.setTimeInMillis(Long.valueOf(dates));
		String time = DateFormat.format("kk:mm", messageDate).toString();

		if (currentDate.get(Calendar.DAY_OF_YEAR) == messageDate.get(Calendar.DAY_OF_YEAR)
				&& currentDate.get(Calendar.YEAR) == messageDate.get(Calendar.YEAR)
				&& currentDate.get(Calendar.MONTH) == messageDate.get(Calendar.MONTH)) {
			// Returns lowercase "today" and a date without the time.
			return "today";
		} else {
			if ((context.getString(R.string.date_format)).equals("us")) {
				return DateFormat.format("MM/dd/yyyy", messageDate).toString();
			} else {
				return DateFormat.format("dd/MM/yyyy", messageDate).toString();
			}
		}
	}

	public static String capitalize(String subject) {
		// The cast passes null rather than an empty array, which selects whitespace as the
		// delimiter; an empty array would make capitalize return the input unchanged.
		return capitalize(subject, (char[]) null);
	}

	public static String capitalize(String subject, char... delimiters) {
		final int delimLen = (delimiters == null ? -1 : delimiters.length);
		if (TextUtils.isEmpty(subject) || delimLen == 0) {
			return subject;
		}
		final char[] buffer = subject.toCharArray();
		boolean capitalizeNext = true;
		// Only the first character after each run of delimiters changes: with '-' as the
		// delimiter, "hello world-x" becomes "Hello world-X"; with whitespace it becomes "Hello
		// World-x".
		for (int i = 0; i < buffer.length; i++) {
			final char ch = buffer[i];
			if (isDelimiter(ch, delimiters)) {
				capitalizeNext = true;
			} else if (capitalizeNext) {
				buffer[i] = Character.toTitleCase(ch);
				capitalizeNext = false;
			}
		}
		return new String(buffer);
	}

	/**
	 * Is delimiter.
	 * 
	 * @param ch
	 *            the ch
	 * @param delimiters
	 *            the delimiters
	 * @return true, if successful
	 */
	private static boolean isDelimiter(char ch, char[] delimiters) {
		// Null delimiters mean any whitespace character separates words.
		if (delimiters == null) {
			return Character.isWhitespace(ch);
		}
		for (char delimiter : delimiters) {
			if (ch == delimiter) {
				return true;
			}
		}
		return false;
	}

	public static String convertTimeToLondonTime(Calendar calendar) {
		final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Formats in Europe/London whatever the device time zone; the other two formatters use the
		// device default zone.
		sdf.setTimeZone(TimeZone.getTimeZone("Europe/London"));
		Log.d(TAG, "London time: " + sdf.format(calendar.getTime()));
		return sdf.format(calendar.getTime());
	}

	public static String convertTimeToString(Calendar calendar) {
		final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Log.d(TAG, "Local time: " + sdf.format(calendar.getTime()));
		return sdf.format(calendar.getTime());
	}

	public static String convertTimeMilisToString(long milis) {
		final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date resultdate = new Date(milis);
		return sdf.format(resultdate);
	}

	public static void hideSoftKeyboard(EditText editText) {
		AmberApp app = AmberApp.getInstance();
		// Uses the application instance rather than the EditText's own context to obtain the input
		// method service.
		InputMethodManager imm = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	public static void showSoftKeyboard(EditText editText) {
		AmberApp app = AmberApp.getInstance();
		InputMethodManager imm = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
	}

	public static boolean isIntentFromHistory(Intent intent) {
		// Tests the single flag bit, so other flags on the intent do not affect the result.
		return (intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY;
	}

	public static void setTextColor(View view, int childId, int color) {
		View v = view.findViewById(childId);
		// The instanceof test also returns early when no child with that id exists.
		if (!(v instanceof TextView)) {
			return;
		}
		( (TextView)v ).setTextColor(color);
	}

	public static int toPixels(Context context, float dp) {
		DisplayMetrics metrics = new DisplayMetrics();
		( (WindowManager)context.getSystemService(Context.WINDOW_SERVICE) )
		.getDefaultDisplay().getMetrics(metrics);
		// densityDpi / 160 equals the display density, but the result is truncated, not rounded: 3
		// dp at 240 dpi gives 4.5, so 4, where dipToPixels gives 5.
		float density = metrics.densityDpi / 160f;
		return (int)( dp * density );
	}

	/**
	 * Sets MIUI Status Bar darkmode.
	 * @param activity
	 * @param enabled turn the darkmode on or off
	 * @return true if Miui, else false
	 */
	public static boolean setMiuiStatusBarDarkMode(Activity activity, boolean enabled) {

		Class<? extends Window> clazz = activity.getWindow().getClass();

		try {
			int darkModeFlag;
			// Looks up the class and its flag by name; on devices without it the lookup throws and
			// the method returns false.
			Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
			Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
			// The field is static, so the object passed to getInt is ignored.
			darkModeFlag = field.getInt(layoutParams);

			Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
			if (enabled) {
				// setExtraFlags takes a value and a mask: enabling sets the dark mode bit, while
				// passing 0 with the same mask clears it.
				extraFlagField.invoke(activity.getWindow(), darkModeFlag, darkModeFlag);
			} else {
				extraFlagField.invoke(activity.getWindow(), 0, darkModeFlag);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static void hideKeyboard(Activity activity) {
		InputMethodManager manager
				= (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
		View v = activity.getCurrentFocus();
		if (v == null) {
			// When nothing has focus, a new View stands in so there is a non-null view to ask for
			// a window token.
			v = new View(activity);
		}
		manager.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	/**
	 * Linearly maps x from the range [inMin, inMax] to the range [outMin, outMax].
	 */
	public static double mapValueFromRangeToRange(double x, double inMin, double inMax, double outMin, double outMax)
	{
		// For x = 5 in [0, 10] mapped to [100, 200], the result is 100 + 0.5 * 100 = 150; x
		// outside the input range maps outside the output range, and equal inMin and inMax give
		// infinity or NaN instead of an exception.
		return outMin + ((x - inMin) / (inMax-inMin)) * (outMax-outMin);
	}

	/**
	 * Checked exception carrying the same text the validators set as the field's error before
	 * throwing.
	 */
	public static class ValidationException extends Exception {

		private static final long serialVersionUID = -6996044615422030120L;

		public ValidationException(String detailMessage) {
			super(detailMessage);
		}
	}

	/**
	 * Exception thrown when a destination is required before the next step the user would like to take
	 */
	public static class DestinationRequiredException extends Exception {

		public DestinationRequiredException() {
			super();
		}

		public DestinationRequiredException(String detailMessage) {
			super(detailMessage);
		}
	}
}
