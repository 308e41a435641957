/*
 * Has no layout: all work happens in onCreate, which returns result code 201 and finishes whether
 * or not the extra was present.
 */
package uk.co.beldanor.lib.activities.base;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;

/**
 * Copies the "referralCode" extra to the clipboard and finishes straight away.
 */

public class CopyToClipboardActivity extends Activity {

    public CopyToClipboardActivity() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String refCode = getIntent().getStringExtra("referralCode");
        // A missing extra leaves the clipboard untouched.
        if (refCode != null) {
            copyTextToClipboard(refCode);
        }

        setResult(201);
        finish();
    }

    private void copyTextToClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip is labelled "URL" and holds the code as plain text, replacing the current
        // primary clip.
        ClipData clip = ClipData.newPlainText("URL", text);
        clipboard.setPrimaryClip(clip);
    }
}
