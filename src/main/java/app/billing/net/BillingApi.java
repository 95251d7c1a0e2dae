/*
 * Declares the single GET endpoint that looks up install-call data by package and platform.
 */
package app.billing.net;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface BillingApi {
    @GET("/billing/link/installCall")
    Call<NetworkResult<SocialMediaInfo>> fetchInstallCall(@Query("packageName") String packageName, @Query("platform") int platform);
}
