/*
 * Holds one shared client for the billing backend. setBaseUrl stores the host and builds a
 * Retrofit service over OkHttp, and requestInstallCall uses that service to enqueue the
 * install-call lookup. setBaseUrl must run first: until a build succeeds the service stays null,
 * and requests are skipped without any callback. The shared instance is reached through
 * Companion.getInstance(), which returns the one held by ApiClientHolder.
 */
package app.billing.net;

import androidx.annotation.NonNull;
import lib.sdk.core.SdkConfig;
import java.io.File;
import java.util.concurrent.TimeUnit;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * @Description :
 * <p>
 * 网络请求工具类
 */
public final class ApiClient {
    private ApiClient() {
    }

    /**
     * Kept across rebuilds, but each initRetrofit resets its level from the SDK log option, so
     * BODY logging follows the option as it was at the latest setBaseUrl.
     */
    private final HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();

    private String baseUrl;

    private BillingApi apiService;

    /**
     * Any exception while building is printed and swallowed. Because apiService is assigned last,
     * it keeps its previous value, which is null before the first success.
     */
    private void initRetrofit() {
        try {
            loggingInterceptor.setLevel(SdkConfig.Companion.getInstance().getOptions().isLogEnabled()
                    ? HttpLoggingInterceptor.Level.BODY
                    : HttpLoggingInterceptor.Level.NONE);
            // The separator is appended to the stored URL because Retrofit's baseUrl must end in a
            // slash.
            Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
                    .baseUrl(baseUrl + File.separator)
                    .addConverterFactory(GsonConverterFactory.create());
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .addInterceptor(loggingInterceptor);
            OkHttpClient okHttpClient = builder
                    .build();
            retrofitBuilder.client(okHttpClient);
            Retrofit retrofit = retrofitBuilder.build();
            assert retrofit != null;
            apiService = retrofit.create(BillingApi.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * platform is always sent as 1. The callback is never invoked when no service has been built.
     */
    public void requestInstallCall(@NonNull String packageName, @NonNull ResultCallback<SocialMediaInfo> callback) {
        if (apiService != null) {
            Call<NetworkResult<SocialMediaInfo>> networkResultCall = apiService.fetchInstallCall(packageName, 1);
            if (networkResultCall != null) {
                networkResultCall.enqueue(callback);
            }
        }
    }

    @SuppressWarnings("unused")
    public void setBaseUrl(@NonNull String baseUrl) {
        this.baseUrl = baseUrl;
        // Each call rebuilds the whole client and replaces the previous service.
        initRetrofit();
    }

    @SuppressWarnings("unused")
    public static final class ApiClientCompanion {
        private ApiClientCompanion() {
        }

        public final ApiClient getInstance() {
            return ApiClientHolder.INSTANCE.getApiClient();
        }
    }

    public static final class ApiClientHolder {
        public static final ApiClientHolder INSTANCE = new ApiClientHolder();
        private final ApiClient apiClient = new ApiClient();

        private ApiClientHolder() {
        }

        public final ApiClient getApiClient() {
            return this.apiClient;
        }
    }

    public static final ApiClientCompanion Companion = new ApiClientCompanion();
}
