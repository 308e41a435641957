/*
 * Configures the networking used to reach the server. A logging interceptor, a headers interceptor
 * and an auth interceptor are combined into one OkHttpClient, and that client backs two
 * Retrofit-built ApiMobitexiService bindings told apart by @Named. Both services take their base
 * URL from the "ServerURL" string and parse bodies with Gson. Only the "ErrorHandlingRetrofit"
 * service adds RxErrorHandlingCallAdapterFactory. Every binding is @AmberAppScope, so each one is
 * created once and shared within that scope.
 */
package uk.co.beldanor.lib.di.module;

import dagger.Provides;

import javax.inject.Named;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import uk.co.beldanor.lib.apimobitexi.ApiMobitexiService;
import uk.co.beldanor.lib.app.AmberApp;
import uk.co.beldanor.lib.app.Settings;
import uk.co.beldanor.lib.di.AmberAppScope;
import uk.co.beldanor.lib.networking.AuthInterceptor;
import uk.co.beldanor.lib.networking.CheckServerTimeTask;
import uk.co.beldanor.lib.networking.HeadersInterceptor;
import uk.co.beldanor.lib.networking.RxErrorHandlingCallAdapterFactory;

@dagger.Module
public class ApiMobitexiModule {

	@Provides
	@AmberAppScope
	public HttpLoggingInterceptor provideHttpLoggingInterceptor() {
		HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
		// NONE level keeps request and response headers and bodies out of the device log for
		// every call made through the shared client.
		interceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
		return interceptor;
	}

	@Provides
	@AmberAppScope
	public HeadersInterceptor provideHeadersInterceptor(AmberApp app, Settings settings, @Named("AppKey") String appKey){
		return new HeadersInterceptor(settings, app, appKey);
	}

	@Provides
	@AmberAppScope
	public AuthInterceptor provideAuthInterceptor(AmberApp app, Settings settings, @Named("ServerURL") String serverURl, @Named("AppKey") String appKey){
		return new AuthInterceptor(settings, app, serverURl, appKey);
	}

	@Provides
	@AmberAppScope
	public OkHttpClient provideOkHttpClient(
			HeadersInterceptor headersInterceptor,
			AuthInterceptor authInterceptor,
			HttpLoggingInterceptor httpLoggingInterceptor){
		// Interceptors run in the order they are added. Each request passes the headers
		// interceptor, then the auth interceptor, and reaches the logging interceptor last, after
		// both have acted on it.
		return new OkHttpClient.Builder()
				.addInterceptor(headersInterceptor)
				.addInterceptor(authInterceptor)
				.addInterceptor(httpLoggingInterceptor)
				.build();
	}

	@Provides
	@Named("LegacyRetrofit")
	@AmberAppScope
	public ApiMobitexiService provideLegacyApiService(AmberApp app, Settings settings, OkHttpClient client, @Named("ServerURL") String serverURl) {
		return new Retrofit.Builder()
				.baseUrl(serverURl)
				.client(client)
				.addConverterFactory(GsonConverterFactory.create())
				.build().create(ApiMobitexiService.class);
	}
	@Provides
	@Named("ErrorHandlingRetrofit")
	@AmberAppScope
	public ApiMobitexiService provideApiService(@Named("ServerURL") String serverURl, OkHttpClient client) {
		// The extra call adapter factory is what sets this service apart from the legacy one.
		// Consumers choose between the two by their @Named qualifier.
		return new Retrofit.Builder()
				.baseUrl(serverURl)
				.client(client)
				.addConverterFactory(GsonConverterFactory.create())
				.addCallAdapterFactory(RxErrorHandlingCallAdapterFactory.create())
				.build().create(ApiMobitexiService.class);
	}

	@Provides
	@AmberAppScope
	public CheckServerTimeTask provideServerTimeTask() {
		return new CheckServerTimeTask();
	}
}
