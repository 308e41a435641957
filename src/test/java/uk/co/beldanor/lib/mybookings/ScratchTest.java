package uk.co.beldanor.lib.mybookings;

import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.SystemClock;

import org.junit.Test;

import uk.co.beldanor.lib.AppTest;
import uk.co.beldanor.lib.R;
import uk.co.beldanor.lib.activities.CompletionActivity;
import uk.co.beldanor.lib.activities.booking.BookingActivity;
import uk.co.beldanor.lib.db.DataBaseHelper;
import uk.co.beldanor.lib.db.LocationDetails;

public class ScratchTest extends AppTest {
    @Test
    public void scratch() {
        System.out.println("TIME " + System.currentTimeMillis() + " " + new java.util.Date() + " " + SystemClock.uptimeMillis());
        signIn(newPhone());
        LocationDetails place = new LocationDetails();
        place.description = "24 Queen Street, Cardiff, CF10 2BU";
        place.latitude = 51.4820;
        place.longitude = -3.1738;
        BookingActivity booking = start(BookingActivity.class, new Intent().putExtra("location_item", place));
        click(booking, R.id.btn_book);
        Intent done = nextStarted(booking, CompletionActivity.class);
        Cursor c = DataBaseHelper.getDB().query("history", null, null, null, null, null, null);
        System.out.println("HIST " + DatabaseUtils.dumpCursorToString(c));
        System.out.println("ACTIVE " + DatabaseUtils.dumpCursorToString(DataBaseHelper.getDB().query("active_booking", null, null, null, null, null, null)));
        System.out.println("TIME " + System.currentTimeMillis() + " " + new java.util.Date() + " server " + new java.util.Date(server.now()));
    }
}
