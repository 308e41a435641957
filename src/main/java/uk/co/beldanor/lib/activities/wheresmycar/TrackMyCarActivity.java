/*
 * Shows the taxi and pickup location for each active booking on a Google map, with the distance
 * from the first taxi to its pickup and an estimated arrival time. The injected presenter pushes
 * vehicle lists into updateVehicleLocations. The map is drawn only once it is ready and its first
 * zoom has finished. Until then the list is stored and flagged as pending, so that onMapReady or
 * the zoom callback can redraw it. Device location updates run between onResume and onPause, after
 * permission and location settings checks, and each fix redraws the map from the last stored list.
 * Presenter polling starts in onResume only when there are active bookings, and it stops in
 * onPause.
 */
package uk.co.beldanor.lib.activities.wheresmycar;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import uk.co.beldanor.lib.R;
import uk.co.beldanor.lib.activities.home.HomeActivity;
import uk.co.beldanor.lib.activities.patterns.AmberActivity;
import uk.co.beldanor.lib.app.AmberApp;
import uk.co.beldanor.lib.db.AmberDataHelper;
import uk.co.beldanor.lib.di.components.DaggerActivityComponent;
import uk.co.beldanor.lib.di.module.ActivityModule;
import uk.co.beldanor.lib.dialog.DialogHelpers;
import uk.co.beldanor.lib.utils.Analytics;
import uk.co.beldanor.lib.utils.CallHelper;
import uk.co.beldanor.lib.utils.PermissionsCheckerHelper;
import uk.co.beldanor.lib.utils.SpannableStringBuilder;
import uk.co.beldanor.lib.utils.UiUtils;
import uk.co.beldanor.lib.view.drawer.DrawerHelper;

/**
 * Shows Map with driver position and distance from pick up address
 * When user click on Call driver button, it calls the driver
 * Displays a taxi pin and a pick up pin on the map for each active booking.
 */
