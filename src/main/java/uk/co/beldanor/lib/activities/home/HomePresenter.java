/*
 * Sends zone-info requests for given coordinates through ApiMobitexiService, using the taxi
 * company id from Settings, and relays the outcome to the attached home view. A ZoneInfoTask built
 * with this presenter receives each Retrofit result and calls back one of three methods, each
 * reaching the view only while one is attached. detachView cancels the latest call and drops that
 * callback, after which zoneInfoTask sends nothing.
 */
package uk.co.beldanor.lib.activities.home;

import javax.inject.Inject;

import retrofit2.Call;

import uk.co.beldanor.lib.activities.base.BasePresenter;
import uk.co.beldanor.lib.activities.base.retrofitcallbacks.ZoneInfoTask;
import uk.co.beldanor.lib.apimobitexi.ApiMobitexiService;
import uk.co.beldanor.lib.apimobitexi.zone.ZoneInfoResponseBody;
import uk.co.beldanor.lib.app.AmberApp;
import uk.co.beldanor.lib.app.Settings;

public class HomePresenter extends BasePresenter<HomeContract.View> implements HomeContract.Presenter, ZoneInfoTask.ZoneInfoTaskCallback {

    private AmberApp mApp;
    private Settings settings;
    private ApiMobitexiService apiMobitexiService;
    private Call<ZoneInfoResponseBody> call;
    private ZoneInfoTask zoneInfoTaskCallback = new ZoneInfoTask(this);

    @Inject
    public HomePresenter(AmberApp mApp, Settings settings, ApiMobitexiService apiMobitexiService) {
        this.mApp = mApp;
        this.settings = settings;
        this.apiMobitexiService = apiMobitexiService;
    }

    @Override
    public void detachView() {
        super.detachView();
        if (call != null) {
            call.cancel();
        }

        // With the callback gone, zoneInfoTask stops issuing requests for good, even if a view is
        // attached again later.
        zoneInfoTaskCallback = null;
    }

    @Override
    public void attachView(uk.co.beldanor.lib.activities.home.HomeContract.View view) {
        super.attachView(view);
    }

    @Override
    public void zoneInfoTask(String mLatitude, String mLongitude) {
        if (zoneInfoTaskCallback != null) {
            // Only the latest call is kept, so detachView can cancel only that one.
            call = apiMobitexiService.zoneInfo(settings.getTaxiCompanyId(), mLatitude, mLongitude);
            call.enqueue(zoneInfoTaskCallback);
        }
    }

    @Override
    public void zoneInfoTaskSuccess(ZoneInfoResponseBody responseBody) {
        if (getView() != null) {
            getView().onZoneInfoCallSuccess(responseBody);
        }
    }

    @Override
    public void zoneInfoTaskFail() {
        if (getView() != null) {
            getView().onZoneInfoCallFail();
        }
    }

    /**
     * Lack of connectivity is reported to the view the same way as a failed call.
     */
    @Override
    public void zoneInfoNoConnectivity() {
        if (getView() != null) {
            getView().onZoneInfoCallFail();
        }
    }
}
