/*
 * Declares the home screen's callbacks for a zone-info request's outcome and the presenter call
 * that starts one from a latitude and longitude.
 */
package uk.co.beldanor.lib.activities.home;

import uk.co.beldanor.lib.apimobitexi.zone.ZoneInfoResponseBody;

public class HomeContract {

    public interface View extends uk.co.beldanor.lib.activities.base.View {

        void onZoneInfoCallSuccess(ZoneInfoResponseBody zoneInfoResponseBody);

        void onZoneInfoCallFail();
    }

    public interface Presenter {
        void zoneInfoTask(String latitude, String longitude);
    }

}
