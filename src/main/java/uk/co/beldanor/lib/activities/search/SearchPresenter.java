/*
 * Handles the search screen's network requests and card banners. zoneInfo, locateAllVehicles and
 * search each record their parameters in NetworkTaskManager, keyed by the task class's toString(),
 * and then enqueue a Retrofit call. That call's callback object sends results back to the matching
 * Success or Fail method here, which removes the queued entry and tells the view. Entries for
 * requests that end with no connectivity stay queued, so repeatRecentNetworkTask can rerun them.
 * Vouchers load through RxJava on the io and ui schedulers, and detachView cancels calls, drops
 * callbacks and clears subscriptions.
 */
package uk.co.beldanor.lib.activities.search;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;

import javax.inject.Inject;

import retrofit2.Call;

import uk.co.beldanor.lib.R;
import uk.co.beldanor.lib.activities.base.BasePresenter;
import uk.co.beldanor.lib.activities.base.retrofitcallbacks.FindTask;
import uk.co.beldanor.lib.activities.base.retrofitcallbacks.LocateAllVehiclesTask;
import uk.co.beldanor.lib.activities.base.retrofitcallbacks.ZoneInfoTask;
import uk.co.beldanor.lib.activities.search.model.FindNetworkTask;
import uk.co.beldanor.lib.activities.search.model.LocateAllVehiclesNetworkTask;
import uk.co.beldanor.lib.activities.search.model.NetworkTask;
import uk.co.beldanor.lib.activities.search.model.ZoneInfoNetworkTask;
import uk.co.beldanor.lib.apimobitexi.ApiMobitexiService;
import uk.co.beldanor.lib.apimobitexi.find.FindAddressRequestBody;
import uk.co.beldanor.lib.apimobitexi.find.FindAddressResponseBody;
import uk.co.beldanor.lib.apimobitexi.vehicle.VehicleLocateAllResponseBody;
import uk.co.beldanor.lib.apimobitexi.zone.ZoneInfoResponseBody;
import uk.co.beldanor.lib.app.Settings;
import uk.co.beldanor.lib.db.entities.Card;
import uk.co.beldanor.lib.domain.CardsDatabase;
import uk.co.beldanor.lib.domain.digitalgifts.DigitalGiftsDatabase;
import uk.co.beldanor.lib.domain.digitalgifts.DigitalGiftsRepository;
import uk.co.beldanor.lib.domain.digitalgifts.GetPromoCodesDataResponse;
import uk.co.beldanor.lib.rx.SchedulersFacade;
import uk.co.beldanor.lib.utils.NetworkTaskManager;

public class SearchPresenter extends BasePresenter<SearchContract.View> implements SearchContract.Presenter, LocateAllVehiclesTask.LocateAllVehiclesTaskCallback, FindTask.FindTaskCallback, ZoneInfoTask.ZoneInfoTaskCallback {

    private Settings settings;
    private CardsDatabase cardsDatabase;
    private DigitalGiftsDatabase digitalGiftsDatabase;
    private ApiMobitexiService apiMobitexiService;
    private Call<VehicleLocateAllResponseBody> locateAllVehiclesCall;
    private Call<FindAddressResponseBody> findCall;
    private Call<ZoneInfoResponseBody> zoneInfoCall;
    private LocateAllVehiclesTask locateAllVehiclesTaskCallback = new LocateAllVehiclesTask(this);
    private FindTask findTaskCallback = new FindTask(this);
    private ZoneInfoTask zoneInfoTaskCallback = new ZoneInfoTask(this);
    /**
     * Set to true only once a zone call is enqueued, and cleared by each of the three zone
     * callbacks.
     */
    private boolean isZoneInfoTaskRunning = false;
    private NetworkTaskManager networkTaskManager = new NetworkTaskManager();
    /**
     * Holds the voucher subscriptions so detachView can dispose them together.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    DigitalGiftsRepository digitalGiftsRepository;
    private SchedulersFacade schedulersFacade;

    @Inject
    public SearchPresenter(Settings settings, ApiMobitexiService apiMobitexiService, DigitalGiftsDatabase digitalGiftsDatabase, CardsDatabase cardsDatabase, DigitalGiftsRepository digitalGiftsRepository, SchedulersFacade schedulersFacade) {
        this.settings = settings;
        this.apiMobitexiService = apiMobitexiService;
        this.digitalGiftsDatabase = digitalGiftsDatabase;
        this.cardsDatabase = cardsDatabase;
        this.digitalGiftsRepository = digitalGiftsRepository;
        this.schedulersFacade = schedulersFacade;
    }

    /**
     * After detach the callbacks are null, so the request methods still build calls but skip
     * enqueueing them, and clear() disposes any voucher subscription still in progress.
     */
    @Override
    public void detachView() {
        super.detachView();
        cancelCalls();
        locateAllVehiclesTaskCallback = null;
        findTaskCallback = null;
        zoneInfoTaskCallback = null;
        disposables.clear();
    }

