/*
 * Adapts TextWatcher so that subclasses implement only onTextChanged(CharSequence), which receives
 * the current text on every change; the before and after callbacks do nothing.
 */
package com.judopay.view;

import android.text.Editable;
import android.text.TextWatcher;

public abstract class SimpleTextWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        onTextChanged(s);
    }

    protected abstract void onTextChanged(CharSequence s);

    @Override
    public void afterTextChanged(Editable s) {
    }

}
