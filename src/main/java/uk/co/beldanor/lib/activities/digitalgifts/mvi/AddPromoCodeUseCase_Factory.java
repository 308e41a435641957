/*
 * Builds AddPromoCodeUseCase instances for Dagger from five providers: an Android Context, the
 * schedulers facade, the promo code validator, the digital gifts repository and the analytics
 * wrapper. Each get asks every provider once and passes the results to the use case's constructor
 * in that order. It then runs the members injector on the new object before returning it. create
 * is a static entry point that only forwards to the constructor.
 */
package uk.co.beldanor.lib.activities.digitalgifts.mvi;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

import uk.co.beldanor.lib.domain.digitalgifts.DigitalGiftsRepository;
import uk.co.beldanor.lib.domain.digitalgifts.PromoCodeValidator;
import uk.co.beldanor.lib.rx.SchedulersFacade;
import uk.co.beldanor.lib.utils.AnalyticsWrapper;

public final class AddPromoCodeUseCase_Factory implements Factory<AddPromoCodeUseCase> {
    /**
     * Applied after construction, this injector fills any field-injected members the constructor
     * does not take.
     */
    private final MembersInjector<AddPromoCodeUseCase> addPromoCodeUseCaseMembersInjector;

    private final Provider<Context> contextProvider;

    private final Provider<SchedulersFacade> schedulersFacadeProvider;

    private final Provider<PromoCodeValidator> promoCodeValidatorProvider;

    /**
     * Supplies the DigitalGiftsRepository argument, the fourth constructor parameter.
     */
    private final Provider<DigitalGiftsRepository> dataRepositoryProvider;

    private final Provider<AnalyticsWrapper> analyticsWrapperProvider;

    public AddPromoCodeUseCase_Factory(
            MembersInjector<AddPromoCodeUseCase> addPromoCodeUseCaseMembersInjector,
            Provider<Context> contextProvider,
            Provider<SchedulersFacade> schedulersFacadeProvider,
            Provider<PromoCodeValidator> promoCodeValidatorProvider,
            Provider<DigitalGiftsRepository> dataRepositoryProvider,
            Provider<AnalyticsWrapper> analyticsWrapperProvider) {
        this.addPromoCodeUseCaseMembersInjector = addPromoCodeUseCaseMembersInjector;
        this.contextProvider = contextProvider;
        this.schedulersFacadeProvider = schedulersFacadeProvider;
        this.promoCodeValidatorProvider = promoCodeValidatorProvider;
        this.dataRepositoryProvider = dataRepositoryProvider;
        this.analyticsWrapperProvider = analyticsWrapperProvider;
    }

    @Override
    public AddPromoCodeUseCase get() {
        // Arguments are fetched left to right in the constructor's parameter order. A provider
        // that throws therefore stops construction before the later providers are asked and before
        // injection runs.
        return MembersInjectors.injectMembers(
                addPromoCodeUseCaseMembersInjector,
                new AddPromoCodeUseCase(
                        contextProvider.get(),
                        schedulersFacadeProvider.get(),
                        promoCodeValidatorProvider.get(),
                        dataRepositoryProvider.get(),
                        analyticsWrapperProvider.get()));
    }

    public static Factory<AddPromoCodeUseCase> create(
            MembersInjector<AddPromoCodeUseCase> addPromoCodeUseCaseMembersInjector,
            Provider<Context> contextProvider,
            Provider<SchedulersFacade> schedulersFacadeProvider,
            Provider<PromoCodeValidator> promoCodeValidatorProvider,
            Provider<DigitalGiftsRepository> dataRepositoryProvider,
            Provider<AnalyticsWrapper> analyticsWrapperProvider) {
        // No providers are asked here; they are called only when get runs.
        return new AddPromoCodeUseCase_Factory(
                addPromoCodeUseCaseMembersInjector,
                contextProvider,
                schedulersFacadeProvider,
                promoCodeValidatorProvider,
                dataRepositoryProvider,
                analyticsWrapperProvider);
    }
}
