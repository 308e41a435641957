/*
 * Drives the destination screen's two network requests, an address search and a fare quote,
 * against the API service, and reports their outcomes to the attached view. Each request method
 * builds a call, shows progress with a message, stores the call and enqueues it with a callback
 * object created in the constructor. Those callbacks call back into this presenter's success and
 * failure methods. detachView cancels any stored calls and drops the callbacks, and each callback
 * method here checks for an attached view before touching it.
 */
package uk.co.beldanor.lib.activities.destination;

import javax.inject.Inject;

import retrofit2.Call;

import uk.co.beldanor.lib.R;
import uk.co.beldanor.lib.activities.base.BasePresenter;
import uk.co.beldanor.lib.activities.base.retrofitcallbacks.FindTask;
import uk.co.beldanor.lib.activities.base.retrofitcallbacks.GetQuoteTask;
import uk.co.beldanor.lib.apimobitexi.ApiMobitexiService;
import uk.co.beldanor.lib.apimobitexi.find.FindAddressRequestBody;
import uk.co.beldanor.lib.apimobitexi.find.FindAddressResponseBody;
import uk.co.beldanor.lib.apimobitexi.quote.QuoteResponseBody;
import uk.co.beldanor.lib.app.Settings;
import uk.co.beldanor.lib.db.LocationDetails;

public class DestinationPresenter
        extends BasePresenter<DestinationContract.View>
        implements FindTask.FindTaskCallback,
        GetQuoteTask.GetQuoteCallback,
        DestinationContract.Presenter {

    Settings mSettings;
    ApiMobitexiService mApiService;

    /**
     * The callback objects hold this presenter and are built once in the constructor, so
     * successive requests reuse the same one.
     */
    private GetQuoteTask quoteCallback;
    /**
     * Only the latest call of each kind is kept. A new request replaces the reference, so
     * detachView can cancel only the most recent one.
     */
    private Call<QuoteResponseBody> callQuote;

    private FindTask searchCallback;
    private Call<FindAddressResponseBody> callSearch;

    @Inject
    public DestinationPresenter(Settings settings, ApiMobitexiService apiService) {
        this.quoteCallback = new GetQuoteTask(this);
        this.searchCallback = new FindTask(this);
        this.mSettings = settings;
        this.mApiService = apiService;
    }

    @Override
    public void attachView(DestinationContract.View view) {
        super.attachView(view);
    }

    @Override
    public void detachView() {
        super.detachView();

        if (this.callQuote != null) {
            this.callQuote.cancel();
        }

        if (this.callSearch != null) {
            this.callSearch.cancel();
        }

        this.quoteCallback = null;
        this.searchCallback = null;
    }

    @Override
    public void findAddress(String searchLocation,
                            double currentLatitude, double currentLongitude) {
        FindAddressRequestBody body = new FindAddressRequestBody();
        body.setTaxiCompanyId(mSettings.getTaxiCompanyId());
        body.setFindPickup(searchLocation);

        // Coordinates are sent only if both are non-zero. For example, latitude 51.5 with
        // longitude 0.0 sends neither, and the search goes out with just the company id and the
        // search text.
        if ((currentLatitude != 0.0) && (currentLongitude != 0.0)) {
            body.setLatitude(String.valueOf(currentLatitude));
            body.setLongitude(String.valueOf(currentLongitude));
        }

        this.callSearch = mApiService.findAdress(body);
        getView().displayUiInProgress(true, R.string.lb_searching_location);
        this.callSearch.enqueue(this.searchCallback);
    }

    @Override
    public void runFareTask(LocationDetails pickUpLocationDetails,
                            LocationDetails destinationLocationDetails) {
        // Coordinates are turned into strings with String.valueOf, so 51.5 becomes "51.5". The
        // passenger count comes from the pick-up details only.
        this.callQuote = mApiService.getQuote(mSettings.getTaxiCompanyId(),
                String.valueOf(pickUpLocationDetails.latitude),
                String.valueOf(pickUpLocationDetails.longitude),
                String.valueOf(destinationLocationDetails.latitude),
                String.valueOf(destinationLocationDetails.longitude),
                String.valueOf(pickUpLocationDetails.numberOfPassengers));

        getView().displayUiInProgress(true, R.string.lb_estimating_fare);
        this.callQuote.enqueue(this.quoteCallback);
    }

    @Override
    public void findTaskSuccess(FindAddressResponseBody response) {
        // Responses can arrive after the view has detached, so the view is only touched while one
        // is still attached.
        if (getView() != null) {
            displayUiInProgress(false);
            getView().onFindSuccess(response);
        }
    }

    @Override
    public void findTaskFail() {
        if (getView() != null) {
            // The failure is reported with a null body.
            getView().onFindFailure(null);
        }
    }

    /**
     * Sets or clears progress with a null message, where the request methods pass a string
     * resource.
     */
    public void displayUiInProgress(boolean uiInProgress) {
        if (getView() != null) {
            getView().displayUiInProgress(uiInProgress, null);
        }
    }

    @Override
    public void onQuoteSuccess(QuoteResponseBody body) {
        if (getView() != null) {
            displayUiInProgress(false);
            getView().onQuoteSuccess(body);
        }
    }

    @Override
    public void onQuoteFailure(QuoteResponseBody body) {
        if (getView() != null) {
            displayUiInProgress(false);
            getView().onQuoteFailure(body);
        }
    }

    @Override
    public void showNoInternetConnection() {
        if (getView() != null) {
            displayUiInProgress(false);
            getView().showNoInternetConnection();
        }
    }

    /**
     * Reports lost connectivity and clears the progress indicator of the search.
     */
    @Override
    public void noConnectivity() {
        if (getView() != null) {
            displayUiInProgress(false);
            getView().showNoInternetConnection();
        }
    }
}
