/*
 * Polls the position of each active booking's vehicle and hands the view a list of pickup and
 * vehicle locations. startUpdateLocations posts a Runnable on a Handler; it calls refreshLocations
 * and reposts itself every five seconds until stopUpdateLocations or detachView removes it. Each
 * refresh reads active bookings from the database, enqueues one locate call per booking with
 * LocateVehicleTask as the callback, and rebuilds a map of bookings keyed by reference.
 * locateVehicleSuccess adds the vehicle position and pushes the list to the view once every active
 * booking has one. Failing that, the next refresh shows whatever was retrieved.
 */
package uk.co.beldanor.lib.activities.wheresmycar;

import android.database.Cursor;
import android.os.Handler;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.inject.Inject;

import retrofit2.Call;

import uk.co.beldanor.lib.R;
import uk.co.beldanor.lib.activities.base.BasePresenter;
import uk.co.beldanor.lib.activities.base.retrofitcallbacks.LocateVehicleTask;
import uk.co.beldanor.lib.apimobitexi.ApiMobitexiService;
import uk.co.beldanor.lib.apimobitexi.booking.BookingLocateVehicleResponseBody;
import uk.co.beldanor.lib.app.AmberApp;
import uk.co.beldanor.lib.app.Settings;
import uk.co.beldanor.lib.db.AmberDataHelper;
import uk.co.beldanor.lib.utils.Analytics;

