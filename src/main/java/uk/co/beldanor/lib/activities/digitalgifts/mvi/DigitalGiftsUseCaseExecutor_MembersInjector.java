/*
 * Fills the seven use case fields of a DigitalGiftsUseCaseExecutor from Dagger providers kept
 * since construction. The fields cover loading info, the promo code actions and the referral
 * lookup. create only forwards to the constructor, and injectMembers assigns every field in one
 * pass.
 */
package uk.co.beldanor.lib.activities.digitalgifts.mvi;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DigitalGiftsUseCaseExecutor_MembersInjector
    implements MembersInjector<DigitalGiftsUseCaseExecutor> {
  private final Provider<LoadInfoUseCase> loadInfoUseCaseProvider;

  private final Provider<UpdatePromoCodeUseCase> updatePromoCodeUseCaseProvider;

  private final Provider<VerifyPromoCodeUseCase> verifyPromoCodeUseCaseProvider;

  private final Provider<AddPromoCodeUseCase> addPromoCodeUseCaseProvider;

  /**
   * This provider supplies a GetReferralUseCase and is assigned to the executor's
   * getReferralCodeUseCase field.
   */
  private final Provider<GetReferralUseCase> getReferralCodeUseCaseProvider;

  private final Provider<ClearPromoCodeUseCase> clearPromoCodeUseCaseProvider;

  /**
   * This provider supplies a DismissPromoCodeErrorUseCase and is assigned to the executor's
   * dismissPromoCodeUseCase field.
   */
  private final Provider<DismissPromoCodeErrorUseCase> dismissPromoCodeUseCaseProvider;

  /**
   * Every parameter has a distinct provider type, so passing two of them in the wrong order fails
   * to compile rather than assigning a use case to the wrong field.
   */
  public DigitalGiftsUseCaseExecutor_MembersInjector(
      Provider<LoadInfoUseCase> loadInfoUseCaseProvider,
      Provider<UpdatePromoCodeUseCase> updatePromoCodeUseCaseProvider,
      Provider<VerifyPromoCodeUseCase> verifyPromoCodeUseCaseProvider,
      Provider<AddPromoCodeUseCase> addPromoCodeUseCaseProvider,
      Provider<GetReferralUseCase> getReferralCodeUseCaseProvider,
      Provider<ClearPromoCodeUseCase> clearPromoCodeUseCaseProvider,
      Provider<DismissPromoCodeErrorUseCase> dismissPromoCodeUseCaseProvider) {
    this.loadInfoUseCaseProvider = loadInfoUseCaseProvider;
    this.updatePromoCodeUseCaseProvider = updatePromoCodeUseCaseProvider;
    this.verifyPromoCodeUseCaseProvider = verifyPromoCodeUseCaseProvider;
    this.addPromoCodeUseCaseProvider = addPromoCodeUseCaseProvider;
    this.getReferralCodeUseCaseProvider = getReferralCodeUseCaseProvider;
    this.clearPromoCodeUseCaseProvider = clearPromoCodeUseCaseProvider;
    this.dismissPromoCodeUseCaseProvider = dismissPromoCodeUseCaseProvider;
  }

  public static MembersInjector<DigitalGiftsUseCaseExecutor> create(
      Provider<LoadInfoUseCase> loadInfoUseCaseProvider,
      Provider<UpdatePromoCodeUseCase> updatePromoCodeUseCaseProvider,
      Provider<VerifyPromoCodeUseCase> verifyPromoCodeUseCaseProvider,
      Provider<AddPromoCodeUseCase> addPromoCodeUseCaseProvider,
      Provider<GetReferralUseCase> getReferralCodeUseCaseProvider,
      Provider<ClearPromoCodeUseCase> clearPromoCodeUseCaseProvider,
      Provider<DismissPromoCodeErrorUseCase> dismissPromoCodeUseCaseProvider) {
    return new DigitalGiftsUseCaseExecutor_MembersInjector(
        loadInfoUseCaseProvider,
        updatePromoCodeUseCaseProvider,
        verifyPromoCodeUseCaseProvider,
        addPromoCodeUseCaseProvider,
        getReferralCodeUseCaseProvider,
        clearPromoCodeUseCaseProvider,
        dismissPromoCodeUseCaseProvider);
  }

  @Override
  public void injectMembers(DigitalGiftsUseCaseExecutor instance) {
    // A null executor is rejected before any provider is asked, so no use case is created for a
    // failed injection.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Assignments run in the order written, and each provider is asked once per call. If one
    // throws, the fields already set stay set and the later ones keep their previous values.
    instance.loadInfoUseCase = loadInfoUseCaseProvider.get();
    instance.updatePromoCodeUseCase = updatePromoCodeUseCaseProvider.get();
    instance.verifyPromoCodeUseCase = verifyPromoCodeUseCaseProvider.get();
    instance.addPromoCodeUseCase = addPromoCodeUseCaseProvider.get();
    instance.getReferralCodeUseCase = getReferralCodeUseCaseProvider.get();
    instance.clearPromoCodeUseCase = clearPromoCodeUseCaseProvider.get();
    instance.dismissPromoCodeUseCase = dismissPromoCodeUseCaseProvider.get();
  }
}
