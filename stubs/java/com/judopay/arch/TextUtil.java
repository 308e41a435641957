// Stand-in for the card-payment SDK's TextUtil: text helpers.
package com.judopay.arch;

public final class TextUtil {

    private TextUtil() {
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
