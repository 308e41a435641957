/*
 * Moves input focus to the next EditText as soon as the watched field holds at least one
 * character; only onTextChanged does any work.
 */
package uk.co.beldanor.lib.tools;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class FocusForwardDelegate implements TextWatcher {

    private boolean isFromListener = false;

    private EditText mNext;

    public FocusForwardDelegate(EditText next) {
        mNext = next;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // While the flag is set, one text change is absorbed: the flag is cleared and focus stays
        // where it is.
        if (isFromListener) {
            /* Revert the flag to a 'normal' state and quit this listener
            */
            isFromListener = false;

        } else if (mNext != null && charSequence.length() >= 1) {
            mNext.requestFocus();
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

}
