/*
 * Runs the pickup search screen: address search, the zone wait time, the count of nearby cars and
 * the card banner. After injection, the presenter does the network work and reports back through
 * the SearchContract.View methods. A Google API client supplies the last known location; once
 * permission is granted, a handler loop refreshes the zone and vehicle data every 30 seconds.
 * searchText and the current position are shared by searching, analytics and the retry snackbar. A
 * tapped row, whether a search result or a saved place, is turned into LocationDetails and handed
 * to the booking or house number screen.
 */
package uk.co.beldanor.lib.activities.search;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import javax.inject.Inject;

import uk.co.beldanor.lib.R;
import uk.co.beldanor.lib.activities.ErrorActivity;
import uk.co.beldanor.lib.activities.HouseNumberActivity;
import uk.co.beldanor.lib.activities.booking.BookingActivity;
import uk.co.beldanor.lib.activities.cards.ListCardsActivity;
import uk.co.beldanor.lib.activities.patterns.AmberListActivity;
import uk.co.beldanor.lib.adapters.LocationCursorAdapter;
import uk.co.beldanor.lib.adapters.LocationListAdapter;
import uk.co.beldanor.lib.apimobitexi.find.FindAddress;
import uk.co.beldanor.lib.apimobitexi.find.FindAddressResponseBody;
import uk.co.beldanor.lib.apimobitexi.vehicle.VehicleLocateAllResponseBody;
import uk.co.beldanor.lib.apimobitexi.zone.ZoneInfoResponseBody;
import uk.co.beldanor.lib.app.AmberApp;
import uk.co.beldanor.lib.app.Settings;
import uk.co.beldanor.lib.db.AmberDataHelper;
import uk.co.beldanor.lib.db.DataBaseHelper;
import uk.co.beldanor.lib.db.LocationDetails;
import uk.co.beldanor.lib.db.entities.Card;
import uk.co.beldanor.lib.di.components.DaggerActivityComponent;
import uk.co.beldanor.lib.di.module.ActivityModule;
import uk.co.beldanor.lib.domain.CardsDatabase;
import uk.co.beldanor.lib.utils.Analytics;
import uk.co.beldanor.lib.utils.DevUtils;
import uk.co.beldanor.lib.utils.PermissionsCheckerHelper;
import uk.co.beldanor.lib.utils.UiUtils;
import uk.co.beldanor.lib.view.CardExpiredDialog;
import uk.co.beldanor.lib.view.SearchEditText;
import uk.co.beldanor.lib.view.drawer.DrawerHelper;

/**
 * Pickup search: finds addresses, shows the zone wait time and the cars nearby for the current
 * location, and the card banners for vouchers. A chosen place goes to BookingActivity, or first to
 * HouseNumberActivity when it still needs a house number.
 */
