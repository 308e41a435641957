/*
 * Binds application-wide objects into the AmberAppScope graph: the AmberApp, exposed both as
 * itself and as a Context; the server URL and app key as @Named strings; and new SchedulersFacade
 * and Settings objects. The analytics and promo-code methods map interfaces onto implementations
 * that the graph builds and passes in. Every value held here comes from the constructor, so the
 * module must be built with the app, URL and key before any component uses it.
 */
package uk.co.beldanor.lib.di.module;

import android.content.Context;

import dagger.Module;
import dagger.Provides;

import javax.inject.Named;

import uk.co.beldanor.lib.app.AmberApp;
import uk.co.beldanor.lib.app.Settings;
import uk.co.beldanor.lib.di.AmberAppScope;
import uk.co.beldanor.lib.domain.digitalgifts.PromoCodeValidator;
import uk.co.beldanor.lib.domain.digitalgifts.PromoCodeValidatorImpl;
import uk.co.beldanor.lib.rx.SchedulersFacade;
import uk.co.beldanor.lib.utils.AnalyticsWrapper;
import uk.co.beldanor.lib.utils.AnalyticsWrapperImpl;

/**
 * Module with context.
 */
@Module
public class AppModule
{
    private final AmberApp mApp;
    private String mServerURL;
    private String mAppKey;

    public AppModule(AmberApp app, String serverURL, String appKey)
    {
        mApp = app;
        mServerURL = serverURL;
        mAppKey = appKey;
    }

    @Provides
    @AmberAppScope
    public Context provideContext()
    {
        return mApp;
    }

    @Provides
    @AmberAppScope
    public SchedulersFacade provideSchedulersFacede() {
        return new SchedulersFacade();
    }

    @Provides
    @AmberAppScope
    public AmberApp provideAmberApp()
    {
        return mApp;
    }

    @Provides
    @AmberAppScope
    public Settings settings(AmberApp app)
    {
        // The app passed in is the graph's AmberApp binding, which provideAmberApp supplies from
        // mApp.
        return new Settings(app);
    }

    @Provides
    @Named("ServerURL")
    @AmberAppScope
    public String provideServerURL()
    {
        return mServerURL;
    }

    @Provides
    @Named("AppKey")
    @AmberAppScope
    public String provideAppKey()
    {
        return mAppKey;
    }

    @Provides
    @AmberAppScope
    public AnalyticsWrapper provideAnalyticsWrapper(AnalyticsWrapperImpl analyticsWrapper)
    {
        return analyticsWrapper;
    }

    @Provides
    @AmberAppScope
    public PromoCodeValidator providePromoCodeValidator(PromoCodeValidatorImpl promoCodeValidator)
    {
        return promoCodeValidator;
    }

}
