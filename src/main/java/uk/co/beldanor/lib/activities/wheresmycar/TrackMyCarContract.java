/*
 * Defines the contract between the tracking activity and its presenter: the view receives vehicle
 * lists, connectivity failures and update starts, and the presenter controls polling and the
 * permission-asked flag.
 */
package uk.co.beldanor.lib.activities.wheresmycar;

import java.util.List;

public class TrackMyCarContract {

    public interface View extends uk.co.beldanor.lib.activities.base.View {
        void updateVehicleLocations(List<DescriptionLocation> vehicleLocations);
        void noConnectivity();
        void updateStarted();
    }

    public interface Presenter {
        void startUpdateLocations();
        void stopUpdateLocations();
        void displayFilteredLocations();
        boolean hasAskedForLocationPermission();
        void setAskedForLocationPermission(boolean asked);
    }
}
