/*
 * Defines the two-way contract between the search screen and its presenter. The view calls
 * Presenter methods to ask for vehicle locations, address searches, zone information, voucher
 * loading and card-list navigation, and the presenter answers through View methods that report
 * success, failure or lost connectivity and switch the card banners. Both are nested interfaces so
 * each side depends only on the other's abstraction.
 */
package uk.co.beldanor.lib.activities.search;

import uk.co.beldanor.lib.apimobitexi.find.FindAddressResponseBody;
import uk.co.beldanor.lib.apimobitexi.vehicle.VehicleLocateAllResponseBody;
import uk.co.beldanor.lib.apimobitexi.zone.ZoneInfoResponseBody;

public class SearchContract {

    public interface View extends uk.co.beldanor.lib.activities.base.View {
        void locateAllVehiclesSuccess(VehicleLocateAllResponseBody response);

        void locateAllVehiclesFail();

        void searchSuccess(FindAddressResponseBody response);

        void searchFail();

        void connectivityFailure();

        void zoneInfoSuccess(ZoneInfoResponseBody response);

        void zoneInfoFail();

        void displayAddCardBanner();

        void displayUpdateCardBanner();

        void removeCardBanner();

        void onGetVoucherListFailure();

        void onGetVoucherListSuccess();

        /**
         * SearchPresenter passes a string resource id when it shows progress and 0 when it hides
         * it.
         */
        void displayUiInProgress(boolean inProgress, Integer message);

        /**
         * SearchPresenter passes false only when two or more stored cards have expired.
         */
        void displayListCardActivity(boolean canRedirect);
    }

    public interface Presenter {
        void locateAllVehicles(String latitude, String longitude);

        void search(String text, String latitude, String longitude);

        void cancelCalls();

        void zoneInfo(String latitude, String longitude);

        void setAskedForLocationPermission(boolean asked);

        boolean hasAskedForLocationPermission();

        /**
         * SearchPresenter replays from the parameters it has queued for each kind of task.
         */
        void repeatRecentNetworkTask(String query, String latitude, String longitude);

        boolean isZoneInfoRunning();

        /**
         * The flag gates the banner logic, and when it is false SearchPresenter removes any
         * banner.
         */
        void displayCardBanner(boolean droppinCallEnabled);

        void getVoucherList(boolean loadOffers);

        void openCardListActivity();
    }
}
