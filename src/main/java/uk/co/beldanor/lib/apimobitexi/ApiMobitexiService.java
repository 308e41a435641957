/*
 * Declares the HTTP endpoints of the booking backend for Retrofit, which builds an implementation
 * in which each method maps to one request. The endpoints cover authentication, app registration
 * and config, zones, address search, bookings and their tracking, quotes, feedback, vouchers and
 * referrals, stored cards, legal texts and marketing preferences. Most methods return a Call,
 * which the caller runs with execute or enqueue. The voucher, referral and marketing-preference
 * methods return an RxJava Single or Completable, and these work only if the Retrofit instance has
 * an RxJava call adapter factory. Paths without a leading slash resolve relative to the base URL.
 */
package uk.co.beldanor.lib.apimobitexi;

import io.reactivex.Completable;
import io.reactivex.Single;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import uk.co.beldanor.lib.apimobitexi.appconfig.AppConfig;
import uk.co.beldanor.lib.apimobitexi.authenticate.AuthenticateResponseBody;
import uk.co.beldanor.lib.apimobitexi.authenticate.LegacyAuthenticateRequestBody;
import uk.co.beldanor.lib.apimobitexi.authenticate.LegacyAuthenticateResponseBody;
import uk.co.beldanor.lib.apimobitexi.booking.BookingCancelRequestBody;
import uk.co.beldanor.lib.apimobitexi.booking.BookingCancelResponseBody;
import uk.co.beldanor.lib.apimobitexi.booking.BookingDriverInfoResponseBody;
import uk.co.beldanor.lib.apimobitexi.booking.BookingFeedbackRequestBody;
import uk.co.beldanor.lib.apimobitexi.booking.BookingFeedbackResponseBody;
import uk.co.beldanor.lib.apimobitexi.booking.BookingLocateVehicleResponseBody;
import uk.co.beldanor.lib.apimobitexi.booking.BookingPostRequestBody;
import uk.co.beldanor.lib.apimobitexi.booking.BookingPostResponseBody;
import uk.co.beldanor.lib.apimobitexi.booking.BookingShowResponseBody;
import uk.co.beldanor.lib.apimobitexi.booking.BookingStatusesResponseBody;
import uk.co.beldanor.lib.apimobitexi.booking.BookingWrongPositionRequestBody;
import uk.co.beldanor.lib.apimobitexi.booking.BookingWrongPositionResponseBody;
import uk.co.beldanor.lib.apimobitexi.card.CardDeleteRequestBody;
import uk.co.beldanor.lib.apimobitexi.card.CardDeleteResponseBody;
import uk.co.beldanor.lib.apimobitexi.card.CardRegisterRequestBody;
import uk.co.beldanor.lib.apimobitexi.card.CardRegisterResponseBody;
import uk.co.beldanor.lib.apimobitexi.card.CardTypeInfoResponseBody;
import uk.co.beldanor.lib.apimobitexi.digitalgifts.AddVoucherRequestBody;
import uk.co.beldanor.lib.apimobitexi.digitalgifts.GetVouchersResponseBody;
import uk.co.beldanor.lib.apimobitexi.digitalgifts.entities.GetReferralResponseBody;
import uk.co.beldanor.lib.apimobitexi.find.FindAddressRequestBody;
import uk.co.beldanor.lib.apimobitexi.find.FindAddressResponseBody;
import uk.co.beldanor.lib.apimobitexi.marketingpreferences.GetMarketingPreferencesResponseBody;
import uk.co.beldanor.lib.apimobitexi.marketingpreferences.PatchMarketingPreferencesRequestBody;
import uk.co.beldanor.lib.apimobitexi.marketingpreferences.PatchMarketingPreferencesResponseBody;
import uk.co.beldanor.lib.apimobitexi.privacypolicy.PrivacyPolicyResponseBody;
import uk.co.beldanor.lib.apimobitexi.quote.QuoteResponseBody;
import uk.co.beldanor.lib.apimobitexi.registration.MobileAppRegistrationRequestBody;
import uk.co.beldanor.lib.apimobitexi.registration.MobileAppRegistrationResponseBody;
import uk.co.beldanor.lib.apimobitexi.registration.MobileAppRegistrationUpdateAppRequestBody;
import uk.co.beldanor.lib.apimobitexi.registration.MobileAppRegistrationUpdateAppResponseBody;
import uk.co.beldanor.lib.apimobitexi.registration.MobileAppRegistrationUpdateNotificationDeviceIdRequestBody;
import uk.co.beldanor.lib.apimobitexi.registration.MobileAppRegistrationUpdateNotificationDeviceIdResponseBody;
import uk.co.beldanor.lib.apimobitexi.registration.RegistrationConfirmRequestBody;
import uk.co.beldanor.lib.apimobitexi.registration.RegistrationConfirmResponseBody;
import uk.co.beldanor.lib.apimobitexi.registration.RegistrationRegisterRequestBody;
import uk.co.beldanor.lib.apimobitexi.registration.RegistrationRegisterResponseBody;
import uk.co.beldanor.lib.apimobitexi.registration.RegistrationUserRefResponseBody;
import uk.co.beldanor.lib.apimobitexi.termsandconditions.TermsAndConditionsResponseBody;
import uk.co.beldanor.lib.apimobitexi.vehicle.VehicleLocateAllResponseBody;
import uk.co.beldanor.lib.apimobitexi.zone.ZoneInfoResponseBody;