    @Override
    public void zoneInfo(String latitude, String longitude) {

        // The parameters are queued before the request, so a no-connectivity result leaves them
        // available for repeatRecentNetworkTask.
        networkTaskManager.updateTaskInQueue(ZoneInfoNetworkTask.class.toString(), new ZoneInfoNetworkTask(latitude, longitude));

        zoneInfoCall = apiMobitexiService.zoneInfo(settings.getTaxiCompanyId(), latitude, longitude);

        // With a null callback, as after detachView, the call is never enqueued and the running
        // flag keeps its previous value.
        if (zoneInfoTaskCallback != null) {
            zoneInfoCall.enqueue(this.zoneInfoTaskCallback);
            isZoneInfoTaskRunning = true;
        }

    }

    @Override
    public boolean isZoneInfoRunning() {
        return isZoneInfoTaskRunning;
    }

    @Override
    public void locateAllVehicles(String latitude, String longitude) {

        networkTaskManager.updateTaskInQueue(LocateAllVehiclesNetworkTask.class.toString(), new LocateAllVehiclesNetworkTask(latitude, longitude));

        locateAllVehiclesCall = apiMobitexiService.locateAllVehicles(settings.obtainUuid(), latitude, longitude, settings.getTaxiCompanyId());
        if (locateAllVehiclesTaskCallback != null) {
            locateAllVehiclesCall.enqueue(this.locateAllVehiclesTaskCallback);
        }


    }

    @Override
    public void search(String text, String latitude, String longitude) {

        FindAddressRequestBody requestBody = new FindAddressRequestBody();
        requestBody.setTaxiCompanyId(settings.getTaxiCompanyId());
        requestBody.setFindPickup(text);
        requestBody.setLatitude(latitude);
        requestBody.setLongitude(longitude);

        // The search text and position are queued alongside the request body so a failed search
        // can be rerun with the same values.
        networkTaskManager.updateTaskInQueue(FindNetworkTask.class.toString(), new FindNetworkTask(text, latitude, longitude));
        findCall = apiMobitexiService.findAdress(requestBody);

        if (findTaskCallback != null) {
            findCall.enqueue(this.findTaskCallback);
        }

    }

    /**
     * Only the most recent call of each kind is held in its field, so these are the ones
     * cancelled.
     */
    @Override
    public void cancelCalls() {
        if (findCall != null) {
            findCall.cancel();
        }

        if (locateAllVehiclesCall != null) {
            locateAllVehiclesCall.cancel();
        }
        if (zoneInfoCall != null) {
            zoneInfoCall.cancel();
        }
    }

    @Override
    public boolean hasAskedForLocationPermission() {
        return settings.hasAskedForLocationPermission();
    }

    @Override
    public void setAskedForLocationPermission(boolean isAsked) {
        settings.setAskedForLocationPermission(isAsked);
    }

    @Override
    public void repeatRecentNetworkTask(String query, String latitude, String longitude) {

        // The loop walks the queued tasks in list order and reruns each from the parameters stored
        // for its kind, looked up again by class key.
        for (NetworkTask networkTask : networkTaskManager.getQueuedTaskList()) {

            // A queued find is rerun and then the loop stops, so vehicle or zone tasks after it in
            // the list are not rerun in this pass, while those before it already were.
            if (networkTask.getClass().toString().equals(FindNetworkTask.class.toString())) {
                FindNetworkTask task = (FindNetworkTask) networkTaskManager.getTaskFromQueue(FindNetworkTask.class.toString());
                search(task.getSearchText(), task.getLatitude(), task.getLongitude());
                break;
            }

            if (networkTask.getClass().toString().equals(LocateAllVehiclesNetworkTask.class.toString())) {
                LocateAllVehiclesNetworkTask task = (LocateAllVehiclesNetworkTask) networkTaskManager.getTaskFromQueue(LocateAllVehiclesNetworkTask.class.toString());
                locateAllVehicles(task.getLatitude(), task.getLongitude());
            }

            if (networkTask.getClass().toString().equals(ZoneInfoNetworkTask.class.toString())) {
                ZoneInfoNetworkTask task = (ZoneInfoNetworkTask) networkTaskManager.getTaskFromQueue(ZoneInfoNetworkTask.class.toString());
                zoneInfo(task.getLatitude(), task.getLongitude());
            }

        }
    }

    // Callbacks

    @Override
    public void zoneInfoTaskSuccess(ZoneInfoResponseBody response) {
        // Both zone outcomes clear the running flag and remove the queued zone entry, so it will
        // not be replayed.
        isZoneInfoTaskRunning = false;

        networkTaskManager.removeTaskFromQueue(ZoneInfoNetworkTask.class.toString());

        if (getView() != null) {
            getView().zoneInfoSuccess(response);
        }
    }