public class TrackMyCarActivity extends AmberActivity implements DialogHelpers.LocationServicesListener,
        TrackMyCarContract.View, OnMapReadyCallback {

    /**
     * The intent carries no extras, so everything on screen comes from the presenter and from
     * local booking data after creation.
     */
    public static void show(Context context) {
		context.startActivity(new Intent(context, TrackMyCarActivity.class));
	}

    /**
     * convertMilesToTime divides by this, so beyond 1.2 miles each mile adds two minutes: 2 miles
     * gives 2 / 0.5 = 4 minutes.
     */
    private static final double TAXI_MINUTES_PER_MILE = 0.5;
    /**
     * Converts the metres returned by Location.distanceTo into miles: 1609.344 m times this gives
     * about 1.0 mile.
     */
    private static final double METERS_TO_MILES = 0.000621371192;

    /** **************** My Location ***************** */
    private LocationCallback mLocationCallback;
    /**
     * Created in onCreate; stopLocationUpdates uses it to unregister mLocationCallback.
     */
    private FusedLocationProviderClient mFusedLocationClient;
    private SettingsClient mSettingsClient;
    private LocationRequest mLocationRequest;
    /**
     * Wraps mLocationRequest so the settings client can check whether the device's settings
     * satisfy it.
     */
    private LocationSettingsRequest mLocationSettingsRequest;

    /**
     * Requested gap between device fixes: 30 s.
     */
    private static final long UPDATE_INTERVAL_IN_MILLISECONDS = 30000;
    /**
     * Half the requested interval, 15 s, is the fastest rate at which this screen accepts fixes.
     */
    private static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = UPDATE_INTERVAL_IN_MILLISECONDS / 2;
    /**
     * Request code for the location settings resolution dialog; onActivityResult matches on it.
     */
    private static final int REQUEST_CHECK_SETTINGS = 1;
    private static final String LOG_CAT = TrackMyCarActivity.class.getSimpleName();
    /**
     * Static, but set again in every onCreate from the latitude and longitude string resources; it
     * is the initial camera target and the fallback view when no vehicles are shown.
     */
    private static LatLng DEFAULT_POSITION;
    /**
     * Zoom level that animateMapToPosition always ends at.
     */
    private static final int DEFAULT_ZOOM = 7;
    /**
     * Null until onMapReady; updateVehicleLocations defers drawing while it is null.
     */
    private GoogleMap mMap;
    /** List of cars with name and location  */
    private List<Marker> mMarkersTaxi = new ArrayList<>();
    /** List of red pins with name and location  */
    private List<Marker> mMarkersPicUps = new ArrayList<>();
    /**
     * Set true after any drawn update, even an empty one; together with isMyLocationAvailable it
     * gates the success analytics event, which whichever of the two arrives last logs.
     */
    private boolean isCarsDisplayed = false;
    private boolean isMyLocationAvailable = false;
    private AlertDialog dialog;
    /**
     * Set when a list arrives before the map can draw it, so onMapReady and the first zoom
     * completion know to redraw vehicleLocations.
     */
    private boolean vehicleLocationsUpdatedBeforeMapInitialized = false;
    /** Set by the call driver button; a phone permission asked for without it is the drawer's. */
    private boolean driverCallAsked = false;
    /**
     * Last list received from the presenter; it is also redrawn on every device location fix.
     */
    private List<DescriptionLocation> vehicleLocations = null;
    private Location mMyLocation = null;
    /**
     * Turned off when the settings dialog is cancelled, when settings can't be changed, or when
     * permission was refused without a rationale; onResume then no longer starts updates.
     */
    private boolean mRequestingLocationUpdates = true;
    private boolean hasAskedForPermissions = false;
    /**
     * Must match the check in onRequestPermissionsResult.
     */
    private static final int REQUEST_PERMISSIONS_REQUEST_CODE = 34;
    private static final String[] locationPermissions = {Manifest.permission.ACCESS_FINE_LOCATION};
    /**
     * Becomes true only in the onFinish of the first zoom animation; until then all vehicle
     * updates are deferred.
     */
    private boolean initialZoomFinished = false;

    /**
     * Filled by Dagger in onCreate before attachView is called.
     */
    @Inject TrackMyCarPresenter mPresenter;
    private TextView mTvDistance;
    private TextView mTvTime;

    /**
     * Must run before buildLocationSettingsRequest, which reads mLocationRequest.
     */
    protected void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    protected void createLocationCallback() {
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                // The first fix marks the device location as available; if cars were already
                // drawn, this is the later of the two conditions, so the success event is logged
                // here.
                if (mMyLocation == null) {
                    mMyLocation = locationResult.getLastLocation();
                    if (!isMyLocationAvailable) {
                        isMyLocationAvailable = true;
                        if (isCarsDisplayed) {
                            Analytics.logEvent("VIEWING_MAP_SUCCESS");
                        }
                    }
                } else {
                    mMyLocation = locationResult.getLastLocation();
                }
                // Every fix redraws the map from the stored vehicle list; if the map isn't ready
                // yet this just marks the list as pending again. With active bookings nothing is
                // drawn before the presenter has delivered a list.
                if (vehicleLocations != null) {
                    updateVehicleLocations(vehicleLocations);
                } else if (AmberDataHelper.getActiveBookingAmount() == 0) {
                    updateVehicleLocations(new ArrayList<DescriptionLocation>());
                }
            }
        };
    }

    protected void buildLocationSettingsRequest() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(mLocationRequest);
        mLocationSettingsRequest = builder.build();
    }
    @SuppressLint("InlinedApi")
    private boolean checkPermissions() {
        // Only fine location is checked, matching the single permission in locationPermissions.
        int permissionState = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        return permissionState == PackageManager.PERMISSION_GRANTED;
    }
    private void requestPermissions() {
        boolean shouldProvideRationale =
                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION);
        // Requests again unless the user already denied the request and chose not to be asked again.
        if (shouldProvideRationale || !hasAskedForPermissions) {
            // Set before asking, so a later call with no rationale falls into the else branch
            // instead of asking again.
            hasAskedForPermissions = true;
            ActivityCompat.requestPermissions(this, locationPermissions, REQUEST_PERMISSIONS_REQUEST_CODE);
        } else {
            // Stops onResume from starting updates after the user refused for good.
            mRequestingLocationUpdates = false;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The settings resolution started in startLocationUpdates returns here; cancelling it
        // turns off further automatic attempts in onResume.
        if (requestCode == REQUEST_CHECK_SETTINGS) {
            if (resultCode == RESULT_CANCELED) {
                mRequestingLocationUpdates = false;
            }
        }
    }
    private void stopLocationUpdates() {
        // Unregisters the callback added in startLocationUpdates; onPause calls this so no fixes
        // arrive while the screen is hidden.
        mFusedLocationClient.removeLocationUpdates(mLocationCallback).addOnCompleteListener(this, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
            }
        });
    }
    @SuppressLint("MissingPermission")
    private void startLocationUpdates() {
        // Settings are checked first, so updates are only requested once the device's location
        // settings satisfy mLocationRequest.
        mSettingsClient
            .checkLocationSettings(mLocationSettingsRequest)
            .addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
                @Override
                public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                    if (mMap != null) {
                        mMap.setMyLocationEnabled(true);
                    }
                    mRequestingLocationUpdates = true;
                    // Fixes are delivered on the looper of the calling thread; this listener is
                    // bound to the activity, so that is the main thread and the callback may touch
                    // the map.
                    mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.myLooper());
                }
            })
            .addOnFailureListener(this, new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    // The failure is read as an ApiException to get its location settings status
                    // code.
                    int statusCode = ((ApiException) e).getStatusCode();
                    switch (statusCode) {
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            try {
                                ResolvableApiException rae = (ResolvableApiException) e;
                                // Shows the system dialog for changing settings; its outcome comes
                                // back to onActivityResult with REQUEST_CHECK_SETTINGS.
                                rae.startResolutionForResult(TrackMyCarActivity.this, REQUEST_CHECK_SETTINGS);
                            } catch (IntentSender.SendIntentException sie) {
                                // Ignore the error.
                            }
                            break;
                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                            // The settings cannot be fixed from a dialog, so onResume stops
                            // retrying.
                            mRequestingLocationUpdates = false;
                    }
                }
            });
    }
    /**
     * Callback received when a permissions request has been completed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSIONS_REQUEST_CODE) {
            // Recorded whether or not permission was granted; onResume compares it with the
            // rationale flag to decide between asking again and showing the settings dialog.
            mPresenter.setAskedForLocationPermission(true);
            // grantResults can be empty if the request was interrupted; then nothing starts.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startLocationUpdates();
            }
        }
    }
    /** **************** End My Location ***************** */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keep reference ID for supportProgressBar. Needs to be called here to request the feature. Will use it later
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.actv_wheres_my_car);

        // Must come before attachView because it is what sets mPresenter.
        DaggerActivityComponent.builder()
                .appComponent(AmberApp.getInstance().getComponent())
                .activityModule(new ActivityModule(this))
                .build().inject(this);
        mPresenter.attachView(this);

        /** **************** My Location ***************** */
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        mSettingsClient = LocationServices.getSettingsClient(this);

        // Order matters: the settings request built last copies the location request built just
        // before it.
        createLocationCallback();
        createLocationRequest();
        buildLocationSettingsRequest();
        /** **************** End My Location ***************** */

        Toolbar actionBar = findViewById(R.id.actionBar);
        setSupportActionBar(actionBar);
        // The spinner stays hidden until startAnimation below.
        setSupportProgressBarIndeterminateVisibility(false);

        // Throws NumberFormatException if the coordinate resources are not numbers.
        DEFAULT_POSITION = new LatLng(Double.parseDouble(getString(R.string.latitude)), Double.parseDouble(getString(R.string.longitude)));
        new DrawerHelper(this, getSupportActionBar(), actionBar).setTitleWithIcon(R.string.lb_track_my_car);

        // These views must be found before resetTaxiLocation, which writes "-" into them.
        mTvDistance = (TextView) findViewById(R.id.distance);
        mTvTime = (TextView) findViewById(R.id.time);

        resetTaxiLocation();
        // The spinner keeps running until the first drawn update calls stopAnimation.
        startAnimation();

        if (AmberDataHelper.getActiveBookingAmount() == 0) {
            Analytics.logEvent("VIEWING_MAP_NO_ACTIVE_BOOKINGS");
        }

        //region Status Bar theme:
        // Fixes/Changes theme for status bar:
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.actionbar_overlay));
        }
        //endregion


        SupportMapFragment mapFragment = ((SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map));

        // The map arrives asynchronously in onMapReady; vehicle lists received before then are
        // stored.
        mapFragment.getMapAsync(this);
    }

    /**
     * Only restarts the spinner; the next drawn vehicle update hides it again.
     */
    public void refreshScreen() {
        Log.d("AMBER", "Refreshing");
        startAnimation();
    }

    /**
     * Customizations to the action bar
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Drawable newIcon = UiUtils.getTintedDrawable(this, getResources(), R.drawable.new_ic_action_refresh,
                R.color.navbar_icons);

        // android.R.id.content is reused as the refresh item's id; onOptionsItemSelected matches
        // the same id.
        menu.add(Menu.NONE, android.R.id.content, 0, R.string.mn_refresh)
                .setIcon(newIcon)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up button returns to HomeActivity rather than just finishing.
                HomeActivity.showOnTop(this);
                return true;
            case android.R.id.content:
                refreshScreen();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @SuppressLint("InlinedApi")
    @Override
    protected void onResume() {
        super.onResume();
        // When permission is granted, updates start unless an earlier refusal or cancel turned
        // them off. Otherwise the presenter's asked flag is compared with
        // shouldShowRequestPermissionRationale. Both false (never asked) or both true (refused
        // once) ask again. Asked but with no rationale (refused for good) shows the dialog that
        // leads to the app's settings.
        if (checkPermissions()) {
            if (mRequestingLocationUpdates) {
                startLocationUpdates();
            }
        } else if (mPresenter.hasAskedForLocationPermission() ==
                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            // If privacy settings changes, it will request permissions again.
            ActivityCompat.requestPermissions(this, locationPermissions, REQUEST_PERMISSIONS_REQUEST_CODE);
        } else {
            // Asks the user if wants to activate the location services
            DialogHelpers.showLocationServicesDialog(this, this);
        }
        // Vehicle polling runs only while there is at least one active booking.
        if (AmberDataHelper.getActiveBookingAmount() > 0) {
            mPresenter.startUpdateLocations();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Both update sources stop together so nothing redraws the map while paused; onResume
        // restarts them.
        mPresenter.stopUpdateLocations();
        stopLocationUpdates();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the view reference attached in onCreate.
        mPresenter.detachView();
    }

    public void callDriver(View v) {
        // Passes this activity as both context and listener; callPhoneGranted places the call.
        driverCallAsked = true;
        PermissionsCheckerHelper.checkCallPhonePermission(this, this);
    }

    /**
     * Builds a new dialog on every call, unlike the int overload, which keeps one in the dialog
     * field.
     */
    private void showDialog(String title, String message) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this, R.style.WhiteBackgroundDialog);
        builder.setTitle(title)
                .setMessage(message)
                .setCancelable(true);
        builder.setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        AlertDialog alert = builder.create();
        if (!alert.isShowing()) {
            alert.show();
        }
    }

    /**
     * Fits the camera to every taxi and pickup marker, with padding from map_span_padding. Only
     * called after at least one marker pair was added, because building bounds with no points
     * throws.
     */
    private void showAllPins() {
        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
        for (Marker marker : mMarkersTaxi)
            boundsBuilder.include(marker.getPosition());
        for (Marker marker : mMarkersPicUps)
            boundsBuilder.include(marker.getPosition());

        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), getResources().getDimensionPixelSize(R.dimen.map_span_padding));
        mMap.animateCamera(cu);
    }

    /**
     * Records the marker so that showAllPins includes it and resetTaxiLocation can hide it.
     */
    private void setTaxiLocation(DescriptionLocation vehicle) {
        Marker marker = mMap.addMarker(new MarkerOptions()
                .position(vehicle.vehicleLocation).visible(true)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_taxi)));
        marker.setVisible(true);
        marker.setTitle(vehicle.vehicleTitle);
        mMarkersTaxi.add(marker);
    }

    /**
     * The pickup pin is titled with pickUpTitle and kept in mMarkersPicUps for showAllPins.
     */
    private void setPickUpLocation(DescriptionLocation vehicle) {
        Marker marker = mMap.addMarker(new MarkerOptions()
                .position(vehicle.pickUpLocation).visible(true)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_red_pin)));
        marker.setVisible(true);
        marker.setTitle(vehicle.pickUpTitle);
        mMarkersPicUps.add(marker);
    }

    /**
     * Straight-line distance between a vehicle and its pickup, using Location.distanceTo on two
     * Location objects built from the LatLngs; the provider string is only a label.
     */
    private void changeDistance(DescriptionLocation vehicle) {

        Location vehicleLocation = new Location("reverseGeocoded");
        vehicleLocation.setLatitude(vehicle.vehicleLocation.latitude);
        vehicleLocation.setLongitude(vehicle.vehicleLocation.longitude);
        Location pickup = new Location("reverseGeocoded");

        pickup.setLatitude(vehicle.pickUpLocation.latitude);
        pickup.setLongitude(vehicle.pickUpLocation.longitude);

        double result = pickup.distanceTo(vehicleLocation);
        // For example, 805 m becomes about 0.5 miles.
        double miles = metersToMiles(result);

        // Above 500 miles the labels are hidden and dashes are shown instead.
        if (miles > 500){
            resetDistanceAndTime();
        }else{
            setDistanceAndTime(miles);
        }
    }

    /**
     * Hides the recorded taxi markers and blanks the labels; after mMap.clear in
     * updateVehicleLocations the list is already empty, so there only the label reset takes
     * effect.
     */
    private void resetTaxiLocation() {
        for (Marker marker : mMarkersTaxi) {
            marker.setVisible(false);
        }
        resetDistanceAndTime();
    }

    private void resetDistanceAndTime() {
        showLabels(false);
        mTvDistance.setText("-");
        mTvTime.setText("-");
    }

    /**
     *
     * @param miles Distance between the car and the pick up location
     */
    private void setDistanceAndTime(double miles) {
        // For example, 0.5 miles maps to 4.0 minutes and is shown as "04".
        double time = convertMilesToTime(miles);

        showLabels(true);
        setDistanceValue(miles);
        setDueValue(time);
    }

    /**
     * Short trips use fixed steps: under 0.1 mile gives 0, up to 0.3 gives 2, up to 0.7 gives 4,
     * and up to 1.2 gives 6 minutes. Beyond that the distance is divided by 0.5, so 3 miles gives
     * 6.0.
     */
    private static double convertMilesToTime(double milesValue) {

        if (milesValue < 0.1) {
            return 0.0;
        } else if (milesValue <= 0.3) {
            return 2.0;
        } else if (milesValue <= 0.7) {
            return 4.0;
        } else if (milesValue <= 1.2) {
            return 6.0;
        } else {
            return milesValue / TAXI_MINUTES_PER_MILE;
        }
    }

    /**
     * Both labels are always shown or hidden together.
     */
    private void showLabels(boolean visible) {
        if (visible) {
            findViewById(R.id.anc_lbl1).setVisibility(View.VISIBLE);
            findViewById(R.id.anc_lbl2).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.anc_lbl1).setVisibility(View.GONE);
            findViewById(R.id.anc_lbl2).setVisibility(View.GONE);
        }
    }
    /**
     * new BigDecimal(double) keeps the exact binary value and HALF_UP rounds it: 2.25 is exact in
     * binary, so it becomes 2.3. A negative number of places is rejected.
     */
    private static double round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();

        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(places, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }

    private void setDistanceValue(double value) {
        // For example, 1.04 miles is shown as "1.0".
        String distance = String.valueOf(round(value, 1));
        SpannableStringBuilder ssb = new SpannableStringBuilder(" ");
        ssb.appendWithSpans(distance, SpannableStringBuilder.BOLD_STYLE_SPAN, getSizeSF(distance));
        ssb.appendWithSpans(getResources().getString(R.string.miles).toUpperCase(), getSizeSU(distance));
        mTvDistance.setText(ssb);
    }

    /**
     * Unit text size in dp, from the digit count with the dot removed: "1.0" has two digits and
     * gives 15, three digits give 13, more give 12.
     */
    private AbsoluteSizeSpan getSizeSU(String distance) {
        distance = distance.replace(".", "");
        int size = distance.length() == 3 ? 13 : (distance.length() > 3 ? 12 : 15);
        return new AbsoluteSizeSpan(size, true);
    }
    /**
     * Number text size in dp, on the same digit count: two or fewer give 28, three give 23 (for
     * example "12.5"), more give 19.
     */
    private AbsoluteSizeSpan getSizeSF(String distance) {
        distance = distance.replace(".", "");
        int size = distance.length() == 3 ? 23 : (distance.length() > 3 ? 19 : 28);
        return new AbsoluteSizeSpan(size, true);
    }

    private void setDueValue(double due) {
        int dueRounded = (int) round(due,0);
        // Values up to 9 get a leading zero, so 6.0 shows as "06", while 12 stays "12".
        String text = (dueRounded > 9 ? "" : "0") + dueRounded;

        SpannableStringBuilder builder = new SpannableStringBuilder(" ");
        builder.appendWithSpans(text, SpannableStringBuilder.BOLD_STYLE_SPAN, getSizeSF(text));
        builder.appendWithSpans(getResources().getString(R.string.min).toUpperCase(), getSizeSU(text));
        mTvTime.setText(builder);
    }

    private void showDialog(int title, int message) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this, R.style.WhiteBackgroundDialog);
        builder.setTitle(title)
                .setMessage(message)
                .setCancelable(true);
        builder.setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        // A new dialog is built only when none from this method is showing, so repeated updates
        // don't stack copies.
        if (dialog == null || !dialog.isShowing()) {
            dialog = builder.create();
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    private void startAnimation() {
        // Drives the window progress feature requested in onCreate; stopAnimation hides it.
        setSupportProgress(10000);
        setSupportProgressBarIndeterminateVisibility(true);
    }

    private void stopAnimation() {
        setSupportProgressBarIndeterminateVisibility(false);
    }

    /**
     * Moves the Map camera to the given position and zooms to the default level
     */
    private void animateMapToPosition(LatLng position) {
        Log.d(LOG_CAT, "animateMapToPosition");
        // The move is instant; only the zoom is animated afterwards.
        mMap.moveCamera(CameraUpdateFactory.newLatLng(position));
        if (!initialZoomFinished) {
            // must delay zoom till after map move finished
            mMap.animateCamera(CameraUpdateFactory.zoomTo(DEFAULT_ZOOM),
                    new GoogleMap.CancelableCallback() {
                        @Override
                        public void onFinish() {
                            // From now on updates draw directly, and any list that arrived during
                            // start-up is drawn here.
                            initialZoomFinished = true;
                            // update the vehicle locations now that zoom has been set initially
                            if (vehicleLocationsUpdatedBeforeMapInitialized) {
                                updateVehicleLocations(vehicleLocations);
                            }
                        }

                        @Override
                        public void onCancel() {
                            onFinish();
                        }
                    });
        } else {
            // After start-up the zoom is animated without a callback.
            mMap.animateCamera(CameraUpdateFactory.zoomTo(DEFAULT_ZOOM));
        }
    }

    /**
     * Zoom buttons are disabled; the hidden taxi marker at the default position is removed by the
     * first mMap.clear in updateVehicleLocations.
     */
    private void initMap(GoogleMap map) {
        mMap = map;
        mMap.getUiSettings().setZoomControlsEnabled(false);
        Marker marker = mMap.addMarker(new MarkerOptions()
                .position(DEFAULT_POSITION).visible(false)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_taxi)));
        mMarkersTaxi.add(marker);
        animateMapToPosition(DEFAULT_POSITION);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After super finishes this screen, home is shown on top.
        HomeActivity.showOnTop(this);
    }

    @Override
    public void callPhoneGranted() {
        if (!driverCallAsked) {
            super.callPhoneGranted();
            return;
        }
        driverCallAsked = false;
        CallHelper callHelper = new CallHelper(this);
        callHelper.callDriver();
    }

    @Override
    public void callPhoneDenied() {
        driverCallAsked = false;
    }

    @Override
    public void updateVehicleLocations(List<DescriptionLocation> vehicleLocations) {
        // Stored before the readiness check, so a deferred list is the one redrawn later.
        this.vehicleLocations = vehicleLocations;
        if (mMap == null || !initialZoomFinished) {
            vehicleLocationsUpdatedBeforeMapInitialized = true;
            return;
        }
        Log.d(LOG_CAT, "onLoadFinished");
        boolean carsWereDisplayed = isCarsDisplayed;
        stopAnimation();
        // The lists are cleared together with the map so they never hold removed markers.
        mMarkersTaxi.clear();
        mMarkersPicUps.clear();
        mMap.clear();

        if (this.vehicleLocations.size() > 0) {
            for (DescriptionLocation vehicle : this.vehicleLocations) {
                setTaxiLocation(vehicle);
                setPickUpLocation(vehicle);
            }
            // Only the first vehicle's distance and time are shown, even with several bookings.
            changeDistance(this.vehicleLocations.get(0));
            showAllPins();
            isCarsDisplayed = true;
        } else {
            // An empty list with active bookings means no taxi is dispatched yet; with none, the
            // no-bookings dialog is shown.
            if (AmberDataHelper.getActiveBookingAmount() > 0) {
                isCarsDisplayed = true;
                resetTaxiLocation();
                animateMapToPosition(DEFAULT_POSITION);
                showDialog(R.string.lb_waiting_for_dispatch, R.string.msg_taxi_not_dispatched_yet);
            } else {
                isCarsDisplayed = true;
                resetTaxiLocation();
                animateMapToPosition(DEFAULT_POSITION);
                showDialog(R.string.msg_no_active_bookings, R.string.msg_incorrect_contact_office);
            }
        }
        // If viewing Map successfully and cars are displayed, log the event
        if (isMyLocationAvailable && isCarsDisplayed && !carsWereDisplayed) {
            // Logged only on the update that first displays cars after the location is available.
            Analytics.logEvent("VIEWING_MAP_SUCCESS");
        }
    }

    @Override
    public void noConnectivity() {
        // Uses the String overload, so each call shows a new dialog.
        showDialog(getString(R.string.connection_problem_title),
                getString(R.string.connection_problem_message));
    }

    @Override
    public void updateStarted() {
        // Called when the presenter begins an update; the spinner runs until a drawn update stops
        // it.
        startAnimation();
    }

    @Override
    public void onMapReady(GoogleMap map) {
        initMap(map);
        // Until the zoom's onFinish sets initialZoomFinished, this call only marks the list as
        // pending again; the drawing happens in that onFinish.
        if (vehicleLocationsUpdatedBeforeMapInitialized) {
            updateVehicleLocations(vehicleLocations);
        }
    }

    @Override
    public void onLocationServiceDialogPositiveButtonClicked() {
        Intent intent = new Intent();
        // Opens this app's system details page, where the location permission can be granted.
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", this.getPackageName(), null));
        this.startActivity(intent);
    }

    @Override
    public void onLocationServiceDialogNegativeButtonClicked() {
        // Leaves the screen through onBackPressed, which also shows home.
        this.onBackPressed();
    }

    private static double metersToMiles(double meters) {
        // For example, 1609.344 m gives about 1.0 mile.
        return meters * METERS_TO_MILES;
    }
}
