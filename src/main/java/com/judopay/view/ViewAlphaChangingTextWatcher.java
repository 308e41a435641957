/*
 * Listens for focus changes and sets the linked view's opacity: fully opaque when the watched
 * EditText gains focus, half opacity when it loses focus while empty, and unchanged when it loses
 * focus with text in it.
 */
package com.judopay.view;

import android.view.View;
import android.widget.EditText;

import com.judopay.arch.TextUtil;

class ViewAlphaChangingTextWatcher implements View.OnFocusChangeListener {

    private final EditText editText;
    private final View view;

    public ViewAlphaChangingTextWatcher(EditText editText, View view) {
        this.editText = editText;
        this.view = view;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            view.setAlpha(1f);
        }
        else if (TextUtil.isEmpty(editText.getText())) {
            view.setAlpha(0.5f);
        }
    }

}