    @Override
    public void zoneInfoTaskFail() {
        isZoneInfoTaskRunning = false;
        networkTaskManager.removeTaskFromQueue(ZoneInfoNetworkTask.class.toString());

        if (getView() != null) {
            getView().zoneInfoFail();
        }
    }

    /**
     * Clears the running flag but leaves the queued entry in place, so the same coordinates can be
     * retried.
     */
    @Override
    public void zoneInfoNoConnectivity() {
        isZoneInfoTaskRunning = false;
        noConnectivity();
    }

    @Override
    public void locateAllVehiclesTaskSuccess(VehicleLocateAllResponseBody response) {

        // A completed vehicle lookup is removed from the queue whether it succeeded or failed, as
        // the fail path below shows.
        networkTaskManager.removeTaskFromQueue(LocateAllVehiclesNetworkTask.class.toString());

        if (getView() != null) {
            getView().locateAllVehiclesSuccess(response);
        }
    }

    @Override
    public void locateAllVehiclesTaskFail() {

        networkTaskManager.removeTaskFromQueue(LocateAllVehiclesNetworkTask.class.toString());

        if (getView() != null) {
            getView().locateAllVehiclesFail();
        }
    }

    @Override
    public void findTaskSuccess(FindAddressResponseBody response) {

        networkTaskManager.removeTaskFromQueue(FindNetworkTask.class.toString());

        if (getView() != null) {
            getView().searchSuccess(response);
        }
    }

    @Override
    public void findTaskFail() {

        networkTaskManager.removeTaskFromQueue(FindNetworkTask.class.toString());

        if (getView() != null) {
            getView().searchFail();
        }
    }

    /**
     * Also reached from zoneInfoNoConnectivity, and it leaves the task queue untouched.
     */
    @Override
    public void noConnectivity() {
        if (getView() != null) {
            getView().connectivityFailure();
        }
    }

    @Override
    public void displayCardBanner(boolean droppinCallEnabled) {

        // For example, with vouchers present, the flag true and cards [expired, valid], the loop
        // stops at the second card and the banner is removed; with every card expired the update
        // banner shows, and with no cards the add banner shows.
        if (digitalGiftsDatabase.getVouchers().size() > 0 && droppinCallEnabled) {
            ArrayList<Card> cards = cardsDatabase.getCardsArray();

            if (cards.size() > 0) {
                boolean hasValidCard = false;

                // Check if there is at least one non-expired card
                for (Card card : cards) {
                    if (!card.isExpired(settings.getCardExpirationDate())) {
                        hasValidCard = true;
                        break;
                    }
                }

                if (hasValidCard) {
                    getView().removeCardBanner();
                } else {
                    getView().displayUpdateCardBanner();
                }
            } else {
                getView().displayAddCardBanner();
            }
        } else { // No vouchers or feature disabled: remove any banner
            getView().removeCardBanner();
        }
    }

    @Override
    public void getVoucherList(boolean loadOfferIfCardEnabled) {

        // When the flag is false nothing happens and no progress is shown.
        if (loadOfferIfCardEnabled) {

            getView().displayUiInProgress(true, R.string.updating_voucher_list);
            // The work runs on the io scheduler and the result arrives on the ui scheduler. Adding
            // the subscription to disposables lets detachView cancel it.
            disposables.add(digitalGiftsRepository.getVouchers(settings.getTaxiCompanyId())
                    .subscribeOn(schedulersFacade.io())
                    .observeOn(schedulersFacade.ui())
                    .subscribe(response -> {
                        // The result is ignored when the view has detached in the meantime, so no
                        // hidden screen is updated.
                        if (isViewAttached()) {
                            getView().displayUiInProgress(false, 0);

                            // Only the Success subtype counts as success, and any other
                            // GetPromoCodesDataResponse is reported as a failure.
                            if (response instanceof GetPromoCodesDataResponse.Success) {
                                getView().onGetVoucherListSuccess();
                            } else {
                                getView().onGetVoucherListFailure();
                            }
                        }
                    }));

        }
    }

    @Override
    public void openCardListActivity() {

        ArrayList<Card> cards = cardsDatabase.getCardsArray();

        if (cards.size() > 0) {

            int expiredCardCount = 0;

            for (Card card : cards) {
                if (card.isExpired(settings.getCardExpirationDate())) {
                    expiredCardCount++;
                }
            }

            // Redirecting is allowed while fewer than two cards are expired; for example three
            // cards with one expired give true, and with two expired give false.
            if (expiredCardCount < 2) {
                getView().displayListCardActivity(true);
            } else {
                getView().displayListCardActivity(false);
            }

        } else {
            // With no stored cards at all, the list is opened with redirect allowed.
            if (getView() != null) {
                getView().displayListCardActivity(true);
            }
        }
    }
}
