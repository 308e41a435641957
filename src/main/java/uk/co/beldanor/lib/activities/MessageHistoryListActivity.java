package uk.co.beldanor.lib.activities;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import java.util.HashSet;

import uk.co.beldanor.lib.R;
import uk.co.beldanor.lib.activities.home.HomeActivity;
import uk.co.beldanor.lib.activities.patterns.AmberListActivity;
import uk.co.beldanor.lib.adapters.MessageCursorAdapter;
import uk.co.beldanor.lib.db.AmberDataHelper;
import uk.co.beldanor.lib.db.DataBaseHelper;
import uk.co.beldanor.lib.utils.Analytics;
import uk.co.beldanor.lib.view.drawer.DrawerHelper;

/**
 * Lists the stored messages, newest first and unread in bold; a tap opens the message, which marks
 * it read, or the receipt of a message with an amount.
 */
public class MessageHistoryListActivity extends AmberListActivity {

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, MessageHistoryListActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actv_message_history);

        Toolbar toolbar = (Toolbar) findViewById(R.id.actionBar);
        setSupportActionBar(toolbar);
        new DrawerHelper(this, getSupportActionBar(), toolbar).setTitle(R.string.message_history);

        // A managed cursor is requeried on restart, so a message read meanwhile loses its bold.
        Cursor cursor = DataBaseHelper.getDB().query("message_history", null, null, null, null, null, "received_time DESC");
        startManagingCursor(cursor);
        getListView().setAdapter(new MessageCursorAdapter(this, cursor, true, new HashSet<Long>()));
        Analytics.logEvent("INBOX_VIEWED");
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // As its notification does, a message with an amount opens as a receipt.
        startActivity(AmberDataHelper.getMessageFromDatabase(id).getAmount() == null ? MyMessageActivity.getIntent(id) : ReceiptActivity.getIntent(id));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        HomeActivity.showOnTop(this);
    }
}
