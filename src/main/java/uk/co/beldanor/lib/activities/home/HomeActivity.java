/*
 * Home screen that lists saved pickup locations and shows an estimated wait time on a countdown
 * wheel. onCreate injects the presenter and, when Play services are available, builds a location
 * client; onStart connects it, and onConnected stores the last fix, starts a 30-second loop that
 * asks the presenter for zone info, and reloads the list sorted by distance. The presenter's
 * answer arrives in onZoneInfoCallSuccess, which either fixes the wheel on the wait time or
 * switches to the plain wait text through taxiASAP. Long-pressing rows builds a selection that an
 * action mode can delete, and an empty list sends the user straight to SearchActivity.
 */
package uk.co.beldanor.lib.activities.home;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;

import org.json.JSONObject;

import uk.co.beldanor.lib.R;
import uk.co.beldanor.lib.activities.booking.BookingActivity;
import uk.co.beldanor.lib.activities.patterns.AmberListActivity;
import uk.co.beldanor.lib.activities.search.SearchActivity;
import uk.co.beldanor.lib.adapters.LocationCursorAdapter;
import uk.co.beldanor.lib.apimobitexi.zone.ZoneInfoResponseBody;
import uk.co.beldanor.lib.app.AmberApp;
import uk.co.beldanor.lib.app.Settings;
import uk.co.beldanor.lib.db.AmberDataHelper;
import uk.co.beldanor.lib.db.DataBaseHelper;
import uk.co.beldanor.lib.db.LocationDetails;
import uk.co.beldanor.lib.db.entities.Card;
import uk.co.beldanor.lib.di.components.ActivityComponent;
import uk.co.beldanor.lib.di.components.DaggerActivityComponent;
import uk.co.beldanor.lib.di.module.ActivityModule;
import uk.co.beldanor.lib.domain.CardsDatabase;
import uk.co.beldanor.lib.utils.DevUtils;
import uk.co.beldanor.lib.utils.UiUtils;
import uk.co.beldanor.lib.utils.ZoneInfo;
import uk.co.beldanor.lib.view.CardExpiredDialog;
import uk.co.beldanor.lib.view.drawer.DrawerHelper;
import uk.co.beldanor.lib.view.progresswheel.ProgressWheel;

/**
 * Implements both Google API connection callbacks and both list click listeners itself, so all of
 * those events come back into this class.
 */
