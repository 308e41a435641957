/*
 * An EditText used as one box of a passcode row, linked to another box through next. It wraps the
 * keyboard's input connection so that a backspace pressed while this box is empty moves focus to
 * next. This works whether the keyboard sends a delete key event or a one-character delete
 * request.
 */
package uk.co.beldanor.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

public class PasscodeEditText extends EditText {
    /**
     * This is the box that gets focus on backspace when this one is empty; null turns the jump
     * off.
     */
    public PasscodeEditText next;


    public PasscodeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PasscodeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PasscodeEditText(Context context) {
        super(context);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // The wrapper forwards everything to the connection EditText would have used and
        // intercepts only the two methods below.
        return new PasscodeInputConnection(super.onCreateInputConnection(outAttrs), true);
    }

    private class PasscodeInputConnection extends InputConnectionWrapper {

        public PasscodeInputConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            // Backspace on an empty field moves focus to the next field
            if (event.getAction() == KeyEvent.ACTION_DOWN
                    && event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                // getText is the enclosing field's text. Focus moves first, and the key is still
                // passed to the wrapped connection afterwards.
                if (next != null && getText().toString().isEmpty()) {
                    next.requestFocus();
                }
            }
            return super.sendKeyEvent(event);
        }

        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            // Some keyboards send a delete instead of a backspace key event
            if (beforeLength == 1 && afterLength == 0) {
                // The && means the up event is sent only if the down event was accepted.
                return sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
                        && sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
            }

            return super.deleteSurroundingText(beforeLength, afterLength);
        }
    }
}
