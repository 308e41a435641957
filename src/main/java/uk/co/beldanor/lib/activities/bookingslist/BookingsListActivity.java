/*
 * Screen that lists locally stored bookings and lets the user cancel or delete one through a
 * contextual action mode. A long press selects a row into mSelected and opens the action mode; its
 * Delete item asks for confirmation, then deleteSelectedBookings either starts a server cancel,
 * offers a delete-only dialog, or deletes from the local history. A server cancel goes through
 * BookingsListPresenter, which reports back via onCancelBookingSuccess, onCancelBookingFailure or
 * showNoInternetConnection. While a request is pending, a locker view covers the screen. Each
 * database change is followed by mCursor.requery() so the list redraws.
 */
package uk.co.beldanor.lib.activities.bookingslist;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.testflightapp.lib.TestFlight;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Named;

import uk.co.beldanor.lib.R;
import uk.co.beldanor.lib.activities.ErrorActivity;
import uk.co.beldanor.lib.activities.bookingdetails.MyBookingActivity;
import uk.co.beldanor.lib.activities.home.HomeActivity;
import uk.co.beldanor.lib.activities.patterns.AmberListActivity;
import uk.co.beldanor.lib.adapters.BookingsHistoryAdapter;
import uk.co.beldanor.lib.apimobitexi.ApiMobitexiService;
import uk.co.beldanor.lib.apimobitexi.booking.BookingCancelResponseBody;
import uk.co.beldanor.lib.app.AmberApp;
import uk.co.beldanor.lib.app.Settings;
import uk.co.beldanor.lib.db.AmberDataHelper;
import uk.co.beldanor.lib.db.DataBaseHelper;
import uk.co.beldanor.lib.db.entities.Booking;
import uk.co.beldanor.lib.di.components.ActivityComponent;
import uk.co.beldanor.lib.di.components.DaggerActivityComponent;
import uk.co.beldanor.lib.di.module.ActivityModule;
import uk.co.beldanor.lib.utils.Analytics;
import uk.co.beldanor.lib.view.drawer.DrawerHelper;

