/*
 * Declares the two sides of the destination screen. The View is what the presenter drives with
 * progress state and with find and quote outcomes. The Presenter is what the view calls to search
 * for an address near a position or to price a trip between two locations.
 */
package uk.co.beldanor.lib.activities.destination;

import uk.co.beldanor.lib.apimobitexi.find.FindAddressResponseBody;
import uk.co.beldanor.lib.apimobitexi.quote.QuoteResponseBody;
import uk.co.beldanor.lib.db.LocationDetails;

public interface DestinationContract {
    interface View extends uk.co.beldanor.lib.activities.base.View {
        void displayUiInProgress(boolean uiInProgress, Integer message);
        void onQuoteSuccess(QuoteResponseBody quoteResponseBody);
        void onQuoteFailure(QuoteResponseBody quoteResponseBody);
        void onFindSuccess(FindAddressResponseBody findAddressResponseBody);
        void onFindFailure(FindAddressResponseBody findAddressResponseBody);
        void showNoInternetConnection();
    }

    interface Presenter {
        void findAddress(String searchLocation, double currentLatitude, double currentLongitude);

        void runFareTask(LocationDetails pickUpLocationDetails,
                         LocationDetails destinationLocationDetails);
    }
}
