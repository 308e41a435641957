/*
 * Lets the user pick a trip destination for a pickup location passed in the launching intent, then
 * fetches a fare and hands both on. The list first shows saved places from the local "location"
 * table, excluding the pickup, ordered by closeness to the device's last known location once the
 * Google API client supplies one, or by count otherwise. Pressing Enter sends the typed text to
 * the presenter's findAddress, and onFindSuccess replaces the list with those results. Tapping a
 * row asks the presenter for a quote, and the quote callbacks pass prices to moveToBooking. The
 * presenter is attached in onCreate and detached in onDestroy.
 */
package uk.co.beldanor.lib.activities.destination;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Named;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.beldanor.lib.R;
import uk.co.beldanor.lib.activities.ErrorActivity;
import uk.co.beldanor.lib.activities.booking.BookingActivity;
import uk.co.beldanor.lib.activities.patterns.AmberListActivity;
import uk.co.beldanor.lib.activities.patterns.LocationComparator;
import uk.co.beldanor.lib.adapters.LocationCursorAdapter;
import uk.co.beldanor.lib.adapters.LocationListAdapter;
import uk.co.beldanor.lib.apimobitexi.ApiMobitexiService;
import uk.co.beldanor.lib.apimobitexi.find.FindAddress;
import uk.co.beldanor.lib.apimobitexi.find.FindAddressResponseBody;
import uk.co.beldanor.lib.apimobitexi.quote.Price;
import uk.co.beldanor.lib.apimobitexi.quote.QuoteResponseBody;
import uk.co.beldanor.lib.app.AmberApp;
import uk.co.beldanor.lib.app.Settings;
import uk.co.beldanor.lib.db.AmberDataHelper;
import uk.co.beldanor.lib.db.DataBaseHelper;
import uk.co.beldanor.lib.db.LocationDetails;
import uk.co.beldanor.lib.di.components.ActivityComponent;
import uk.co.beldanor.lib.di.components.DaggerActivityComponent;
import uk.co.beldanor.lib.di.module.ActivityModule;
import uk.co.beldanor.lib.utils.Analytics;
import uk.co.beldanor.lib.utils.DevUtils;
import uk.co.beldanor.lib.utils.UiUtils;
import uk.co.beldanor.lib.view.SearchEditText;

/**
 * Acts as the presenter's view: the presenter reports progress, address results and quotes through
 * the View methods further down.
 */
