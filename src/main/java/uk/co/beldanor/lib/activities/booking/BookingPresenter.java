/*
 * Drives the booking screen by sending quote, zone-info and booking requests through the API
 * service and passing their results to the attached view. Requests are enqueued Retrofit calls
 * whose task callbacks route replies back to this presenter's BookingCallback,
 * ZoneInfoTaskCallback and GetQuoteCallback methods. A zone-checked booking instead uses a one-off
 * callback that posts the booking only outside fully booked times. Vouchers are fetched with
 * RxJava and read back from the gifts database, and selectedVoucherPosition and useVoucher decide
 * which voucher code a booking carries. detachView cancels in-flight calls and disposes pending
 * voucher fetches.
 */
package uk.co.beldanor.lib.activities.booking;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

import javax.inject.Inject;

import retrofit2.Call;

import uk.co.beldanor.lib.R;
import uk.co.beldanor.lib.activities.base.BasePresenter;
import uk.co.beldanor.lib.activities.base.retrofitcallbacks.BookingTask;
import uk.co.beldanor.lib.activities.base.retrofitcallbacks.GetQuoteTask;
import uk.co.beldanor.lib.activities.base.retrofitcallbacks.ZoneInfoTask;
import uk.co.beldanor.lib.apimobitexi.ApiMobitexiService;
import uk.co.beldanor.lib.apimobitexi.booking.BookingPostRequestBody;
import uk.co.beldanor.lib.apimobitexi.booking.BookingPostResponseBody;
import uk.co.beldanor.lib.apimobitexi.quote.QuoteResponseBody;
import uk.co.beldanor.lib.apimobitexi.zone.ZoneInfoResponseBody;
import uk.co.beldanor.lib.app.Settings;
import uk.co.beldanor.lib.db.LocationDetails;
import uk.co.beldanor.lib.db.entities.Card;
import uk.co.beldanor.lib.db.entities.Voucher;
import uk.co.beldanor.lib.domain.digitalgifts.DigitalGiftsDatabase;
import uk.co.beldanor.lib.domain.digitalgifts.DigitalGiftsRepository;
import uk.co.beldanor.lib.domain.digitalgifts.GetPromoCodesDataResponse;
import uk.co.beldanor.lib.rx.SchedulersFacade;
import uk.co.beldanor.lib.utils.AnalyticsWrapper;
import uk.co.beldanor.lib.utils.ZoneInfo;