public class BookingsListActivity extends AmberListActivity
        implements BookingsListContract.View,
        AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener {

    @Inject
    @Named("LegacyRetrofit")
    ApiMobitexiService mApiService;

    @Inject
    Settings mSettings;

    /**
     * Attached in onCreate after injection and detached in onDestroy, which cancels any pending
     * cancel request.
     */
    @Inject
    BookingsListPresenter mPresenter;

    ActivityComponent component;

    /**
     * Cursor over the whole history table that backs the list adapter; it is requeried after every
     * database change instead of being replaced.
     */
    private Cursor mCursor;
    private ListView mListView;

    private View mViewLocker;

    /**
     * Id of the booking awaiting cancellation, with -1 meaning none; cancelBooking does nothing
     * while it is -1.
     */
    private long cancelledId = -1;

    /**
     * The booking passed to the presenter, kept so that onCancelBookingSuccess can mark the same
     * row as cancelled.
     */
    private Booking cancelBooking;

    /**
     * Non-null only while the contextual action mode is shown; onDestroyActionMode resets it to
     * null.
     */
    ActionMode mMode;

    /**
     * Ids of the selected rows; the same set is handed to the list adapter, and finishing the
     * action mode clears it.
     */
    private Set<Long> mSelected = new HashSet<Long>();

    public static void show(Activity activity) {
        Intent bookingsIntent = new Intent(activity, BookingsListActivity.class);
        activity.startActivity(bookingsIntent);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before super.onCreate and setContentView add any
        // content, otherwise the platform throws.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.actv_my_bookings);
        // The component is built and injected before attachView, because mPresenter is only
        // assigned by injection.
        component = DaggerActivityComponent.builder()
                .appComponent(AmberApp.getInstance().getComponent())
                .activityModule(new ActivityModule(this))
                .build();
        component.inject(this);

        mPresenter.attachView(this);

        setSupportProgressBarIndeterminateVisibility(Boolean.FALSE);

        Toolbar toolbar = (Toolbar) findViewById(R.id.actionBar);
        setSupportActionBar(toolbar);
        DrawerHelper dh = new DrawerHelper(this, getSupportActionBar(), toolbar);
        dh.setTitle(R.string.my_bookings_lowercase);

        mListView = getListView();
        initListView();
        initiLockerView();
        Analytics.logEvent("RECENT_BOOKINGS_VIEWED");

        // setStatusBarColor exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //set color to statusbar
            getWindow().setStatusBarColor(getResources().getColor(R.color.actionbar_overlay));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.detachView();
    }

    private void initiLockerView() {
        mViewLocker = findViewById(R.id.view_lock);
        // The empty listener makes the overlay clickable, so while it is visible it absorbs taps
        // meant for the list underneath.
        mViewLocker.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * For each selected id, the booking is loaded and put into one of three cases: cancellable
     * bookings get a cancel confirmation dialog, live non-cancelled bookings get a delete-only
     * dialog, and all others are removed from history at once with a toast. The dialogs answer
     * later, so their own handlers requery the cursor.
     */
    private void deleteSelectedBookings(int strId) {
        for (Iterator<Long> iter = mSelected.iterator(); iter.hasNext(); ) {
            long id = iter.next();

            Booking b = AmberDataHelper.getBookingFromDataBase(id);
            long time = b.bookingTime;
            boolean isCanceled = b.isCanceled;

            boolean isCancellationPossible = true;
            // When the tip_driver string resource reads true (case-insensitive), cancelling also
            // requires status 0, 1 or 2; for example status 3 leaves only the delete paths.
            if (Boolean.valueOf(AmberApp.getInstance().getString(R.string.tip_driver))) {
                isCancellationPossible = b.status >= 0 && b.status < 3;
            }

            if (Booking.isCancelAllowed(time, isCanceled) && isCancellationPossible) {
                // The id is recorded before the dialog opens, because cancelBooking later checks
                // that it is not -1.
                cancelledId = b._id;
                showCancelConfirmDialog(R.string.dlg_title_cancel_booking, R.string.msg_your_booking_will_be_cancelled, b);
            } else if (!isCanceled && Booking.inLiveInterval(time)) {

                TestFlight.log("Live interval");

                showDeleteOnlyConfirmDialog(R.string.lb_cannot_cancel, R.string.msg_cannot_cancel, id);
            } else {
                TestFlight.log("Simple delete");

                AmberDataHelper.deleteBookingFromHistory(id);
                Toast.makeText(this, R.string.msg_booking_has_been_deleted, Toast.LENGTH_SHORT).show();
            }

        }

        mCursor.requery();

    }

    private void showDeleteOnlyConfirmDialog(int titleId, int messageId, final long bookingId) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this, R.style.WhiteBackgroundDialog);
        builder.setTitle(titleId)
                .setMessage(messageId)
                .setCancelable(true);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Deletes the booking from both the history and the active records, then requeries
                // so the row disappears.
                AmberDataHelper.deleteBookingFromHistoryKeepActive(bookingId);
                AmberDataHelper.deleteActiveBooking(bookingId);
                mCursor.requery();
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Confirming sends the cancel request for this booking. Declining resets cancelledId to -1, so
     * a stale id cannot trigger a later cancel.
     */
    private void showCancelConfirmDialog(int titleId, int messageId, final Booking booking) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this, R.style.WhiteBackgroundDialog);
        builder.setTitle(titleId)
                .setMessage(messageId)
                .setCancelable(true);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                TestFlight.log("CancelAllowed");
                cancelBooking(booking);
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cancelledId = -1;
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void showConfirmDialog(String lbTitle, String lbMessage) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this, R.style.WhiteBackgroundDialog);
        builder.setTitle(lbTitle)
                .setMessage(lbMessage)
                .setCancelable(true);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Deletion runs before mMode.finish() because finishing the action mode clears
                // mSelected, which deleteSelectedBookings iterates.
                deleteSelectedBookings(R.string.msg_deleted_booking);
                if (mMode != null) {

                    mMode.finish();
                }
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void initListView() {
        // All columns of the history table, ordered by isCanceled ascending and then newest
        // bookingTime first within each isCanceled value.
        mCursor = DataBaseHelper.getDB().query("history",
                null,
                null,
                null,
                null,
                null,
                "isCanceled, bookingTime DESC");
        ListAdapter adapter = new BookingsHistoryAdapter(this, mCursor, true, mSelected, this);

        mListView.setAdapter(adapter);
        // The activity takes over the cursor's lifecycle, which keeps the later requery() calls on
        // the same cursor valid.
        startManagingCursor(mCursor);
        mListView.setOnItemLongClickListener(this);

        mListView.setOnItemClickListener(this);
    }

    public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
        // A long press drops any pending cancel id and resets the selection, so the pressed row
        // becomes the only selected item.
        cancelledId = -1;
        mListView.invalidateViews();


        mSelected.clear();
        if (mSelected.isEmpty()) {
            mSelected.add(id);
            v.setBackgroundResource(R.drawable.lv_item_selected);

            if (mSelected.size() == 0) {
                mMode.finish();
            } else {
                if (mMode != null) {
                    mMode.invalidate();
                } else {
                    // The first long press starts the action mode; while it is open, later long
                    // presses only invalidate it so its title is refreshed.
                    mMode = startSupportActionMode(new AnActionModeOfEpicProportions());
                }
            }
        } else {
            Toast.makeText(this, R.string.msg_only_one, Toast.LENGTH_SHORT).show();
        }


        return true;
    }

    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        if (position >= 0) {
            // The id is read from the adapter at the clicked position and used to load the booking
            // that MyBookingActivity shows.
            long bookingId = mListView.getAdapter().getItemId(position);
            Booking b = AmberDataHelper.getBookingFromDataBase(bookingId);
            MyBookingActivity.show(this, b);
        }
    }

    /**
     * Returns silently unless cancelledId was set by deleteSelectedBookings. Otherwise it locks
     * the UI behind the overlay and shows progress until a presenter callback unlocks it.
     */
    public void cancelBooking(Booking b) {
        if (cancelledId != -1) {
            cancelBooking = b;
            setUiEnabled(false);
            setSupportProgress(10000);
            setSupportProgressBarIndeterminateVisibility(true);

            mPresenter.cancelBooking(cancelBooking);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the normal back handling, the home screen is brought to the front.
        HomeActivity.showOnTop(this);
    }

    @Override
    public void onCancelBookingSuccess(BookingCancelResponseBody response) {
        // Marks the stored booking as cancelled, unlocks the UI, removes the cancelledId entry
        // from history, and only then resets cancelledId, since the deletion reads it.
        AmberDataHelper.markBookingCanceled(cancelBooking._id);
        Analytics.logEvent("BOOKING_CANCELLED");
        setSupportProgressBarIndeterminateVisibility(Boolean.FALSE);
        setUiEnabled(true);
        AmberDataHelper.deleteBookingFromHistory(cancelledId);
        mCursor.requery();
        cancelledId = -1;
        showDialog(R.string.title_booking_cancelled, R.string.msg_your_booking_has_been_cancelled);
    }

    @Override
    public void onCancelBookingFailure(BookingCancelResponseBody response) {

        // On failure the locker view is hidden and cancelledId is kept; the error screen is
        // shown instead.
        setSupportProgressBarIndeterminateVisibility(Boolean.FALSE);
        setUiEnabled(true);
        ErrorActivity.show(BookingsListActivity.this, getString(R.string.smth_wrong), true, false);

    }

    @Override
    public void showNoInternetConnection() {
        // The spinner and overlay are cleared before the base class handles the message, so the
        // screen is usable again.
        setSupportProgressBarIndeterminateVisibility(Boolean.FALSE);
        setUiEnabled(true);
        super.showNoInternetConnection();
    }

    /**
     * true hides the locker overlay and false shows it, blocking input while a request runs.
     */
    private void setUiEnabled(boolean enabled) {
        if (enabled) {
            mViewLocker.setVisibility(View.GONE);
        } else {
            mViewLocker.setVisibility(View.VISIBLE);
        }
    }

    private void showDialog(int titleId, int messageId) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this, R.style.WhiteBackgroundDialog);
        builder.setTitle(titleId).setMessage(messageId)
                .setCancelable(true);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }

        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }


    ////////////////////////////////////////////////////////////////////////////
    // Contextual action mode (CAB)
    ////////////////////////////////////////////////////////////////////////////
    private final class AnActionModeOfEpicProportions implements
            ActionMode.Callback {
        /**
         * Invoked whenever the action mode is shown. This is invoked immediately after
         * onCreateActionMode
         */
        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // The title shows the selection size, for example "1 Selected"; returning false tells
            // the framework the menu itself was not changed.
            mode.setTitle(mSelected.size() + " Selected");
            return false;
        }

        /**
         * Called when the user selects a contextual menu item
         */
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

            // The item is matched by its title text, which must equal the "Delete" label added in
            // onCreateActionMode.
            if (item.getTitle().equals("Delete")) {
                String ss = "booking";
                // The word is pluralised only for more than one item, for example 1 gives
                // "booking" and 2 gives "bookings", and it is formatted into the message along
                // with the count.
                if (mSelected.size() > 1) {
                    ss += "s";
                }
                String titleText = getString(R.string.lb_delete_now);
                String bodyText = String.format(getString(R.string.msg_deleting_recent_booking), mSelected.size(), ss);
                showConfirmDialog(titleText, bodyText);

            } else {
                Toast.makeText(BookingsListActivity.this, "Got click: " + item, Toast.LENGTH_SHORT).show();
            }
            return true;
        }

        /**
         * Called when the user exits the action mode
         */
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Clearing the set and redrawing the rows removes the highlight, and nulling mMode
            // makes the next long press start a fresh action mode.
            mSelected.clear();
            mListView.invalidateViews();
            mMode = null;
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // The single Delete item is shown in the bar when space allows, otherwise in the
            // overflow menu.
            MenuItem deleteItem = menu.add("Delete");
            deleteItem.setIcon(R.drawable.ic_delete);
            deleteItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            return true;
        }

    }

}
