/*
 * Side-menu list view that builds its rows from app flags, marks the row of the hosting activity
 * and acts on taps. init fills mMenuItems and hands them to DrawerMenuAdapter. A tap goes through
 * DrawerItemClickListener to selectItem, which closes the drawer and then does one of two things:
 * it opens another screen and finishes the current one, or it stores the entry in callPhoneId and
 * asks for call permission, and the granted callback places the call. The Volley queue is created
 * with the view and runs only while the view is attached. The host must be an Activity whose
 * layout holds a DrawerLayout with the id drawer_layout.
 */
package uk.co.beldanor.lib.view.drawer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import uk.co.beldanor.lib.NotificationIntentService;
import uk.co.beldanor.lib.R;
import uk.co.beldanor.lib.activities.LeaveFeedbackActivity;
import uk.co.beldanor.lib.activities.MessageHistoryListActivity;
import uk.co.beldanor.lib.activities.bookingslist.BookingsListActivity;
import uk.co.beldanor.lib.activities.cards.ListCardsActivity;
import uk.co.beldanor.lib.activities.digitalgifts.DigitalGiftsActivity;
import uk.co.beldanor.lib.activities.home.HomeActivity;
import uk.co.beldanor.lib.activities.mydetails.MyDetailsActivity;
import uk.co.beldanor.lib.activities.search.SearchActivity;
import uk.co.beldanor.lib.activities.wheresmycar.TrackMyCarActivity;
import uk.co.beldanor.lib.app.AmberApp;
import uk.co.beldanor.lib.db.AmberDataHelper;
import uk.co.beldanor.lib.db.DataBaseHelper;
import uk.co.beldanor.lib.db.entities.Booking;
import uk.co.beldanor.lib.db.entities.NotificationMessage;
import uk.co.beldanor.lib.interfaces.PermissionCheckerInterface;
import uk.co.beldanor.lib.utils.AmberLog;
import uk.co.beldanor.lib.utils.CallHelper;
import uk.co.beldanor.lib.utils.PermissionsCheckerHelper;

/**
 * Implements the permission callbacks so PermissionsCheckerHelper can report back to this view;
 * only the call-phone grant acts, the other three are empty.
 */
public class DrawerList extends ListView implements PermissionCheckerInterface {

    /**
     * Log tag shared by errorListener and successListener, kept apart from LOG_TAG.
     */
    private static final String VOLLEY = "VolleyGCMResponse";
    private static final String LOG_TAG = DrawerList.class.getSimpleName();
    /**
     * Positions line up with the first menu entries only while both optional feedback and history
     * items are shown; null marks entries with no screen of their own. Highlighting and re-tap
     * handling map an entry to its menu row by the row's string id, in classTextIds.
     */
    private static final List<Class> classes = Arrays.asList(
            HomeActivity.class
            , TrackMyCarActivity.class
            , null // call driver
            , BookingsListActivity.class
            , null // leave feedback
            , MessageHistoryListActivity.class
            , null // call support
            , MyDetailsActivity.class
    );
    /**
     * Parallel to classes by index. getActivityPosition finds the activity's index in classes,
     * reads the string id at the same index here, then searches the menu rows for that id.
     */
    private static final int[] classTextIds = {R.string.home, R.string.lb_track_my_car, R.string.call_driver,
            R.string.my_bookings, R.string.leave_feedback, R.string.message_history, R.string.call_amber,
            R.string.my_details};
    private static final int PERMISSION_REQUEST_COARSE_LOCATION = 101;
    private Activity mActivity;
    /**
     * Rows in display order; the same list backs the adapter, so a position reported by the
     * ListView indexes straight into it.
     */
    private ArrayList<DrawerMenuItem> mMenuItems;
    private RequestQueue mQueue;
    /**
     * Remembers which call row asked for permission, because the answer arrives later through
     * callPhoneGranted; 0 means no call is pending.
     */
    private int callPhoneId = 0;

    public DrawerList(Context context) {
        super(context);
        init(context);
    }

