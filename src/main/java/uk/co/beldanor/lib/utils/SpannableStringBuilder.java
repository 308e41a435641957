package uk.co.beldanor.lib.utils;

import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.StyleSpan;

/**
 * A SpannableStringBuilder that appends a piece of text together with the spans covering it.
 */
public class SpannableStringBuilder extends android.text.SpannableStringBuilder {

    /**
     * Stands for bold text; each use gets a span of its own.
     */
    public static final Object BOLD_STYLE_SPAN = new Object();

    public SpannableStringBuilder(CharSequence text) {
        super(text);
    }

    /**
     * Appends the text and applies each span over exactly the appended range.
     */
    public SpannableStringBuilder appendWithSpans(CharSequence text, Object... spans) {
        int start = length();
        append(text);
        for (Object span : spans) {
            setSpan(span == BOLD_STYLE_SPAN ? new StyleSpan(Typeface.BOLD) : span, start, length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }
}
