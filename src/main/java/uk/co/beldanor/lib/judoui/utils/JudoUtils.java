package uk.co.beldanor.lib.judoui.utils;

import android.content.Intent;

/**
 * Helpers for the card screens' results.
 */
public class JudoUtils {

	public static final String JUDO_ERROR_MESSAGE = "JudoErrorMessage";
	public static final String JUDO_ERROR_EXCEPTION = "JudoErrorException";

	/**
	 * Result data for a failed card step: the message and the exception behind it.
	 */
	public static Intent createErrorIntent(String message, Throwable throwable) {
		Intent intent = new Intent();
		intent.putExtra(JUDO_ERROR_MESSAGE, message);
		intent.putExtra(JUDO_ERROR_EXCEPTION, throwable);
		return intent;
	}
}