public class SearchActivity extends AmberListActivity implements SearchContract.View, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * In milliseconds, as Handler.postDelayed expects.
     */
    private static final long REFRESH_TIME = 30000;

    /**
     * Null until the Dagger injection in onCreate.
     */
    @Inject
    SearchPresenter mPresenter;
    @Inject
    Settings mSettings;
    @Inject
    CardsDatabase cardsDatabase;

    protected GoogleApiClient mGoogleApiClient;
    protected Location mLastLocation;
    private SearchEditText mSearchField;
    private TextView mWaitText;
    private TextView mCarsText;
    private TextView mCardBanner;
    private ProgressDialog pd;
    /**
     * The last submitted query; it is cleared by the cross and reused for analytics and for the
     * retry action.
     */
    private String searchText = "";
    /**
     * Ids of cards whose expiry dialog has already been shown here, so none is shown twice.
     */
    private ArrayList<Long> expiredCards = new ArrayList<>();
    /**
     * Created with the activity on the main thread, so the refresh runnable updates views on that
     * thread.
     */
    private Handler mHandler = new Handler();

    /**
     * Asks for the zone and the nearby cars every 30 seconds while a fix is known.
     */
    private Runnable mRefresh = new Runnable() {
        public void run() {
            // While a zone request is still running, both requests are skipped for this round, but
            // the loop is still rescheduled below.
            if (!mPresenter.isZoneInfoRunning()) {
                mPresenter.zoneInfo(getLatitude(), getLongitude());
                mPresenter.locateAllVehicles(getLatitude(), getLongitude());
            }
            // The runnable reposts itself; only locationGranted and onDestroy remove it.
            mHandler.postDelayed(this, REFRESH_TIME);
        }
    };

    /**
     * Opens a blank search with no saved places, as the drawer's home does when none are stored.
     */
    public static void show(Activity activity) {
        Intent intent = new Intent(activity, SearchActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actv_search);
        // Injection has to come before attachView below, because mPresenter is null until then.
        DaggerActivityComponent.builder()
                .appComponent(AmberApp.getInstance().getComponent())
                .activityModule(new ActivityModule(this))
                .build()
                .inject(this);
        // Attached here and detached in onDestroy, so presenter callbacks can reach this view in
        // between.
        mPresenter.attachView(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.actionBar);
        setSupportActionBar(toolbar);

        // "favs" is set when Home opened this over its saved places: then the saved places are
        // listed and up goes back. Otherwise this screen stands in for Home and has the drawer.
        boolean favs = getIntent().getBooleanExtra("favs", false);
        if (favs) {
            getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            getSupportActionBar().setCustomView(R.layout.lt_custom_abs_normal);
            ((TextView) findViewById(co.uk.dragon.taxis.R.id.ab_title)).setText(R.string.navigation_title);
            // The back arrow is tinted to match the custom title bar text.
            Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_material);
            upArrow.setColorFilter(getResources().getColor(R.color.navbar_text), PorterDuff.Mode.SRC_ATOP);
            getSupportActionBar().setHomeAsUpIndicator(upArrow);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            showSavedPlaces();
        } else {
            new DrawerHelper(this, getSupportActionBar(), toolbar).setTitle(R.string.navigation_title);
        }

        // Used by displayUiInProgress for any presenter work that shows progress.
        pd = new ProgressDialog(this);
        mWaitText = (TextView) findViewById(R.id.txt_wait_time);
        mCarsText = (TextView) findViewById(R.id.txt_cars_nearby);
        mCardBanner = (TextView) findViewById(R.id.txt_card_banner);
        mCardBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.openCardListActivity();
            }
        });

        mSearchField = (SearchEditText) findViewById(R.id.etxt_searchField);
        Drawable d = UiUtils.getTintedDrawable(this, getResources(), R.drawable.new_ic_search_small, R.color.search_icon_color);
        d.setBounds(0, 0, 60, 60);
        Drawable cross = UiUtils.getTintedDrawable(this, getResources(), R.drawable.ic_cross, R.color.search_icon_color);
        mSearchField.setCompoundDrawablesWithIntrinsicBounds(d, null, cross, null);
        mSearchField.setDrawableClickListener(new SearchEditText.DrawableClickListener() {
            public void onClick(DrawablePosition target) {
                // The cross clears the query and brings the saved places back.
                if (target == DrawablePosition.RIGHT) {
                    mSearchField.setText("");
                    searchText = "";
                    // The cross reads the intent extra again rather than the local favs, with the
                    // same result.
                    if (getIntent().getBooleanExtra("favs", false)) {
                        showSavedPlaces();
                    } else {
                        // An empty adapter clears the previous search results.
                        getListView().setAdapter(new LocationListAdapter(new ArrayList<LocationDetails>(), SearchActivity.this));
                    }
                }
            }
        });
        mSearchField.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down half of Enter starts a search, so one press sends one request;
                // returning false lets the field handle the key as well.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                    startSearch();
                }
                return false;
            }
        });

        // Without Play Services the client stays null and location is never fetched; onStart and
        // onStop check for null.
        if (DevUtils.checkPlayServices(this, this)) {
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }

        // The flag comes from a string resource, and Boolean.valueOf gives true only for "true" in
        // any case, so any other text turns vouchers off.
        mPresenter.getVoucherList(Boolean.valueOf(getString(R.string.promo_codes_active)));

        Card expiredCard = getIntent().getParcelableExtra("expired");
        // Only present when the launching intent carried an expired card under "expired".
        if (expiredCard != null) {
            cardExpired(expiredCard);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mGoogleApiClient != null) {
            // Connection is asynchronous; onConnected follows once it succeeds.
            mGoogleApiClient.connect();
        }
    }

    /**
     * The client stays connected while paused, so a permission answer can still read the fix.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    protected void onDestroy() {
        // Clears every pending post, the refresh loop included, before the presenter is detached.
        mHandler.removeCallbacksAndMessages(null);
        mPresenter.detachView();
        super.onDestroy();
    }

    /**
     * Shows the same dialog Home does, then one more expired card per dismissal.
     */
    private void cardExpired(Card card) {
        // The first card is recorded before its dialog opens, so the dismiss search below skips
        // it.
        expiredCards.add(card._id);
        CardExpiredDialog dialog = new CardExpiredDialog(this, card);
        dialog.show();
        // The listener is set only on this first dialog; the dialog it opens for the next unseen
        // expired card has no listener of its own.
        dialog.setOnDismissListener(di -> {
            for (Card c : cardsDatabase.getCardsArray()) {
                if (c.isExpired(mSettings.getCardExpirationDate()) && !expiredCards.contains(c._id)) {
                    expiredCards.add(c._id);
                    new CardExpiredDialog(SearchActivity.this, c).show();
                    break;
                }
            }
        });
    }

    private void showSavedPlaces() {
        // Saved places, most used first.
        Cursor cursor = DataBaseHelper.getDB().query("location", null, null, null, null, null, "count DESC");
        // The activity manages the cursor, requerying it on restart and closing it with the
        // activity.
        startManagingCursor(cursor);
        getListView().setAdapter(new LocationCursorAdapter(this, cursor, true, new HashSet<Long>()));
    }

    private String getLatitude() {
        // Without a fix, "0" is sent; the refresh loop runs only with a fix, but a search can
        // still go out with "0", "0".
        return mLastLocation != null ? String.valueOf(mLastLocation.getLatitude()) : "0";
    }

    private String getLongitude() {
        return mLastLocation != null ? String.valueOf(mLastLocation.getLongitude()) : "0";
    }

    private void startSearch() {
        searchText = mSearchField.getText().toString();
        UiUtils.hideSoftKeyboard(mSearchField);
        mPresenter.search(searchText, getLatitude(), getLongitude());
    }

    /**
     * Location is asked for once; after a refusal the wait time and cars stay unknown.
     */
    @Override
    public void onConnected(@Nullable Bundle connectionHint) {
        // The flag is set before the check, so once a request has been refused the block runs
        // again only if the permission is granted in the meantime.
        if (!mPresenter.hasAskedForLocationPermission() || ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mPresenter.setAskedForLocationPermission(true);
            PermissionsCheckerHelper.checkLocationPermission(this, this);
        }
    }

    @Override
    public void locationGranted() {
        // May be null when the device has no recent fix; that case shows ASAP instead of starting
        // the loop.
        mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        // Removing first means a reconnect, which grants again, cannot start a second refresh loop
        // alongside the first.
        mHandler.removeCallbacks(mRefresh);
        if (mLastLocation != null) {
            mHandler.post(mRefresh);
        } else {
            mWaitText.setText(R.string.search_wait_asap);
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // Reconnecting leads to onConnected again and so to a fresh location check.
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // Search results are LocationDetails; a saved place row is read back from the database.
        Object item = l.getAdapter().getItem(position);
        // Search results are LocationDetails objects; saved place rows come from a cursor, so the
        // row id is used to load the place.
        LocationDetails location = item instanceof LocationDetails ? (LocationDetails) item : AmberDataHelper.getPlaceFromDatabase(id);
        UiUtils.hideSoftKeyboard(mSearchField);
        // A place that needs a house number and has none goes to HouseNumberActivity first.
        if (location.houseRequired && TextUtils.isEmpty(location.house)) {
            HouseNumberActivity.show(this, location);
        } else {
            BookingActivity.show(this, location);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void locateAllVehiclesSuccess(VehicleLocateAllResponseBody response) {
        // A null response or a null vehicle list counts as 0 cars nearby, and the line is still
        // shown.
        int count = response == null || response.getMobileAppLocateVehicles() == null ? 0 : response.getMobileAppLocateVehicles().size();
        mCarsText.setText(getString(R.string.search_cars_nearby, count));
        mCarsText.setVisibility(View.VISIBLE);
    }

    @Override
    public void locateAllVehiclesFail() {
        mCarsText.setVisibility(View.GONE);
    }

    @Override
    public void searchSuccess(FindAddressResponseBody response) {
        Analytics.logEventSearchAdress(searchText);
        List<LocationDetails> locations = new ArrayList<>();
        for (FindAddress address : response.getFindAddresses()) {
            LocationDetails details = new LocationDetails();
            // Coordinates arrive as strings and are parsed to doubles here.
            details.latitude = Double.valueOf(address.getLatitude());
            details.longitude = Double.valueOf(address.getLongitude());
            details.description = address.getDescription();
            details.houseRequired = address.isHouseRequired();
            locations.add(details);
        }
        // An empty result is logged and still replaces the list, so old results disappear.
        if (locations.isEmpty()) {
            Analytics.logEventNoSearchFound(searchText);
        }
        getListView().setAdapter(new LocationListAdapter(locations, this));
    }

    @Override
    public void searchFail() {
        ErrorActivity.show(this, getString(R.string.lb_no_location), true, false);
    }

    /**
     * The failed requests stay queued in the presenter; Refresh sends them again.
     */
    @Override
    public void connectivityFailure() {
        // The snackbar stays until its action is used; the retry sends the current searchText and
        // position.
        Snackbar.make(findViewById(android.R.id.content), R.string.msg_newtwork_unavailable, Snackbar.LENGTH_INDEFINITE)
                .setAction(R.string.mn_refresh, v -> mPresenter.repeatRecentNetworkTask(searchText, getLatitude(), getLongitude()))
                .show();
    }

    /**
     * Shows the wait in minutes, or ASAP when the zone gives none, as Home does.
     */
    @Override
    public void zoneInfoSuccess(ZoneInfoResponseBody response) {
        // A success of "1" with a wait of "7" shows "7" followed by the minutes string; a success
        // of "0", a blank wait or "0" shows ASAP.
        if (response != null && !"0".equals(response.getSuccess()) && !TextUtils.isEmpty(response.getWaitTime())
                && Integer.valueOf(response.getWaitTime()) > 0) {
            mWaitText.setText(response.getWaitTime() + " " + getString(R.string.min));
        } else {
            mWaitText.setText(R.string.search_wait_asap);
        }
    }

    @Override
    public void zoneInfoFail() {
        mWaitText.setText(R.string.search_wait_asap);
    }

    @Override
    public void displayAddCardBanner() {
        mCardBanner.setText(R.string.search_add_card_banner);
        mCardBanner.setVisibility(View.VISIBLE);
    }

    @Override
    public void displayUpdateCardBanner() {
        mCardBanner.setText(R.string.search_update_card_banner);
        mCardBanner.setVisibility(View.VISIBLE);
    }

    @Override
    public void removeCardBanner() {
        mCardBanner.setVisibility(View.GONE);
    }

    /**
     * Without a fresh list the banner is still decided from the vouchers stored earlier.
     */
    @Override
    public void onGetVoucherListFailure() {
        // A failure and a success both lead to the same banner decision, with the payments flag
        // read from resources.
        mPresenter.displayCardBanner(Boolean.valueOf(getString(R.string.payments_active)));
    }

    @Override
    public void onGetVoucherListSuccess() {
        mPresenter.displayCardBanner(Boolean.valueOf(getString(R.string.payments_active)));
    }

    @Override
    public void displayUiInProgress(boolean inProgress, Integer message) {
        if (inProgress) {
            if (message != null) {
                // A null message keeps whatever text the dialog showed before.
                pd.setMessage(getString(message));
            }
            pd.show();
        } else {
            // Dismissing a dialog that is not showing has no effect, so this is safe to call for
            // any stop.
            pd.dismiss();
        }
    }

    /**
     * With room for a card the add-card flow starts at once; with two expired cards only the list
     * opens, since one must be deleted first.
     */
    @Override
    public void displayListCardActivity(boolean canRedirect) {
        if (canRedirect) {
            Intent intent = new Intent(this, ListCardsActivity.class);
            intent.putExtra("payment", true);
            startActivity(intent);
        } else {
            ListCardsActivity.start(this);
        }
    }
}