public class TrackMyCarPresenter extends BasePresenter<TrackMyCarContract.View>
        implements TrackMyCarContract.Presenter, LocateVehicleTask.LocateVehicleTaskCallback {

    /**
     * Locate responses give coordinates as integers scaled by this factor, e.g. a latitude of
     * "185400000" becomes 185400000 / 3.6E06 = 51.5.
     */
    private static final double MOBITEXI_LAT_LNG_TRANSFORM = 3.6E06;

    /**
     * Delay in milliseconds between the end of one refresh tick and the start of the next.
     */
    private static final long REFRESH_TIME = 5 * 1000; //5 seconds


    private Settings settings;
    private AmberApp mApp;
    private ApiMobitexiService service;
    /**
     * Locate calls kept so detachView can cancel them. Each is enqueued as it is added, so
     * isExecuted is already true, and the next refresh removes it from the list.
     */
    private ArrayList<Call<BookingLocateVehicleResponseBody>> calls;
    /**
     * Bookings of the latest refresh keyed by booking reference. Its values are the same objects
     * later stored in mLocationsRetrieved and changed by locateVehicleSuccess.
     */
    private HashMap<String, DescriptionLocation> mActiveBookingsLocationsHashMap;
    /**
     * Bookings that have received a vehicle position, keyed by reference. Entries from earlier
     * refreshes stay until filterLocationsToDisplay drops references that are no longer active.
     */
    private HashMap<String, DescriptionLocation> mLocationsRetrieved;
    private ArrayList<DescriptionLocation> mLocationsToDisplay;

    private Handler mHandler;

    /**
     * Set by initIndices so the column indices are read from the cursor only once per presenter;
     * firstUpdateDone skips the display on the first tick, when nothing has been retrieved yet.
     */
    private boolean init = false;
    private boolean firstUpdateDone = false;


    /**
     * Static, so every presenter instance shares these indices, but each instance re-reads them
     * because init is per instance.
     */
    private static int indxLatitude;
    private static int indxLongitude;
    private static int indxPickUpId;
    private static int indxReference;
    private static int indxCustomerReference;
    private static int indxAddress;
    private static int indxPostCode;


    @Inject
    public TrackMyCarPresenter(AmberApp app, Settings settings, ApiMobitexiService service) {

        // new Handler() binds to the Looper of the constructing thread, and the refresh timer runs
        // on that thread.
        mHandler = new Handler();

        this.settings = settings;
        this.service = service;
        mApp = app;
        mActiveBookingsLocationsHashMap = new HashMap<>();
        mLocationsRetrieved = new HashMap<>();
        mLocationsToDisplay = new ArrayList<>();
        calls = new ArrayList<>();
    }



    /**
     * Reposts itself after each refresh, so the chain only ends when the Handler's callbacks are
     * removed.
     */
    private Runnable mTimerRefresh = new Runnable() {
        @Override
        public void run() {

            refreshLocations();
            mHandler.postDelayed(this, REFRESH_TIME);
        }
    };



    //region Calls
    //************************************************************************

    /**
     * Refresh locations for active bookings. In case the update couldn't be done if it fails or
     * there is no connectivity, the last known locations will be displayed.
     */
    private void refreshLocations() {
        notifyUpdateStarted();
        Cursor c = AmberDataHelper.getActiveBookings();
        clearExecutedCalls();


        // The previous tick's results are filtered against the previous booking set and shown
        // before that set is rebuilt. Locations therefore still appear when the latest calls
        // failed or not all of them returned.
        if (firstUpdateDone){
            filterLocationsToDisplay();
            displayFilteredLocations();
        }
        firstUpdateDone = true;
        // Clearing here makes locateVehicleSuccess ignore late responses for references that are
        // no longer active bookings.
        mActiveBookingsLocationsHashMap.clear();

        try {

            if (!init) {
                initIndices(c);
            }

            if (c.moveToFirst()) {
                do {
                    Call<BookingLocateVehicleResponseBody> bookingLocateVehicleResponse =
                            service.locateVehicle(
                                    settings.getTaxiCompanyId(),
                                    c.getString(indxReference)
                            );
                    calls.add(bookingLocateVehicleResponse);
                    // Asynchronous; the result comes back through LocateVehicleTask to
                    // locateVehicleSuccess, locateVehicleFail or noConnectivity.
                    bookingLocateVehicleResponse.enqueue(new LocateVehicleTask(this));

                    DescriptionLocation descriptionLocation = new DescriptionLocation();
                    // The pickup point and title are filled only when bookPickupId is "0";
                    // otherwise they stay unset on the DescriptionLocation.
                    if (c.getString(indxPickUpId).equals("0")) {
                        descriptionLocation.pickUpLocation = new LatLng(
                                Double.parseDouble(c.getString(indxLatitude)),
                                Double.parseDouble(c.getString(indxLongitude)));

                        descriptionLocation.pickUpTitle = c.getString(indxAddress) + ", " + c.getString(indxPostCode);
                    }

                    descriptionLocation.vehicleTitle = String.format(
                            mApp.getString(R.string.msg_yout_taxi_ref_title),
                            c.getString(indxCustomerReference));

                    // The key must match response.getBookReference() for locateVehicleSuccess to
                    // find this entry.
                    mActiveBookingsLocationsHashMap.put(c.getString(indxReference), descriptionLocation);
                } while (c.moveToNext());
            }
        } catch (Throwable t) {
            // Errors while reading rows are logged and swallowed. Rows read before the error stay
            // in the map, and their calls stay enqueued. The cursor is closed here and the error
            // rethrown only if the logging itself throws.
            try {
                Analytics.logEvent("VIEWING_MAP_ERROR");
                t.printStackTrace();
            } catch (Throwable t1) {
                c.close();
                throw t1;
            }
        }
        // Reached both normally and after a swallowed error, so the cursor is closed on both
        // paths.
        c.close();
    }

    private void notifyUpdateStarted() {
        if (getView() != null) {
            getView().updateStarted();
        }
    }


    /**
     * getColumnIndex returns -1 for a missing column, and init is still set, so a missing column
     * only fails later when a row is read.
     */
    private void initIndices(Cursor c) {
        try {
            indxLatitude = c.getColumnIndex("pickupLatitude");
            indxLongitude = c.getColumnIndex("pickupLongitude");
            indxPickUpId = c.getColumnIndex("bookPickupId");
            indxReference = c.getColumnIndex("reference");
            indxCustomerReference = c.getColumnIndex("bookCustomerReference");
            indxAddress = c.getColumnIndex("address");
            indxPostCode = c.getColumnIndex("postCode");
            init = true;
        } catch (Throwable t) {
            Analytics.logEvent("VIEWING_MAP_ERROR");
            t.printStackTrace();
        }
    }

    /**
     * Clear all the executed calls from the calls list
     */
    private void clearExecutedCalls() {
        Iterator<Call<BookingLocateVehicleResponseBody>> it = calls.iterator();

        while (it.hasNext()) {
            if (it.next().isExecuted()) {
                it.remove();
            }
        }
    }

    /**
     * Cancel the locate vehicle calls.
     * */
    private void cancelCalls() {
        for (Call<BookingLocateVehicleResponseBody> c: calls) {
            c.cancel();
        }
    }

    /**
     * Cancels the calls still in the list, then removes every pending Handler callback (null
     * token), which stops the refresh timer.
     */
    @Override
    public void detachView() {
        super.detachView();
        cancelCalls();
        mHandler.removeCallbacksAndMessages(null);
    }

    //Region LocateVehicleTaskCallback
    //************************************************************************
    @Override
    public void locateVehicleSuccess(BookingLocateVehicleResponseBody response) {
        // Only successful responses ("1") for references still in the current booking set are
        // used; anything else is dropped.
        if (response.getSuccess().equals("1")
                && mActiveBookingsLocationsHashMap.containsKey(response.getBookReference())) {

            DescriptionLocation descriptionLocation =
                    mActiveBookingsLocationsHashMap.get(response.getBookReference());

            // Integer.parseInt throws NumberFormatException on a non-integer string, and nothing
            // here catches it.
            double latitude = Integer.parseInt(response.getLatitude());
            latitude /= MOBITEXI_LAT_LNG_TRANSFORM;

            double longitude = Integer.parseInt(response.getLongitude());
            longitude /= MOBITEXI_LAT_LNG_TRANSFORM;

            descriptionLocation.vehicleLocation = new LatLng(latitude, longitude);

            // Stores the same object as the active-booking map, so its pickup data and vehicle
            // title carry over.
            mLocationsRetrieved.put(response.getBookReference(), descriptionLocation);


            // Displays as soon as every active reference has a position, e.g. active {A,B},
            // retrieved {A} waits, and B's arrival triggers it. The size check is needed because
            // containsAll of an empty set is always true.
            if (mLocationsRetrieved.keySet().containsAll(mActiveBookingsLocationsHashMap.keySet()) &&
                    mActiveBookingsLocationsHashMap.size() > 0 ) {
                    filterLocationsToDisplay();
                    displayFilteredLocations();
            }
        }
    }

    /**
     * Does nothing, so any position stored earlier for that reference stays in mLocationsRetrieved
     * and is shown again.
     */
    @Override
    public void locateVehicleFail() {

    }

    @Override
    public void noConnectivity() {
        if (getView() != null) {
            getView().noConnectivity();
        }
    }

    // endregion


    @Override
    public void startUpdateLocations() {
        // post runs the first refresh right away rather than after REFRESH_TIME.
        mHandler.post(mTimerRefresh);
    }

    @Override
    public void stopUpdateLocations() {
        // Only stops future ticks; calls already enqueued still deliver their results.
        mHandler.removeCallbacks(mTimerRefresh);
    }

    /**
     * Removes the stale locations retrieved and updates the mLocationsToDisplay Array.
     * If there are no active bookings the retrieved locations are stale so map is passed empty.
     * */
    private void filterLocationsToDisplay() {
        mLocationsToDisplay.clear();
        // With no active bookings the list stays empty and mLocationsRetrieved is not pruned.
        if(!mActiveBookingsLocationsHashMap.isEmpty()) {
            Iterator<Map.Entry<String, DescriptionLocation>> it = mLocationsRetrieved.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, DescriptionLocation> entry = it.next();
                String key = entry.getKey();
                if(!mActiveBookingsLocationsHashMap.containsKey(key)) {
                    it.remove();
                } else {
                    mLocationsToDisplay.add(entry.getValue());
                }
            }
        }
    }

    @Override
    public void displayFilteredLocations() {
        if (getView() != null) {
            // The view receives this same list instance, which later filters clear and refill.
            getView().updateVehicleLocations(mLocationsToDisplay);
        }
    }
    //endregion

    @Override
    public boolean hasAskedForLocationPermission() {
        return settings.hasAskedForLocationPermission();
    }

    @Override
    public void setAskedForLocationPermission(boolean asked) {
        settings.setAskedForLocationPermission(asked);
    }
}
