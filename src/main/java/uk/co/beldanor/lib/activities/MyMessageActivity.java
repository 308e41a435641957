/*
 * Shows one stored notification message on its own screen. onCreate sets up the toolbar with a
 * tinted back arrow and marks the message named by the long "messageId" extra as read. It then
 * logs a push-opened analytics event, loads that same message and puts its text in the message
 * view. Every way out (the up arrow, the onDone handler and back) starts HomeActivity and finishes
 * this screen instead of simply popping the back stack.
 */
package uk.co.beldanor.lib.activities;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import uk.co.beldanor.lib.R;
import uk.co.beldanor.lib.activities.home.HomeActivity;
import uk.co.beldanor.lib.activities.patterns.AmberActivity;
import uk.co.beldanor.lib.app.AmberApp;
import uk.co.beldanor.lib.db.AmberDataHelper;
import uk.co.beldanor.lib.db.entities.NotificationMessage;
import uk.co.beldanor.lib.utils.Analytics;

public class MyMessageActivity extends AmberActivity {

    /**
     * Built on the application context, so a notification can open the message without an
     * Activity.
     */
    public static Intent getIntent(long dbId) {
        Intent intent = new Intent(AmberApp.getInstance(), MyMessageActivity.class);
        intent.putExtra("messageId", dbId);
        return intent;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_message);
        // Setup toolbar
        final Toolbar toolbar = findViewById(R.id.actionBar);
        setSupportActionBar(toolbar);

        // Replaces all display flags with DISPLAY_SHOW_CUSTOM, which turns the standard title off;
        // the up arrow is switched back on separately a few lines below.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.lt_custom_abs_normal);
        final Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_material);
        // SRC_ATOP tints the stock back arrow with navbar_text while keeping its shape.
        upArrow.setColorFilter(this.getResources().getColor(R.color.navbar_text), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ((TextView) findViewById(co.uk.dragon.taxis.R.id.ab_title)).setText(R.string.lb_notification);

        // Update message read status
        AmberDataHelper.updateMessageAsRead(getIntent().getLongExtra("messageId", -1));
        //Track custom event
        Analytics.logPushOpened(AmberApp.isActivityVisible());
        // Display message
        NotificationMessage message = AmberDataHelper.getMessageFromDatabase(getIntent().getLongExtra("messageId", -1));
        // Both the read-status update and this lookup fall back to id -1 when the "messageId"
        // extra is missing.
        TextView messageTxt = findViewById(R.id.message);
        messageTxt.setText(message.getMessage());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                HomeActivity.show(this);
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Public handler taking a View, with no listener set in this class; it leaves the same way as
     * back and up.
     */
    public void onDone(View v) {
        HomeActivity.show(this);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back does not just pop this screen: HomeActivity is started first, then this one is
        // finished.
        HomeActivity.show(this);
        finish();
    }
}
