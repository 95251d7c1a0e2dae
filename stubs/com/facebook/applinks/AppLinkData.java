// Stand-in for the Facebook SDK's app links (not to be had here). An activity's app link is the
// data URI of the intent that launched it. There is no deferred app link unless a test's own call
// to setDeferredAppLinkData sets one.
package com.facebook.applinks;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

public final class AppLinkData {
    public interface CompletionHandler {
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }

    private static volatile AppLinkData deferred;

    private final Uri targetUri;

    public AppLinkData(Uri targetUri) {
        this.targetUri = targetUri;
    }

    public Uri getTargetUri() {
        return targetUri;
    }

    public static AppLinkData createFromActivity(Activity activity) {
        Uri data = activity.getIntent() == null ? null : activity.getIntent().getData();
        return data == null ? null : new AppLinkData(data);
    }

    public static void fetchDeferredAppLinkData(Context context, CompletionHandler handler) {
        // Calls the handler at once on the caller's thread, unlike the Facebook SDK, which fetches
        // over the network in the background.
        handler.onDeferredAppLinkDataFetched(deferred);
    }

    public static void setDeferredAppLinkData(AppLinkData appLinkData) {
        deferred = appLinkData;
    }

    @Override
    public String toString() {
        return "AppLinkData(targetUri=" + targetUri + ")";
    }
}