public class BookingPresenter extends BasePresenter<BookingContract.View> implements
        BookingTask.BookingCallback,
        ZoneInfoTask.ZoneInfoTaskCallback,
        GetQuoteTask.GetQuoteCallback, BookingContract.Presenter {
    /**
     * The most recent call of each kind, kept so detachView can cancel it. A zone-checked booking
     * replaces the call that loadZoneInfo has just stored, so detachView then cancels only the
     * gating request.
     */
    private Call<BookingPostResponseBody> callBooking;
    private Call<QuoteResponseBody> callQuote;
    private Call<ZoneInfoResponseBody> callZoneInfo;
    /**
     * Created once in the constructor and reused for every request of their kind; detachView sets
     * them to null.
     */
    private BookingTask bookingCallback;
    private ZoneInfoTask zoneInfoCallback;
    private GetQuoteTask quoteCallback;
    private ZoneInfoTask.ZoneInfoTaskCallback bookingZoneCheck;
    private final CompositeDisposable disposables;
    private AnalyticsWrapper analyticsWrapper;
    /**
     * Index into DigitalGiftsDatabase.getVouchers(); it is range-checked against the current list
     * only when the voucher list is refreshed.
     */
    int selectedVoucherPosition = 0;

    /**
     * Read by makeBooking, which then adds the selected voucher's code and requires a card. Also
     * read by onBookingSuccess, which then reports that voucher to the view.
     */
    boolean useVoucher = false;


    Settings mSettings;
    ApiMobitexiService mApiService;
    private DigitalGiftsDatabase digitalGiftsDatabase;
    DigitalGiftsRepository digitalGiftsRepository;
    private SchedulersFacade schedulersFacade;

    /**
     * Each task wraps this presenter, so replies to the shared calls arrive at the presenter's own
     * callback methods below.
     */
    @Inject
    public BookingPresenter(Settings settings, ApiMobitexiService apiService, DigitalGiftsDatabase digitalGiftsDatabase, DigitalGiftsRepository digitalGiftsRepository, SchedulersFacade schedulers, AnalyticsWrapper analyticsWrapper) {
        this.bookingCallback = new BookingTask(this);
        this.zoneInfoCallback = new ZoneInfoTask(this);
        this.quoteCallback = new GetQuoteTask(this);
        this.disposables = new CompositeDisposable();

        this.analyticsWrapper = analyticsWrapper;
        mSettings = settings;
        mApiService = apiService;
        this.digitalGiftsDatabase = digitalGiftsDatabase;
        this.digitalGiftsRepository = digitalGiftsRepository;
        schedulersFacade = schedulers;
    }

    @Override
    public void attachView(BookingContract.View view) {
        super.attachView(view);
    }

    @Override
    public void detachView() {
        super.detachView();
        // Cancelling an enqueued Retrofit call normally makes it report onFailure with an
        // IOException. The presenter's handlers check getView() before using the view.
        if (callQuote != null) {
            callQuote.cancel();
        }
        if (callBooking != null) {
            callBooking.cancel();
        }
        if (callZoneInfo != null) {
            callZoneInfo.cancel();
        }

        bookingCallback = null;
        quoteCallback = null;
        zoneInfoCallback = null;

        // clear() disposes pending voucher fetches but, unlike dispose(), leaves the container
        // usable if a view attaches again.
        disposables.clear();
    }

    @Override
    @SuppressWarnings("AnonymousInnerClassCanBeStatic")
    public void makeBooking(final LocationDetails pickupDetails, final LocationDetails destDetails, final Card card, boolean zoneCheck) {
        // The view is used without a null check here, so it must be attached.
        getView().displayUiInProgress(true, R.string.lb_booking_progress);
        if (zoneCheck) {
            // Also fires a plain zone request whose result only updates the view's zone display;
            // the gating request follows below.
            loadZoneInfo(pickupDetails, true);
            // A dedicated one-off callback is used so the zone result can gate the booking; the
            // task holds it only weakly, so the presenter keeps it until the reply comes.
            final ZoneInfoTask task = new ZoneInfoTask(
                    bookingZoneCheck = new ZoneInfoTask.ZoneInfoTaskCallback() {

                        @Override
                        public void zoneInfoTaskSuccess(ZoneInfoResponseBody body) {
                            if (getView() != null) {
                                getView().onZoneLoadInfoSuccess(body);
                            }
                            final ZoneInfo zoneInfo = new ZoneInfo();
                            // Integer.valueOf throws NumberFormatException if the wait time is not
                            // a whole-number string.
                            zoneInfo.setWaitTime(Integer.valueOf(body.getWaitTime()));
                            zoneInfo.setFBIntervals(body.getFullyBookedTimes());

                            Date date = new Date();
                            // Checked against the current epoch-millisecond time. Inside a fully
                            // booked interval, the view gets the nearest bookable time, progress
                            // is hidden, and no booking is sent.
                            if (zoneInfo.isInFlullyBookedZone(date.getTime())) {
                                if (getView() != null) {
                                    getView().displayFullyBooked(zoneInfo.getNearestAvailableBookTime(date.getTime()));
                                    getView().displayUiInProgress(false, 0);
                                }
                            } else {
                                // Outside such an interval, this re-enters with zoneCheck false to
                                // post the booking; progress is shown again until the booking
                                // reply arrives.
                                makeBooking(pickupDetails, destDetails, card, false);
                            }
                        }

                        @Override
                        public void zoneInfoTaskFail() {
                            // A non-2xx zone reply or a non-I/O error ends the attempt as a
                            // booking failure with no body.
                            if (getView() != null) {
                                getView().onBookingFailure(null);
                                getView().displayUiInProgress(false, 0);
                            }
                        }

                        @Override
                        public void zoneInfoNoConnectivity() {
                            if (getView() != null) {
                                getView().showNoInternetConnection();
                                getView().displayUiInProgress(false, 0);
                            }
                        }
                    }
            );


            // A separate call object is needed because a Retrofit call can be enqueued only once.
            // Storing it lets detachView cancel it.
            callZoneInfo = mApiService.zoneInfo(mSettings.getTaxiCompanyId(),
                    String.valueOf(pickupDetails.latitude),
                    String.valueOf(pickupDetails.longitude));

            getView().startTimerAnimation();
            callZoneInfo.enqueue(task);
        } else {
            // Book time, note, passenger count and card id all come from pickupDetails, not from
            // the card argument.
            BookingPostRequestBody body = new BookingPostRequestBody();
            body.setTaxiCompanyId(mSettings.getTaxiCompanyId());
            body.setBookTime(pickupDetails.lastUsed);
            body.setNote(pickupDetails.note);
            body.setNumberOfPassengers(String.valueOf(pickupDetails.numberOfPassengers));
            // Title and subtitle are joined with one space, e.g. "Station Road" and "North Side"
            // give "Station Road North Side"; a null part appears as the text "null".
            body.setPickupDescription(pickupDetails.mDesriptionTitle + " " + pickupDetails.mDesriptionSubTitle);
            body.setPickupLatitude(String.valueOf(pickupDetails.latitude));
            body.setPickupLongitude(String.valueOf(pickupDetails.longitude));
            // Destination is optional; without it the destination fields stay unset.
            if (destDetails != null) {
                body.setDestDescription(destDetails.mDesriptionTitle + " " + destDetails.mDesriptionSubTitle);
                body.setDestLatitude(String.valueOf(destDetails.latitude));
                body.setDestLongitude(String.valueOf(destDetails.longitude));
            }
            body.setCardId(pickupDetails.cardId);
            // Email is sent only when a card is given.
            if (card != null) {
                body.setEmail(card.email);
            }

            // set vouchers
            if (useVoucher) {
                // A voucher booking requires a card; without one the request is abandoned, and the
                // progress shown earlier is hidden here.
                if (card == null) {
                    if (getView() != null) {
                        getView().onBookingInvalidParameters();
                        getView().displayUiInProgress(false, 0);
                    }
                    return;
                }
                // Uses the stored index directly, so it must still be in range for the current
                // voucher list.
                Voucher voucher = digitalGiftsDatabase.getVouchers().get(selectedVoucherPosition);
                body.setVoucher(voucher.code);
            }

            // A fresh random id for each request, so a second submission of the same trip carries
            // a different id.
            body.setRequestId(UUID.randomUUID().toString());
            // Stored for cancellation; the reply is handled by the BookingTask created in the
            // constructor.
            callBooking = mApiService.makeBooking(body);
            callBooking.enqueue(bookingCallback);
        }
    }

    @Override
    public void runFareTask(LocationDetails pickupDetails, LocationDetails destDetails) {
        // Both endpoints are needed, since destDetails is read unconditionally; the passenger
        // count comes from the pickup. Progress is hidden by the quote handlers below.
        callQuote = mApiService.getQuote(mSettings.getTaxiCompanyId(),
                String.valueOf(pickupDetails.latitude),
                String.valueOf(pickupDetails.longitude),
                String.valueOf(destDetails.latitude),
                String.valueOf(destDetails.longitude),
                String.valueOf(pickupDetails.numberOfPassengers)


        );
        getView().displayUiInProgress(true, R.string.lb_estimating_fare);
        callQuote.enqueue(quoteCallback);
    }

    @Override
    public void loadZoneInfo(LocationDetails details, boolean withZone) {
        // Results go to zoneInfoTaskSuccess, zoneInfoTaskFail or zoneInfoNoConnectivity below.
        // These update the zone display but do not change progress.
        callZoneInfo = mApiService.zoneInfo(mSettings.getTaxiCompanyId(),
                String.valueOf(details.latitude),
                String.valueOf(details.longitude));

        getView().startTimerAnimation();
        callZoneInfo.enqueue(zoneInfoCallback);
    }

    /**
     * Shows or hides progress without a message resource, and only when a view is attached.
     */
    public void displayUiInProgress(boolean inProgress) {
        if (getView() != null) {
            getView().displayUiInProgress(inProgress, null);
        }
    }

    @Override
    public void onBookingSuccess(BookingPostResponseBody body) {
        if (getView() != null) {
            displayUiInProgress(false);
            if (useVoucher) {
                analyticsWrapper.logEvent("DIGITAL_GIFTS_MADE_BOOKING_WITH_VOUCHER");
                // The voucher is looked up again at reply time, so it reflects the selection at
                // that moment, not when the booking was sent.
                Voucher voucher = digitalGiftsDatabase.getVouchers().get(selectedVoucherPosition);
                getView().onBookingSuccess(body, voucher);
            } else {
                getView().onBookingSuccess(body, null);
            }
        }
    }

    @Override
    public void onBookingFailure(BookingPostResponseBody body) {
        if (getView() != null) {
            displayUiInProgress(false);
            getView().onBookingFailure(body);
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
        // Hides progress before telling the view, whereas zoneInfoNoConnectivity leaves progress
        // as it is.
        if (getView() != null) {
            displayUiInProgress(false);
            getView().showNoInternetConnection();
        }
    }

    @Override
    public void zoneInfoTaskSuccess(ZoneInfoResponseBody body) {
        if (getView() != null) {
            getView().onZoneLoadInfoSuccess(body);
        }
    }

    @Override
    public void zoneInfoTaskFail() {
        if (getView() != null) {
            getView().onZoneLoadInfoFailure(null);
        }
    }

    @Override
    public void zoneInfoNoConnectivity() {
        // Reports the missing connection and also a zone failure, so the view handles both.
        if (getView() != null) {
            getView().showNoInternetConnection();
            getView().onZoneLoadInfoFailure(null);
        }
    }

    @Override
    public void displayVoucherPayment(boolean enabled) {
        // When enabled, shows progress, fetches vouchers on the io scheduler and handles the
        // result on the ui scheduler. The subscription joins disposables so detachView can dispose
        // it.
        if (enabled) {
            getView().displayUiInProgress(true, R.string.updating_voucher_list);
            disposables.add(digitalGiftsRepository.getVouchers(mSettings.getTaxiCompanyId())
                    .subscribeOn(schedulersFacade.io())
                    .observeOn(schedulersFacade.ui())
                    .subscribe(response -> {
                        // The result may arrive after the view has gone, so this is checked first.
                        if (isViewAttached()) {
                            getView().displayUiInProgress(false, 0);
                            if (response instanceof GetPromoCodesDataResponse.Success) {
                                // The list is read back from digitalGiftsDatabase rather than
                                // taken from the response.
                                ArrayList<Voucher> vouchers = digitalGiftsDatabase.getVouchers();
                                if (vouchers.size() > 0) {
                                    getView().enableVoucherPayment();
                                    // Changing vouchers is offered only when there are at least
                                    // two; an empty list disables voucher payment.
                                    if (vouchers.size() > 1) {
                                        getView().enableVoucherChange();
                                    } else {
                                        getView().disableVoucherChange();
                                    }
                                    // Reuses the previous selection index, falling back to the
                                    // first voucher if the refreshed list is shorter.
                                    if (selectedVoucherPosition >= vouchers.size()) {
                                        selectedVoucherPosition = 0;
                                    }
                                    // For example, a stored index of 2 with two vouchers resets to
                                    // 0 and shows the first voucher.
                                    Voucher voucher = vouchers.get(selectedVoucherPosition);
                                    getView().updateSelectedVoucher(voucher.title, voucher.message);
                                } else {
                                    getView().disableVoucherPayment();
                                }
                            } else {
                                getView().onGetVoucherListFailure();
                            }
                        }
                    }));
        } else {
            // Disabling sends no request and leaves useVoucher unchanged.
            getView().disableVoucherPayment();
        }
    }

    @Override
    public void updateSelectedVoucher(int selectedVoucherPosition) {
        ArrayList<Voucher> vouchers = digitalGiftsDatabase.getVouchers();
        // The index is stored before the lookup and is not range-checked, so it must be valid for
        // the current list.
        this.selectedVoucherPosition = selectedVoucherPosition;
        Voucher voucher = vouchers.get(selectedVoucherPosition);
        getView().updateSelectedVoucher(voucher.title, voucher.message);
    }

    @Override
    public void displayVoucherList() {
        ArrayList<Voucher> vouchers = digitalGiftsDatabase.getVouchers();
        // Passes the current selection so the view can mark it in the list.
        getView().displayVoucherList(selectedVoucherPosition, vouchers);
    }

    @Override
    public void useVoucher(boolean useVoucher) {
        // Only records the choice; makeBooking and onBookingSuccess read it later.
        this.useVoucher = useVoucher;
        getView().useVoucher(useVoucher);
    }
}