    public DrawerList(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DrawerList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // Casting the context means this view can only be inflated in an Activity; any other
        // context throws ClassCastException here.
        mActivity = (Activity) context;
        // The queue is only created here; it starts sending when the view is attached.
        mQueue = Volley.newRequestQueue(mActivity);

        // Each flag is a string resource read with Boolean.valueOf, so only "true" in any letter
        // case turns it on. Example: with tip_driver "true" and payments and promo codes off, this
        // gives six rows: home, track, call driver, bookings, call_amber, my details.
        mMenuItems = new ArrayList<>();
        mMenuItems.add(new DrawerMenuItem(mActivity, R.string.home, R.drawable.new_ic_home));
        mMenuItems.add(new DrawerMenuItem(mActivity, R.string.lb_track_my_car, R.drawable.new_ic_car));
        mMenuItems.add(new DrawerMenuItem(mActivity, R.string.call_driver, R.drawable.new_ic_phone));
        // The only row flagged for the booking badge; the adapter strips the badge from every
        // other row.
        mMenuItems.add(new DrawerMenuItem(mActivity, R.string.my_bookings, R.drawable.new_ic_bookings).setShowsBookingCountBadge(true));
        //Only add Leave feedback for non-tip drivers
        if(!Boolean.valueOf(AmberApp.getInstance().getString(R.string.tip_driver))) {
            mMenuItems.add(new DrawerMenuItem(mActivity, R.string.leave_feedback, R.drawable.new_ic_feedback));
        }
        //Only add Message History for non-tip drivers
        if(!Boolean.valueOf(AmberApp.getInstance().getString(R.string.tip_driver))) {
            mMenuItems.add(new DrawerMenuItem(mActivity, R.string.message_history, R.drawable.new_ic_message));
        }
        mMenuItems.add(new DrawerMenuItem(mActivity, R.string.call_amber, R.drawable.new_ic_telephone));
        //Only add enter card details if payments are active in xml parameters
        if(Boolean.valueOf(AmberApp.getInstance().getString(R.string.payments_active))) {
            mMenuItems.add(new DrawerMenuItem(mActivity, R.string.enter_card_details, R.drawable.ic_menu_card_details));
        }
        //Only add Digital gifts if required
        if(Boolean.valueOf(AmberApp.getInstance().getString(R.string.promo_codes_active))) {
            mMenuItems.add(new DrawerMenuItem(mActivity, R.string.digital_gifts, R.drawable.new_ic_gift_icon));
        }
        mMenuItems.add(new DrawerMenuItem(mActivity, R.string.my_details, R.drawable.new_ic_details));

        final DrawerMenuAdapter adapter = new DrawerMenuAdapter(mActivity, R.layout.new_drawer_list_item, mMenuItems);
        setAdapter(adapter);
        // Runs after setAdapter so the hosting activity's row is marked as soon as the drawer has
        // rows; if the activity has no row, nothing is checked.
        updateSelected();
        setOnItemClickListener(new DrawerItemClickListener());
    }

    private void updateSelected() {
        // -1 means neither a checked row nor a matching activity row exists, so the checked state
        // is left alone.
        final int index = getCurrentIndex();
        if (index != -1) {
            setItemChecked(index, true);
        }
    }

    /**
     * A row already checked by the ListView wins over the activity lookup, so a tapped row keeps
     * its mark.
     */
    private int getCurrentIndex() {
        if (getCheckedItemPosition() != -1) {
            return getCheckedItemPosition();
        }
        return getActivityPosition();
    }