public interface ApiMobitexiService {

	/**
	 * Interface fields are implicitly public static final, so these two quote type strings are
	 * shared constants; no method in this interface sends them itself.
	 */
	String  QUOTE_TYPE_FIXED = "fixed";
	String  QUOTE_TYPE_ESTIMATE = "estimate";

	@POST ("api/authenticate")
	Call<AuthenticateResponseBody> authenticate();

	@POST ("api/legacy_authenticate")
	Call<LegacyAuthenticateResponseBody> legacyAuthenticate(@Body LegacyAuthenticateRequestBody requestBody);

	@GET ("api/mobile_app_registration/user_ref")
	Call<RegistrationUserRefResponseBody> getUserRef(@Query("taxiCompanyId") String taxiCompanyId);

	/**
	 * The PATCH endpoints under api/mobile_app_registration each update one part of the
	 * registration, and each takes its own request body type.
	 */
	@PATCH ("api/mobile_app_registration")
	Call<MobileAppRegistrationResponseBody> updateRegistration(@Body MobileAppRegistrationRequestBody mobileAppRegistrationRequestBody);

	@GET ("api/app_config")
	Call<AppConfig> getAppConfig();

	@PATCH ("api/mobile_app_registration/app_update")
	Call<MobileAppRegistrationUpdateAppResponseBody> updateApp(@Body MobileAppRegistrationUpdateAppRequestBody mobileAppRegistrationUpdateAppRequestBody);

	@PATCH ("api/mobile_app_registration/notification_device_id")
	Call<MobileAppRegistrationUpdateNotificationDeviceIdResponseBody> updateNotificationDeviceId(@Body MobileAppRegistrationUpdateNotificationDeviceIdRequestBody mobileAppRegistrationUpdateNotificationDeviceIdRequestBody);

	/**
	 * POST and PATCH share the api/register path: POST sends a RegistrationRegisterRequestBody and
	 * PATCH sends a RegistrationConfirmRequestBody, so the HTTP method, not the path, picks the
	 * operation.
	 */
	@POST ("api/register")
	Call<RegistrationRegisterResponseBody> register(@Body RegistrationRegisterRequestBody requestBody);

	@PATCH ("api/register")
	Call<RegistrationConfirmResponseBody> confirmRegistration(@Body RegistrationConfirmRequestBody requestBody);

	@GET ("api/zone")
	Call<ZoneInfoResponseBody> zoneInfo(@Query("taxiCompanyId") String taxiCompanyId,
										@Query("latitude") String latitude,
										@Query("longitude") String longitude);

	@POST ("api/find")
	Call<FindAddressResponseBody> findAdress(@Body FindAddressRequestBody body);

	/**
	 * makeBooking and showBooking share api/booking and are told apart by POST with a body versus
	 * GET with the company id and booking reference.
	 */
	@POST ("api/booking")
	Call<BookingPostResponseBody> makeBooking(@Body BookingPostRequestBody body);

	@GET ("api/booking")
	Call<BookingShowResponseBody> showBooking(@Query("taxiCompanyId") String taxiCompanyId,
											  @Query("reference") String reference);