public class HomeActivity extends AmberListActivity implements
        AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, HomeContract.View {
    private static final String LOG_TAG = HomeActivity.class.getSimpleName();
    @Inject
    CardsDatabase cardsDatabase;
    ActionMode mMode;
    ActivityComponent component;
    /**
     * Ids of cards whose expiry dialog has already been shown here, so the dismiss handler in
     * cardExpired never shows the same card twice.
     */
    ArrayList<Long> expiredCards = new ArrayList<>();
    @Inject
    Settings mSettings;
    public TextView lyWait;
    /**
     * Delay in milliseconds between zone-info requests posted by mTimerRefresh.
     */
    private static final long REFRESH_TIME = 30000;
    /**
     * Static, so the countdown position is shared by every instance and survives recreation;
     * updateTimeTask shows 99 down to 1 and then wraps back to 99.
     */
    private static int sMinCounter = 99;
    private static final int MESSAGE_LIST_LOADER_ID = 1235;
    private int timesToBeCompleted = 0;
    private final static double MOBITEXI_LAT_LNG_TRANSFORM = 60 * 60 * 1E3;
    private LocationCursorAdapter mAdapter;
    public RelativeLayout lyAnc;
    protected Location mLastLocation;
    private ListView mListView;
    /**
     * Row ids of long-pressed list items; the same set is handed to LocationCursorAdapter and is
     * emptied when the action mode closes.
     */
    private Set<Long> mSelected = new HashSet<Long>();
    private Cursor mCursor;
    /**
     * Android stuff.
     */
    private ProgressWheel mTimer;
    private AsyncTask<HashMap<String, String>, String, JSONObject> mZoneInfoTask;
    /**
     * Represents the zone info received for the current location.
     */
    public ZoneInfo mZoneInfo;
    /**
     * Android stuff.
     */
    private Context context;
    private Location location;
    /**
     * Represents a geographical location.
     */
    private LocationDetails mLocationDetails;
    private ProgressDialog barProgressDialog;
    /**
     * Drives the wheel countdown through updateTimeTask.
     */
    private Handler mHandler = new Handler();
    /**
     * Carries only the zone-info refresh loop, so onPause and onDestroy can clear it without
     * touching the wheel handler.
     */
    private Handler mHandlerTimer = new Handler();
    protected GoogleApiClient mGoogleApiClient;
    @Inject
    HomePresenter presenter;
    /**
     * Updates the countdown wheel.
     */
    private Runnable updateTimeTask = new Runnable() {
        // Runs every 10 ms once posted and keeps rescheduling itself until stopTimerAnimation
        // removes it. Example: with sMinCounter at 1 it shows 1 and leaves 0, so the next run
        // resets to 99 before showing it.
        public void run() {
            if (sMinCounter <= 0) {
                sMinCounter = 99;
            }
            int counter = sMinCounter--;

            mTimer.setText(String.valueOf(counter));
            mTimer.incrementProgress();

            mHandler.postDelayed(this, 10);
        }
    };
    /**
     * Make a call to get new updates
     */
    private Runnable mTimerRefresh = new Runnable() {
        public void run() {
            // Needs mLocationDetails set; onConnected fills it before posting this, and onResume
            // posts only when it is non-null.
            presenter.zoneInfoTask(String.valueOf(mLocationDetails.latitude),
                    String.valueOf(mLocationDetails.longitude));

            // Repeats every 30000 ms until onPause or onDestroy clears it; onResume posts it again.
            mHandlerTimer.postDelayed(this, REFRESH_TIME); // Every 30 seconds
        }

    };

    /**
     * Only builds the client; onStart connects it and onConnected receives the result.
     */
    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).addApi(LocationServices.API).build();
    }

    /**
     * Opens the home screen from another activity with a fade instead of the default transition.
     */
    public static void show(Activity activity) {
        Intent intent = new Intent(activity, HomeActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP reuses a home screen already in the task and closes the activities
     * above it, rather than stacking a new copy.
     */
    public static void showOnTop(Context context) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actv_home);

        component = DaggerActivityComponent
                .builder()
                .appComponent(AmberApp.getInstance().getComponent())
                .activityModule(new ActivityModule(this))
                .build();

        // Injection must come before attachView, since presenter is null until this line runs.
        component.inject(this);

        presenter.attachView(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.actionBar);
        setSupportActionBar(toolbar);
        DrawerHelper drawerHelper = new DrawerHelper(this, getSupportActionBar(), toolbar);
        drawerHelper.setTitle(R.string.navigation_title);
        mTimer = (ProgressWheel) findViewById(R.id.timer_average_wait);
        customizeTimer();
        context = getApplicationContext();

        mListView = getListView();

        lyAnc = (RelativeLayout) findViewById(R.id.ly_picker_bar);
        lyWait = (TextView) findViewById(R.id.ly_wait);

        barProgressDialog = new ProgressDialog(HomeActivity.this);

        Animation beating = AnimationUtils.loadAnimation(this, R.anim.beating);
        mTimer.startAnimation(beating);

        // With Play services the list is first loaded without a fix (ordered by use count) and
        // reloaded by distance once onConnected runs; without them the wheel area is replaced by
        // the wait text and the list stays ordered by use count.
        if (DevUtils.checkPlayServices(context, this)) {
            updateLocations();
            buildGoogleApiClient();
        } else {
            taxiASAP();
            initListView();
        }

        // A card passed under "expired" gets its dialog at once; goStartBooking forwards the same
        // extra when the list is empty.
        Card expiredCard = getIntent().getParcelableExtra("expired");

        if (expiredCard != null) {
            cardExpired(expiredCard);
        }
        //set statusbar color for lolipop
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // change the color
            window.setStatusBarColor(getResources().getColor(R.color.actionbar_overlay));
        }
    }

    private void customizeTimer() {
        mTimer.setTextColor(getResources().getColor(R.color.home_wheel_text));
        mTimer.setTextSize(UiUtils.spToPixels(25, this));
        mTimer.setRimColor(getResources().getColor(R.color.text_light_gray));
        mTimer.setRimWidth(UiUtils.dipToPixels(1, this));
        mTimer.setBarColor(getResources().getColor(R.color.home_wheel_line));
        mTimer.setBarLength(UiUtils.dipToPixels(60, this));
        mTimer.setBarWidth(UiUtils.dipToPixels(2, this));
    }

    public void cardExpired(final Card card) {
        // Cards this check flags get no dialog and are not recorded in expiredCards.
        if (card.shouldBeDeletedDueToMinimumRegisteredOnVersion(this)) {
            return;
        }
        expiredCards.add(card._id);

        CardExpiredDialog cardExpiredDialog = new CardExpiredDialog(HomeActivity.this, card);
        cardExpiredDialog.show();
        // When the dialog closes, the first other expired card not yet in expiredCards gets its
        // own dialog; the break stops the scan after one.
        cardExpiredDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                for (Card card : cardsDatabase.getCardsArray()) {
                    if (card.isExpired(mSettings.getCardExpirationDate()) && !expiredCards.contains(card._id)) {
                        expiredCards.add(card._id);
                        new CardExpiredDialog(HomeActivity.this, card).show();
                        break;
                    }
                }
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // mGoogleApiClient is only built when Play services are available, so it may be null.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    protected boolean shouldShowCardDeletionPopup() {
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Null when Play services were missing at creation, in which case no location is
        // requested.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
    }

    /**
     * Hides the shadow overlay; onActivityResult calls it whenever another activity returns.
     */
    public void removeDim() {
        ((RelativeLayout) findViewById(R.id.shadowLayout))
                .setVisibility(View.INVISIBLE);
    }

    /**
     * Fallback when no usable wait time exists: clearing mZoneInfo lets the next onConnected start
     * the refresh loop again, and the picker bar is swapped for the wait text.
     */
    public void taxiASAP() {
        mZoneInfo = null;
        lyAnc.setVisibility(View.GONE);
        lyWait.setVisibility(View.VISIBLE);
    }

    /**
     * Reverses taxiASAP's visibility swap, starts the countdown loop and adds the beating
     * animation when it loads.
     */
    private void startTimerAnimation() {
        lyAnc.setVisibility(View.VISIBLE);
        lyWait.setVisibility(View.GONE);
        mHandler.post(updateTimeTask);

        Animation beating = AnimationUtils.loadAnimation(this, R.anim.beating);
        if (beating != null)
            mTimer.startAnimation(beating);

    }

    /**
     * Only removes the pending wheel task, so the counter stays on whatever value it last showed.
     */
    private void stopTimerAnimation(boolean showFinAnimation) {
        mHandler.removeCallbacks(updateTimeTask);
    }

    /**
     * Called when activity connects to Google Play services. So try to retrieve <br/>
     * the last known location.
     ***/
    @Override
    public void onConnected(Bundle connectionHint) {
        // The last cached fix can be null, which leads to the wait-text fallback below.
        mLastLocation = LocationServices.FusedLocationApi
                .getLastLocation(mGoogleApiClient);

        if (mLastLocation != null) {
            location = mLastLocation;

            // The coordinates are copied here because mTimerRefresh and onResume read them from
            // mLocationDetails.
            mLocationDetails = new LocationDetails();
            mLocationDetails.latitude = location.getLatitude();
            mLocationDetails.longitude = location.getLongitude();

            // The refresh loop starts only while no zone info is held; any pending loop is
            // removed first so only one runs.
            if (mZoneInfo == null) {
                mHandlerTimer.removeCallbacks(mTimerRefresh);
                mHandlerTimer.post(mTimerRefresh);
            }
        } else {
            taxiASAP();
        }
        // Fill list with saved locations
        initListView();

    }

    /**
     * Called when a activity started for result
     ***/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result, whatever its codes, just removes the dim overlay.
        removeDim();
    }

    /**
     * Connection failures are ignored, leaving the screen as onCreate set it.
     */
    @Override
    public void onConnectionFailed(ConnectionResult result) {

    }

    @Override
    public void onConnectionSuspended(int cause) {
        // The connection to Google Play services was lost for some reason.
        // Attempt to reconnect.
        mGoogleApiClient.connect();
    }

    /**
     * Called when the activity is restarted after being stopped.<br/>
     ***/
    @Override
    protected void onRestart() {
        super.onRestart();
        // A fresh client is built here so that onStart, which follows onRestart, connects it after
        // the old client was disconnected.
        if (DevUtils.checkPlayServices(context, this)) {
            buildGoogleApiClient();
        }
    }

    /**
     * Called when the activity will start interacting with the user.<br/>
     ***/
    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables the booking button that startBooking disabled before leaving this screen.
        enableGoStartBookingButton(true);
        // The refresh loop restarts on return only once a location has been seen; removing first
        // keeps a single loop running.
        if (mLocationDetails != null) {
            mHandlerTimer.removeCallbacks(mTimerRefresh);
            mHandlerTimer.post(mTimerRefresh);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onStop repeats this check, so its disconnect is skipped when this one already ran.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
        // Stops both loops so no zone request or wheel update runs while paused.
        mHandlerTimer.removeCallbacks(mTimerRefresh);
        stopTimerAnimation(true);
    }

    private void finishAnimation() {
        // Pads single digits with a leading zero, so a wait of 7 shows as "07" and 12 as "12"; the
        // wheel is then filled to 360 and the countdown stopped.
        if (mZoneInfo.waitTime < 10) {
            mTimer.setText("0" + String.valueOf(mZoneInfo.waitTime));
        } else {
            mTimer.setText(String.valueOf(mZoneInfo.waitTime));
        }
        mTimer.setProgress(360);
        stopTimerAnimation(false);
    }

    @Override
    protected void onDestroy() {
        GCMRegistrar.onDestroy(getApplicationContext());
        mTimer.setText("0");
        mTimer.setProgress(0);
        // Cancels any in-flight zone request so its answer never reaches this destroyed view.
        presenter.detachView();
        // Passing null clears every callback and message on the refresh handler.
        mHandlerTimer.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /***
     * Initialises the list view of the home screen.<br/>
     * <b>Pulls previous locations from the database and populates the view<b/>
     ***/
    private void initListView() {
        // Let's load all locations
        if (location != null) {
            // Orders rows by the summed absolute latitude and longitude differences from the
            // current fix; for a fix at 51.5, -0.1 a row at 51.6, -0.2 scores 0.1 + 0.1 = 0.2 and
            // sorts before one scoring 0.5.
            mCursor = DataBaseHelper.getDB().query("location", null,
                    null, null, null, null,
                    "ABS(" + location.getLatitude() + "- latitude) + ABS(" + location.getLongitude() + "-longitude) ASC");
        } else {
            // Without a fix, the most used locations come first.
            mCursor = DataBaseHelper.getDB().query("location", null, null,
                    null, null, null, "count DESC");
        }

        mListView.setOnItemLongClickListener(this);
        mListView.setOnItemClickListener(this);

        startManagingCursor(mCursor);
        // An empty table skips the list and goes straight to the search screen, which also
        // finishes this activity.
        if (mCursor.getCount() == 0) {
            goStartBooking(false);
        } else {
            // mSelected is shared with the adapter, so it sees the selections made by long
            // presses.
            mAdapter = new LocationCursorAdapter(this, mCursor, true, mSelected);
            mListView.setAdapter(mAdapter);
        }
    }

    /**
     * Disabling the view blocks repeated taps until onResume re-enables the booking button.
     */
    public void startBooking(View v) {
        v.setEnabled(false);
        goStartBooking(true);
    }

    /**
     * Requires mCursor from initListView. With no saved locations the favs flag is forced to
     * false, the expired card extra is passed on, and this screen finishes after launching the
     * search, so back does not return to an empty home screen.
     */
    public void goStartBooking(boolean favs) {
        Intent i = new Intent(this, SearchActivity.class);
        if (mCursor.getCount() == 0) {
            favs = false;
            i.putExtra("expired",
                    (Card) getIntent().getParcelableExtra("expired"));
        }
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("favs", favs);
        startActivity(i);
        HomeActivity.this.overridePendingTransition(R.anim.pull_up_from_bottom, R.anim.do_nothing);

        if (mCursor.getCount() == 0) {
            finish();
        }
    }

    public void enableGoStartBookingButton(boolean enableGoStartBookingButton) {
        findViewById(R.id.anc_button).setEnabled(enableGoStartBookingButton);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapter, View parent, int pos, long id) {
        // Toggles the row: a selected id is removed and its default background restored, otherwise
        // it is added and highlighted.
        if (mSelected.contains(id)) {
            parent.setBackgroundResource(R.drawable.bg_list_item);
            mSelected.remove(id);
        } else {
            mSelected.add(id);
            parent.setBackgroundResource(R.drawable.lv_item_selected);
        }

        // An emptied selection closes the action mode; otherwise the existing mode is invalidated
        // so onPrepareActionMode refreshes its count title, or a new mode starts for the first
        // selection.
        if (mSelected.size() == 0) {
            mMode.finish();
        } else {
            if (mMode != null) {
                mMode.invalidate();
            } else {
                mMode = this.startSupportActionMode(new AnActionModeOfEpicProportions());
            }
        }
        // Returning true consumes the long press, so onItemClick does not also fire.
        return true;
    }

    /**
     * Opens the booking screen with the place stored under the clicked row's id.
     */
    @Override
    public void onItemClick(AdapterView<?> adapter, View parent, int pos, long id) {

        /** Show new Activity */
        BookingActivity.show(this, AmberDataHelper.getPlaceFromDatabase(id));
    }

    @Override
    public void onZoneInfoCallSuccess(ZoneInfoResponseBody zoneInfoResponseBody) {

        boolean taxiAsap = false;
        stopTimerAnimation(false);
        // A null body or a success value of "0" counts as failure and shows the wait text.
        if (zoneInfoResponseBody != null && !"0".equals(zoneInfoResponseBody.getSuccess())) {

            mZoneInfo = new ZoneInfo();
            String waitTime = zoneInfoResponseBody.getWaitTime();

            // A missing or empty wait time marks the response as unusable even when other fields
            // arrive.
            if (waitTime != null && !zoneInfoResponseBody.getWaitTime().isEmpty()) {
                mZoneInfo.setWaitTime(Integer.valueOf(zoneInfoResponseBody.getWaitTime()));
            } else {
                taxiAsap = true;
            }
            // Fully booked intervals are stored even when the wait time is then rejected, but
            // taxiASAP discards mZoneInfo in that case.
            mZoneInfo.setFBIntervals(zoneInfoResponseBody.getFullyBookedTimes());
            // Only a positive wait time stops the wheel on its value; zero or less falls back to
            // taxiASAP.
            if (mZoneInfo.waitTime > 0) {
                finishAnimation();
            } else {
                taxiAsap = true;
            }

            if (taxiAsap) {
                taxiASAP();
            }
        } else {
            taxiASAP();
        }
    }

    /**
     * Failures leave the wheel and the refresh loop as they are, so the next 30-second tick asks
     * again.
     */
    @Override
    public void onZoneInfoCallFail() {
    }

    /**
     * Hides the divider below the list once the adapter has no rows, as after deleting the last
     * locations.
     */
    private void tintDividerLine() {
        /** Check if listview is empty **/
        if (mAdapter.isEmpty())
            findViewById(R.id.separator).setBackgroundColor(
                    getResources().getColor(R.color.places_search_divider_invisible));
    }

    /**
     * Updates locations in database and listview.
     */

    private void updateLocations() {
        // Removes invalid locations
        AmberDataHelper.deleteInvalidLocations();
        // Reloads the list so deleted rows are gone before it is shown.
        initListView();
    }

    /**
     * Both arguments are string resource ids; OK opens the system location settings screen and
     * cancel only closes the dialog.
     */
    private void showDialog(int title, int message) {
        MaterialAlertDialogBuilder dialog = new MaterialAlertDialogBuilder(this,
                R.style.WhiteBackgroundDialog);
        dialog.setTitle(title).setMessage(message).setCancelable(true);
        dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
            }
        });
        dialog.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.create().show();
    }

    /**
     * Inflates action mode.
     */
    private final class AnActionModeOfEpicProportions implements ActionMode.Callback {
        /**
         * Adds a single Delete item, shown in the bar when there is room.
         */
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            menu.add("Delete").setIcon(R.drawable.ic_delete)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Example: three selected rows give the title "3 Selected"; returning false reports
            // that the menu itself was not changed.
            mode.setTitle(mSelected.size() + " Selected");
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // Matches on the item title, so it must stay equal to the text added in
            // onCreateActionMode.
            if (item.getTitle().equals("Delete")) {
                for (Long id : mSelected) {
                    AmberDataHelper.deleteLocationFromDataBase(id);
                }

                // The suffix is empty for one deletion and "s" for two or more, passed after the
                // count to msg_deleted_location.
                String s = mSelected.size() > 1 ? "s" : "";
                Toast.makeText(
                        HomeActivity.this,
                        String.format(getString(R.string.msg_deleted_location),
                                mSelected.size(), s),
                        Toast.LENGTH_SHORT).show();
                // Re-runs the list query so the deleted rows disappear.
                mCursor.requery();
            } else {
                Toast.makeText(HomeActivity.this, "Got click: " + item,
                        Toast.LENGTH_SHORT).show();
            }
            tintDividerLine();
            // Finishing triggers onDestroyActionMode, which clears the selection.
            mode.finish();
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Clearing the set, redrawing rows to drop highlights and nulling mMode lets the next
            // long press start a fresh mode.
            mSelected.clear();
            mListView.invalidateViews();
            mMode = null;
        }

    }
}