public class DestinationActivity extends AmberListActivity implements DestinationContract.View, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * Injected by component.inject in onCreate, so it is null until then; attachView must follow
     * injection.
     */
    @Inject
    DestinationPresenter mPresenter;


    /**
     * Built only when DevUtils.checkPlayServices passes, so it can stay null; every lifecycle use
     * checks for null first.
     */
    protected GoogleApiClient mGoogleApiClient;

    protected Location mLastLocation;
    /**
     * Dagger component built from the application component plus an ActivityModule for this
     * activity.
     */
    ActivityComponent component;
    /**
     * Filled with the last known coordinates in onConnected.
     */
    private LocationDetails mLocationDetails;
    private Context context;
    /**
     * Device fix from onConnected; when non-null it drives the distance ordering in initListView
     * and the sort in onSearchSuccess.
     */
    private Location location;
    /**
     * Search results; null until the first search. A non-empty list stops onConnected from
     * reloading saved places and stops onResume from raising the keyboard.
     */
    private ArrayList<LocationDetails> locations;
    private ListView mListView;
    private Cursor mCursor;
    private SearchEditText mSearchField;
    /**
     * Selection set shared with the cursor adapter; this class only creates it and passes it on.
     */
    private Set<Long> mSelected = new HashSet<Long>();
    private LocationDetails pickupLocation;
    private ProgressDialog pd;
    private LocationDetails destinationLocation;
    private Boolean isNetworkAvailable = false;
    /**
     * Cancelled before each new search, on clearing and on item click, whenever it is set.
     */
    private AsyncTask<HashMap<String, String>, Void, String> mTask;
    @Inject
    Settings mSettings;

    @Inject
    @Named("LegacyRetrofit") ApiMobitexiService mApiService;

    /**
     * Chooses, in show, onBackPressed and moveToBooking, between going on to BookingActivity and
     * returning a result to the caller.
     */
    private boolean fromHouse = false;
    private LocationCursorAdapter mAdapter;
    /**
     * Last submitted query, empty until a search starts; read for analytics and for the keyboard
     * decision in onResume.
     */
    private String searchText = "";

    /**
     * With fromHouse the activity is started plainly, because moveToBooking then opens
     * BookingActivity itself. Otherwise it is started for a result with request code RESULT_FARE,
     * which the caller receives from setResult in moveToBooking.
     */
    public static void show(Activity activity, LocationDetails item, boolean fromHouse) {
        Intent intent = new Intent(activity, DestinationActivity.class);
        intent.putExtra("pickupLocation", item);
        intent.putExtra("fromHouse", fromHouse);
        if (fromHouse) {
            activity.startActivity(intent);
        } else {
            activity.startActivityForResult(intent, BookingActivity.RESULT_FARE);
        }
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);


    }

    @Override
    protected void onStop() {
        super.onStop();
        // Connects in onStart and disconnects here and in onPause, so location callbacks arrive
        // only while the screen is visible.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }

    protected void onStart() {
        super.onStart();
        // connect is asynchronous; the fix arrives later in onConnected.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }

    }


    protected void onResume() {
        super.onResume();
        // The keyboard is raised only on a fresh screen, with no query submitted and no results,
        // so returning to a result list leaves it closed.
        if (searchText.isEmpty() && (locations == null || locations.isEmpty())) {
            mSearchField.requestFocus();
            UiUtils.showSoftKeyboard(mSearchField);
        }
    }

    /**
     * Reconnects at once; onConnected then runs again when the link comes back.
     */
    public void onConnectionSuspended(int cause) {
        // The connection has been interrupted.
        mGoogleApiClient.connect();
    }


    protected void onRestart() {
        super.onRestart();
        // onStart follows onRestart, so the client rebuilt here is the one it connects.
        if (DevUtils.checkPlayServices(context, this)) {
            buildGoogleApiClient();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
        // Hides the keyboard so it does not stay over the next screen.
        hideSoftKeyboard();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with attachView in onCreate.
        mPresenter.detachView();
    }

    /**
     * Builds a GoogleApiClient. Uses the {@code #addApi} method to request the
     * LocationServices API.
     */
    protected synchronized void buildGoogleApiClient() {
        // Registers this activity for both the connected and the failed callbacks, and requests
        // only the location services API.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actv_destination);
        this.component = DaggerActivityComponent.builder()
                .appComponent(AmberApp.getInstance().getComponent())
                .activityModule(new ActivityModule(this))
                .build();
        // Injection must come before attachView and before any method that calls mPresenter.
        component.inject(this);
        mPresenter.attachView(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.actionBar);
        setSupportActionBar(toolbar);

        // The action bar shows a custom layout, so the title is set on that layout's TextView
        // rather than through setTitle.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.lt_custom_abs_normal);

        TextView titleTextView = (TextView) findViewById(co.uk.dragon.taxis.R.id.ab_title);
        titleTextView.setText(R.string.lb_destination);

        // The back arrow takes the navbar_text color; SRC_ATOP keeps the icon's shape and replaces
        // its color.
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_material);
        upArrow.setColorFilter(getResources().getColor(R.color.navbar_text), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The application context is used for the tinted icons and the Play services check.
        context = getApplicationContext();
        mListView = getListView();

        // New no favourites text

        TextView noFavourites = (TextView) findViewById(R.id.noFavourites);
        String text = "You currently have <b>no favourites</b>";
        noFavourites.setText(Html.fromHtml(text));


        Intent intent = getIntent();

        // initListView and initAnimations read this object's fields without a null check, so the
        // activity should be launched through show with a pickup set.
        pickupLocation = getIntent().getParcelableExtra("pickupLocation");
        fromHouse = getIntent().getBooleanExtra("fromHouse", false);
        // Optional query extra; when present, a search runs at the end of onCreate.
        String searchQuery = intent.getStringExtra("query");


        this.mSearchField = (SearchEditText) findViewById(R.id.etxt_searchField);
        pd = new ProgressDialog(this);

        // The search icon is the left compound drawable; the text watcher below rebuilds it on
        // each change.
        Drawable d = UiUtils.getTintedDrawable(context, getResources(), R.drawable.new_ic_search_small, R.color.search_icon_color);
        d.setBounds(0, 0, 60, 60);
        mSearchField.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);

        // Empty text shows only the search icon. Any text adds a cross as the right drawable,
        // which is the one the RIGHT case of the click listener handles.
        mSearchField.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s)) {
                    Drawable d = UiUtils.getTintedDrawable(context, getResources(), R.drawable.new_ic_search_small, R.color.search_icon_color);
                    d.setBounds(0, 0, 60, 60);
                    mSearchField.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
                } else {
                    Drawable d = UiUtils.getTintedDrawable(context, getResources(), R.drawable.new_ic_search_small, R.color.search_icon_color);
                    d.setBounds(0, 0, 60, 60);
                    Drawable r = UiUtils.getTintedDrawable(context, getResources(), R.drawable.ic_cross, R.color.search_icon_color);

                    mSearchField.setCompoundDrawablesWithIntrinsicBounds(d, null, r, null);

                }


            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        // Tapping the cross clears text and results through deleteSearchResults, then shows the
        // keyboard again. Taps on any other drawable are ignored.
        mSearchField.setDrawableClickListener(new SearchEditText.DrawableClickListener() {
            public void onClick(SearchEditText.DrawableClickListener.DrawablePosition target) {
                switch (target) {

                    case RIGHT:
                        deleteSearchResults();
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.showSoftInput(mSearchField, 0);
                        break;

                    default:
                        break;
                }
            }

        });

        mSearchField.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // If the event is a key-down
                // event on the "enter" button
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    startSearchTask();
                }

                // Returning false leaves the key to the field's own handling.
                return false;
            }
        });


        // Without Play services no client is built, location stays null and saved places are
        // ordered by count.
        if (DevUtils.checkPlayServices(context, this)) {//Get Google API
            buildGoogleApiClient();
        }


        // initListView must run first: the slide_up listener in initAnimations reads mCursor,
        // which initListView sets.
        initListView();
        initAnimations();

        // setStatusBarColor exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.actionbar_overlay));
        }
        // startSearchTask sets searchText, so onResume will not raise the keyboard over the preset
        // search.
        if (searchQuery != null && !searchQuery.isEmpty()) {
            mSearchField.setText(searchQuery);
            startSearchTask();
            mSearchField.clearFocus();
        }
    }


    /**
     * Picks one of three entrance animations, using the fare_estimate string resource and the
     * pickup's houseRequired flag.
     */
    private void initAnimations() {
        Animation expand_from_zero = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.expand_from_zero);
        Animation expand_from_zero_eg = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.expand_from_zero);
        Animation expand_only_x = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.expand_only_x);

        Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up5);
        slide_up.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Separators appear only after the list has slid in, and only when the
                // saved-places cursor has rows.
                if (mCursor.getCount() > 0) {
                    findViewById(R.id.separator).setVisibility(View.VISIBLE);
                    findViewById(R.id.separator2).setVisibility(View.VISIBLE);
                }

            }
        });

        expand_from_zero.setDuration(200);
        expand_only_x.setDuration(200);
        expand_from_zero_eg.setDuration(200);


        // Boolean.valueOf is true only for the text "true" in any case; any other resource value
        // counts as false.
        Boolean fareEstimate = Boolean.valueOf(AmberApp.getInstance().getString(R.string.fare_estimate));
        if (fareEstimate) {
            findViewById(R.id.lb_eg).setVisibility(View.VISIBLE);
            findViewById(R.id.lb_destination).setVisibility(View.VISIBLE);
            findViewById(R.id.etxt_searchField).setVisibility(View.VISIBLE);
            findViewById(R.id.etxt_searchField).startAnimation(expand_only_x);

        } else {
            // A pickup that needs a house number animates the destination label; otherwise the
            // search field and the example label grow from zero.
            if (pickupLocation.houseRequired) {
                findViewById(R.id.lb_destination).setVisibility(View.VISIBLE);
                findViewById(R.id.etxt_searchField).setVisibility(View.VISIBLE);
                findViewById(R.id.lb_eg).setVisibility(View.VISIBLE);
                findViewById(R.id.lb_destination).startAnimation(expand_from_zero);
            } else {
                findViewById(R.id.etxt_searchField).setVisibility(View.VISIBLE);
                findViewById(R.id.etxt_searchField).startAnimation(expand_from_zero);//Text
                findViewById(R.id.lb_eg).setVisibility(View.VISIBLE);
                findViewById(R.id.lb_eg).startAnimation(expand_from_zero_eg);//Text (e.g)

            }
        }
        // The list always slides up, whichever branch ran above.
        findViewById(android.R.id.list).setVisibility(View.VISIBLE);
        findViewById(android.R.id.list).startAnimation(slide_up);
    }

    /**
     * Collapses the search field and slides the list down. The real exit happens in the collapse
     * listener: it starts the given intent, if any, then finishes with a fade. Both callers in
     * this class pass null, so it only finishes.
     */
    private void exitAnimations(final Intent intent) {
        Animation collapse_from_zero = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.collapse_from_zero);
        Animation collapseall = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.collapseall);

        Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down3);
        Animation slide_down2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down3);
        slide_down2.setDuration(200);
        slide_down.setDuration(200);
        // The 100 ms collapse ends first and triggers finish, so the 200 ms list slide is not
        // waited for.
        collapse_from_zero.setDuration(100);

        collapse_from_zero.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                if (intent != null) {

                    startActivity(intent);

                }
                finish();
                overridePendingTransition(R.anim.fadein, R.anim.fadeout);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // Views are made invisible before animating; the framework still draws a view while an
        // animation is attached, and the view stays hidden once it ends.
        findViewById(R.id.separator2).setVisibility(View.INVISIBLE);
        findViewById(R.id.etxt_searchField).setVisibility(View.INVISIBLE);
        findViewById(R.id.etxt_searchField).startAnimation(collapse_from_zero);
        findViewById(R.id.separator).setVisibility(View.INVISIBLE);
        findViewById(android.R.id.list).setVisibility(View.INVISIBLE);
        findViewById(android.R.id.list).startAnimation(slide_down2);
    }

    /**
     * Empties the field and the results list, so the screen shows neither search results nor the
     * saved places.
     */
    private void deleteSearchResults() {

        findViewById(R.id.separator).setVisibility(View.GONE);
        findViewById(R.id.separator2).setVisibility(View.GONE);


        if (mTask != null) {
            mTask.cancel(true);
        }
        setSupportProgressBarIndeterminateVisibility(false);
        // Clearing the text also fires the text watcher, which removes the cross.
        mSearchField.setText("");
        if (locations != null) {
            locations.clear();
            // An adapter over the emptied list replaces whatever adapter was showing.
            getListView().setAdapter(new LocationListAdapter(locations, this));
        }

    }

    private void startSearchTask() {
        // cancel any pending task
        if (mTask != null) {
            mTask.cancel(true);
        }

        //Hide the keyboard
        getApplicationContext();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mSearchField.getWindowToken(), 0);


        // Stored before the asynchronous call, so onFindSuccess logs this exact query.
        searchText = mSearchField.getText().toString();
        hideSoftKeyboard();
        // Sends the pickup's coordinates with the query, or 0,0 when there is no pickup.
        if (pickupLocation != null) {
            mPresenter.findAddress(searchText, pickupLocation.latitude, pickupLocation.longitude);
        } else {
            mPresenter.findAddress(searchText, 0, 0);
        }

    }


    @Override
    public void onConnected(@Nullable Bundle connectionHint) {

        // Either fine or coarse permission is enough. getLastLocation can return null, and then
        // location keeps its previous value.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this,
                android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            if (mLastLocation != null) {
                location = mLastLocation;
                mLocationDetails = new LocationDetails();
                mLocationDetails.latitude = location.getLatitude();
                mLocationDetails.longitude = location.getLongitude();
            }
        }

        // Saved places are reloaded, now in distance order, only when no search results are
        // showing, so a finished search is never overwritten.
        if (locations == null || locations.isEmpty()) {
            initListView();
        }

    }

    /**
     * Queries the location table, leaving out the row whose _id matches the pickup.
     */
    private void initListView() {

        if (location != null) {
            // With a fix, rows are ordered by the sum of absolute latitude and longitude
            // differences. Example: at 51.5, -0.1 a row at 51.6, -0.2 scores 0.1 + 0.1 = 0.2 and
            // sorts before one scoring 0.3.
            mCursor = DataBaseHelper.getDB().query("location", null,
                    "_id <> ?",
                    new String[] { String.valueOf(pickupLocation._id) }, null, null, "ABS("+ location.getLatitude() +"- latitude) + ABS("+ location.getLongitude() + "-longitude) ASC");
        } else {
            // Without a fix, the rows with the highest count come first.
            mCursor = DataBaseHelper.getDB().query("location", null,
                    "_id <> ?",
                    new String[] { String.valueOf(pickupLocation._id) }, null, null, "count DESC");

        }

        mAdapter = new LocationCursorAdapter(this, mCursor, true,
                mSelected);

        mListView.setAdapter(mAdapter);
        // Lets the activity manage the cursor through its lifecycle instead of closing it by hand.
        startManagingCursor(mCursor);

    }


    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {

        try {
            // Search-result rows cast straight to LocationDetails. When the cast or lookup throws,
            // for instance when the adapter's item is not a LocationDetails, the place is loaded
            // from the database by row id.
            destinationLocation = (LocationDetails) getListView().getAdapter().getItem(position);
        } catch (Exception e) {
            destinationLocation = AmberDataHelper.getPlaceFromDatabase(id);
        }


        if (mTask != null) {
            mTask.cancel(true);
        }

        //Hide the keyboard
        getApplicationContext();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mSearchField.getWindowToken(), 0);

        hideSoftKeyboard();

        // The quote arrives later in onQuoteSuccess or onQuoteFailure, which lead on to
        // moveToBooking.
        mPresenter.runFareTask(pickupLocation,destinationLocation);

    }

    @Override
    public void onBackPressed() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        // When not opened from the house flow, the exit animation ends the activity; otherwise the
        // default back behaviour runs.
        if(!fromHouse) {
            exitAnimations(null);
        }else{
            super.onBackPressed();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow behaves exactly like back.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
    

    public void hideSoftKeyboard() {
        UiUtils.hideSoftKeyboard(mSearchField);
    }


    /*
    Dialog
     */
    @Override
    public void displayUiInProgress(boolean inProgress, Integer resourceId) {
        // A null resourceId leaves the dialog's previous message in place.
        if (inProgress) {
            if (resourceId!=null){
                pd.setMessage(getString(resourceId));
            }
            pd.show();
        }else{
            pd.dismiss();
        }
    }

    @Override
    public void onFindSuccess(FindAddressResponseBody findAddressResponseBody) {
        Analytics.logEventSearchAdress(searchText);
        onSearchSuccess(findAddressResponseBody.getFindAddresses());
        UiUtils.hideSoftKeyboard(mSearchField);
    }

    /**
     * Opens the error screen with the no-location message, and dismisses the progress dialog in
     * case it is still showing.
     */
    @Override
    public void onFindFailure(FindAddressResponseBody responseBody) {
        ErrorActivity.show(this, getString(R.string.lb_no_location), true, false);
        displayUiInProgress(false, 0);
        UiUtils.hideSoftKeyboard(mSearchField);
    }


    @Override
    public void onQuoteSuccess(QuoteResponseBody quoteResponseBody) {

        // The first price is the default; the loop then takes the last entry whose description
        // equals the passenger count followed by " Seater". For example, 4 passengers match "4
        // Seater".
        List<Price> priceList = quoteResponseBody.getPrices();

        Double price = Double.valueOf(priceList.get(0).getMinimumPrice());
        Double maxPrice = Double.valueOf(priceList.get(0).getMaximumPrice());

        for (int i = 0; i < priceList.size(); i++) {
            Price p = priceList.get(i);
            if (p.getDescription().equals(pickupLocation.numberOfPassengers + " Seater")) {
                price = Double.valueOf(p.getMinimumPrice());
                maxPrice = Double.valueOf(p.getMaximumPrice());
            }
        }

        // Also passes on whether the server marked the quote as fixed.
        moveToBooking(price, maxPrice, quoteResponseBody.isQuoteFixed());
    }

    @Override
    public void onQuoteFailure(QuoteResponseBody responseBody) {
        // -1 for both prices signals to moveToBooking that there is no usable quote.
        moveToBooking(-1, -1, false);
    }

    /**
     * Both branches put the same extras: the prices, the fixed flag, the destination and the
     * pickup. The fromHouse branch opens BookingActivity and finishes; the other sets RESULT_FARE
     * and leaves through exitAnimations.
     */
    public void moveToBooking(double minimumPrice, double maximumPrice, boolean isFixed) {

        if (fromHouse) {
            Intent booking = new Intent(this, BookingActivity.class);
            // Prices are formatted only when both are positive. For example, 12.5 becomes "12.50"
            // with a currency sign in front; the comma replacement turns "12,50" from
            // decimal-comma locales into "12.50".
            if (minimumPrice > 0 && maximumPrice > 0) {

                booking.putExtra("minimumPrice", "\u00A3" + String.format("%.2f", minimumPrice).replace(',', '.'));
                booking.putExtra("maximumPrice", "\u00A3" + String.format("%.2f", maximumPrice).replace(',', '.'));
                booking.putExtra("isFixed", isFixed);


            } else {
                // Unformatted values pass through as written by String.valueOf, so the failure
                // sentinel arrives as "-1.0".
                booking.putExtra("minimumPrice", String.valueOf(minimumPrice));
                booking.putExtra("maximumPrice", String.valueOf(maximumPrice));
                booking.putExtra("isFixed", isFixed);
            }
            booking.putExtra("destination", destinationLocation);
            booking.putExtra("location_item", pickupLocation);

            startActivity(booking);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            finish();
        } else {
            Intent intent = new Intent();
            if (minimumPrice > 0 && maximumPrice > 0) {

                intent.putExtra("minimumPrice", "\u00A3" + String.format("%.2f", minimumPrice).replace(',', '.'));
                intent.putExtra("maximumPrice", "\u00A3" + String.format("%.2f", maximumPrice).replace(',', '.'));
                intent.putExtra("isFixed", isFixed);


            } else {
                intent.putExtra("minimumPrice", String.valueOf(minimumPrice));
                intent.putExtra("maximumPrice", String.valueOf(maximumPrice));
                intent.putExtra("isFixed", isFixed);
            }
            intent.putExtra("destination", destinationLocation);
            intent.putExtra("location_item", pickupLocation);
            setResult(BookingActivity.RESULT_FARE, intent);
            exitAnimations(null);
        }
    }

    /**
     * Parses each result's coordinates with Double.valueOf and marks every result as not needing a
     * house number.
     */
    public void onSearchSuccess(List<FindAddress> listLocations) {
        locations = new ArrayList<>();
        for (int i = 0; i < listLocations.size(); i++) {
            FindAddress item = listLocations.get(i);


            LocationDetails mLocationDetails = new LocationDetails();

            mLocationDetails.longitude = Double.valueOf(item.getLongitude());
            mLocationDetails.latitude = Double.valueOf(item.getLatitude());
            mLocationDetails.description = item.getDescription();
            mLocationDetails.houseRequired = false;

            locations.add(mLocationDetails);
        }

        // Sorted around the device's fix with LocationComparator when one is known; otherwise the
        // order in which the results arrived is kept.
        if (location != null) {
            LatLng myLoc = new LatLng(location.getLatitude(), location.getLongitude());
            LocationComparator comparator = new LocationComparator(myLoc);
            Collections.sort(locations, comparator);
        }
        // The separators follow whether there is anything to separate.
        if (locations.size() > 0) {

            findViewById(R.id.separator).setVisibility(View.VISIBLE);
            findViewById(R.id.separator2).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.separator).setVisibility(View.GONE);
            findViewById(R.id.separator2).setVisibility(View.GONE);
        }
        // An adapter over the new results replaces the adapter that was showing, including the
        // saved-places cursor adapter.
        getListView().setAdapter(new LocationListAdapter(locations, this));
    }


    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }


    /**
     * Returns null for an empty value and for the text "null" in any case, which is how
     * JSONObject.NULL prints. getString throws JSONException when the key is absent.
     */
    private String extractStringValue(JSONObject jsonObject, String key) throws JSONException {
        String str;
        str = jsonObject.getString(key);
        if (TextUtils.isEmpty(str) || str.equalsIgnoreCase(JSONObject.NULL.toString())) {
            return null;
        } else {
            return str;
        }
    }


}