    private int getActivityPosition() {
        // The null entries never match a real activity class. An activity not in the list, such as
        // SearchActivity, gives -1 here.
        final int index = classes.indexOf(mActivity.getClass());
        if (index == -1) {
            return -1;
        }
        // Example: in TrackMyCarActivity the index is 1, the id is lb_track_my_car, and the loop
        // returns row 1. The same id gives -1 if its row was left out by a flag.
        for (int i = 0; i < mMenuItems.size(); i++) {
            if (mMenuItems.get(i).getTextId() == classTextIds[index]) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the stop below, so requests are only sent while the drawer is on screen.
        mQueue.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the queue before the view is torn down.
        mQueue.stop();
        super.onDetachedFromWindow();
    }

    private void selectItem(int position) {
        // Checked before anything else, so a layout without a DrawerLayout fails here with a clear
        // message rather than with a cast error in closeDrawer.
        View view = mActivity.findViewById(co.uk.dragon.taxis.R.id.drawer_layout);
        if (!(view instanceof DrawerLayout)) {
            throw new IllegalStateException(LOG_TAG + " should have DrawerLayout as it's parent.");
        }

        // The drawer is closed whichever branch runs, including the call branches that keep this
        // screen open.
        closeDrawer();

        // The string id, not the position, picks the branch, because positions shift when optional
        // rows are left out.
        DrawerMenuItem item = mMenuItems.get(position);

        final int id = item.getTextId();

        // Home goes to search when no saved locations exist, and a null cursor counts as empty.
        // The cursor is closed once counted.
        if (id == R.string.home) {
            Cursor cur = DataBaseHelper.getDB().
                    query("location", null, null, null, null, null, null);
            final boolean noLocations = cur == null || cur.getCount() <= 0;
            if (cur != null) {
                cur.close();
            }
            if( noLocations ) {   //If there are no saved locations, go to a blank search screen
                SearchActivity.show(mActivity);
                mActivity.finish();
            }
            else {  //Else if there are locations, show the main screen. Unless we are already in HomeActivity, in which case do nothing
                if (!(mActivity instanceof HomeActivity)) {
                    HomeActivity.show(mActivity);
                    mActivity.finish();
                }
            }
        } else if (id == R.string.leave_feedback) {
            // Each navigation branch starts its screen and then finishes the current activity, so
            // drawer screens replace one another instead of stacking.
            LeaveFeedbackActivity.show(mActivity);
            mActivity.finish();
        } else if (id == R.string.message_history) {
            MessageHistoryListActivity.start(mActivity);
            mActivity.finish();
        } else if (id == R.string.my_bookings) {
            BookingsListActivity.show(mActivity);
            mActivity.finish();
        } else if (id == R.string.my_details) {
            MyDetailsActivity.show(mActivity);
            mActivity.finish();
        } else if (id == R.string.call_amber) {
            // Both call rows go through the permission check. The current activity stays open, and
            // the call itself happens in callPhoneGranted.
            checkForCallPhonePermission(id);

        } else if (id == R.string.call_driver) {
            checkForCallPhonePermission(id);

        } else if (id == R.string.lb_track_my_car) {
            TrackMyCarActivity.show(mActivity);
            mActivity.finish();
        } else if (id == R.string.digital_gifts) {
            // Started directly rather than through a helper, with a fade in and out as the
            // transition.
            mActivity.startActivity(new Intent(mActivity, DigitalGiftsActivity.class));
            mActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            mActivity.finish();
        } else if (id == R.string.demand_car_arrive_message) {
            DemandGCMNotificationFromServer gcmMessage = new DemandGCMNotificationFromServer(
                    AmberApp.getSettings().getPhoneNumber(),
                    "Your Cityline Taxi Will Arrive Shortly It Is A BLUE SKODA SE07 UZ* Ensure The Meter Is On And Please Text Back With Any Feedback Good Or Bad Thank You",
                    successListener,
                    errorListener,
                    AmberApp.getInstance().getServerUrl());
            mQueue.add(gcmMessage);

        } else if (id == R.string.demand_raw_message) {
            DemandGCMNotificationFromServer gcmMessage = new DemandGCMNotificationFromServer(
                    AmberApp.getSettings().getPhoneNumber(),
                    "Hi! How are you? App works fine.",
                    successListener,
                    errorListener,
                    AmberApp.getInstance().getServerUrl());
            mQueue.add(gcmMessage);
        } else if(id==R.string.enter_card_details) {
            // Reads the payments flag again; when it is off, this tap does nothing.
            if(Boolean.valueOf(AmberApp.getInstance().getString(R.string.payments_active))) {
                ListCardsActivity.start(mActivity);
                mActivity.finish();
            }
        } else if (id == R.string.demand_feedback_message_cash) {
            final long time = Calendar.getInstance().getTimeInMillis() - 10 * 60 * 1000L;
            Booking booking = AmberDataHelper.getLastBooking();
            AmberDataHelper.updateBookingPayment(booking._id, -1);
            NotificationMessage m = new NotificationMessage("Thank you for using CITYLINE TAXIS. Your fare for this journey was £2.90 plus £0 for 0 minute(s) waiting time. We hope to see you again soon!","","","","",booking.reference, "Alex", "1234","4.50","1", "1.5","-1",1);
            m.isRead = false;
            if (AmberDataHelper.insertMessage(m).getDbId() > 0) {
                NotificationIntentService.generateNotificationPush(mActivity, m, time);
            }
        } else if (id == R.string.demand_feedback_message) {
            final long time = Calendar.getInstance().getTimeInMillis() - 10 * 60 * 1000L;
            Booking booking = AmberDataHelper.getLastBooking();
            AmberDataHelper.updateBookingPayment(booking._id, 0);
            NotificationMessage m = new NotificationMessage("Thank you for using CITYLINE TAXIS. Your fare for this journey was £2.90 plus £0 for 0 minute(s) waiting time. We hope to see you again soon!","","","","",booking.reference, "Alex", "1234","4.50","1", "1.5","-1",1);
            m.isRead = false;
            if (AmberDataHelper.insertMessage(m).getDbId() > 0) {
                NotificationIntentService.generateNotificationPush(mActivity, m, time);
            }
        }

    }

    @Override
    public void locationDenied() {}

    @Override
    public void locationGranted() {}

    @Override
    public void callPhoneGranted() {
        // Dispatches on the id stored by checkForCallPhonePermission; any other value, including
        // the initial 0, places no call.
        if(this.callPhoneId == R.string.call_amber){goToCallAmber();}
        else if(this.callPhoneId ==  R.string.call_driver){goToCallDriver();}
    }

    @Override
    public void callPhoneDenied() {}


    private void checkForCallPhonePermission(int id){
        // Stored before the check so the id is already set if the helper calls back at once.
        callPhoneId = id;
        PermissionsCheckerHelper.checkCallPhonePermission(this.mActivity, this);
    }

    private void goToCallDriver(){
        CallHelper callHelper = new CallHelper(mActivity);
        callHelper.callDriver();
        // After the call is handed off, the checked row is set again from getCurrentIndex.
        updateSelected();
    }

    private void goToCallAmber(){
        CallHelper callHelper = new CallHelper(mActivity);
        callHelper.callSupport();
        updateSelected();
    }



    private void closeDrawer() {
        // Casts without checking; selectItem has already confirmed the type, but other callers
        // have not. The child closed is the view with the id drawer_layout_root.
        DrawerLayout layout = (DrawerLayout) mActivity.findViewById(co.uk.dragon.taxis.R.id.drawer_layout);
        layout.closeDrawer(mActivity.findViewById(R.id.drawer_layout_root));
    }

    private class DrawerItemClickListener implements OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Tapping the current screen's row only closes the drawer. Example: in
            // BookingsListActivity, row 3 maps back to that activity, so tapping it just shuts the
            // drawer. HomeActivity is exempt so that its Home row still runs the saved-locations
            // check.
            if (getActivityPosition() == position && !(mActivity instanceof HomeActivity)) {
                closeDrawer();
            } else {
                selectItem(position);
            }
        }
    }

    /**
     * Errors are only logged; nothing is retried and the user is not told.
     */
    private final Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            AmberLog.d(VOLLEY, "Error: " + error + " with message:" + error.getMessage());
        }
    };
    private final Response.Listener<String> successListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            AmberLog.d(VOLLEY, response);
        }
    };

    /**
     * Volley request that POSTs fixed form fields plus a phone number and message to a path on the
     * given server, and hands any delivered string to the success listener.
     */
    public static class DemandGCMNotificationFromServer extends Request<String> {

        private final Response.Listener<String> mListener;
        private final Map<String, String> mParams;

        public DemandGCMNotificationFromServer(final String phone, final String message, final Response.Listener<String> successListener, final Response.ErrorListener errorListener, final String serverUrl) {
            // serverUrl is joined directly to the path, so it must end with a slash for the
            // address to be valid.
            super(Method.POST, serverUrl + "private/sendsms/send", errorListener);
            this.mListener = successListener;

            // The map is filled once here; getParams returns this same map, and Volley
            // form-encodes it as the POST body. Field t carries the phone number and field m the
            // message.
            mParams = new HashMap<>();
            mParams.put("u", "YOUR_USERNAME");
            mParams.put("p", "YOUR_PASSWORD");
            mParams.put("a", "LS1 2CD");
            mParams.put("b", "LS1 3FG");
            mParams.put("o", "0");
            mParams.put("s", "1");
            mParams.put("t", phone);
            mParams.put("m", message);
        }

        @Override
        public Map<String, String> getParams() {
            return mParams;
        }


        @Override
        protected void deliverResponse(String response) {
            // Runs on the main thread through Volley's delivery, passing the string straight to
            // the listener given at construction.
            mListener.onResponse(response);
        }

        @Override
        protected Response<String> parseNetworkResponse(NetworkResponse response) {
            return null;
        }
    }

}