	@GET ("api/booking/statuses")
	Call<BookingStatusesResponseBody> getBookingStatuses(@Query("period") String period,
														 @Query("taxiCompanyId") String taxiCompanyId );

	@HTTP (method = "DELETE", path = "api/booking/cancel", hasBody = true)
	Call<BookingCancelResponseBody> cancelBooking(@Body BookingCancelRequestBody bookingCancelRequestBody);

	@GET ("api/booking/locate_vehicle")
	Call<BookingLocateVehicleResponseBody> locateVehicle(@Query("taxiCompanyId") String taxiCompanyId,
														 @Query("reference") String reference);

	@GET ("api/vehicles/locate_all")
	Call<VehicleLocateAllResponseBody> locateAllVehicles(@Query("uuid") String uuid,
														 @Query("latitude") String latitude,
														 @Query("longitude") String longitude,
														 @Query("taxiCompanyId") String taxiCompanyId);

	@GET ("api/booking/driver_info")
	Call<BookingDriverInfoResponseBody> getDriverInfo(@Query("taxiCompanyId") String taxiCompanyId,
													  @Query("reference") String reference);

	@POST ("api/booking/wrong_position")
	Call<BookingWrongPositionResponseBody> bookingWrongPosition(@Body BookingWrongPositionRequestBody body);

	/**
	 * A leading slash makes Retrofit resolve this path from the host root, dropping any path in
	 * the base URL, while the paths without a slash keep it. For example, with a base URL path of
	 * v1/ this requests /api/vouchers rather than v1/api/vouchers.
	 */
	@GET ("/api/vouchers")
	Single<GetVouchersResponseBody> getVouchers(@Query("taxiCompanyId") String taxiCompanyId);

	@GET ("/api/referral_code")
	Single<GetReferralResponseBody> getReferralCode();

	/**
	 * A Completable carries no response body: it completes on a 2xx response and signals an error
	 * on any other response.
	 */
	@POST ("/api/vouchers/add")
	Completable addVoucher(@Body AddVoucherRequestBody body);

	/**
	 * Both coordinate pairs and the passenger count go as strings exactly as the caller formats
	 * them, so two passengers are sent as numberOfPassengers=2.
	 */
	@GET ("api/quote")
	Call<QuoteResponseBody> getQuote(@Query("taxiCompanyId") String taxiCompanyId,
									 @Query("pickupLatitude") String pickupLatitude,
									 @Query("pickupLongitude") String pickupLongitude,
									 @Query("destLatitude") String destLatitude,
									 @Query("destLongitude") String destLongitude,
									 @Query("numberOfPassengers") String numberOfPassengers);

	@POST ("api/booking/feedback")
	Call<BookingFeedbackResponseBody> feedback(@Body BookingFeedbackRequestBody body);

	@GET ("api/terms_and_conditions")
	Call<TermsAndConditionsResponseBody> getTermsAndConditions();

	@GET ("api/privacy_policy")
	Call<PrivacyPolicyResponseBody> getPrivacyPolicy();

	@POST ("api/cards")
	Call<CardRegisterResponseBody> registerCard(@Body CardRegisterRequestBody body);

	@HTTP (method = "DELETE", path = "api/cards/{cardId}", hasBody = true)
	Call<CardDeleteResponseBody> deleteCard(@Path ("cardId") String cardId, @Body CardDeleteRequestBody body);

	/**
	 * cardId fills the path while taxiCompanyId and cardType go in the query string, so card 42 is
	 * requested as api/cards/type_info/42 followed by those two query parameters.
	 */
	@GET ("api/cards/type_info/{cardId}")
	Call<CardTypeInfoResponseBody> getCardTypeInfo(@Path ("cardId") String cardId,
												   @Query("taxiCompanyId") String taxiCompanyId,
												   @Query("cardType") String cardType);

	/**
	 * A Single emits the parsed body once on a 2xx response and errors otherwise; it is cold, so
	 * the request runs only when subscribed and runs again on each new subscription.
	 */
	@GET ("api/marketing_preferences")
	Single<GetMarketingPreferencesResponseBody> getMarketingPreferences(@Query("taxiCompanyId") String taxiCompanyId);

    @PATCH ("api/marketing_preferences")
    Single<PatchMarketingPreferencesResponseBody> updateMarketingPreferences(@Body PatchMarketingPreferencesRequestBody body);
}
