/*
 * Reports an attribution bean as a user_tracker analytics event. launchNotifyCaller runs
 * notifyCaller in a new IO-dispatched scope, which waits one second and then sends the bean's
 * non-null fields. Debug builds send them through the app tracker, and other builds send them
 * straight to Firebase Analytics. A null bean sends nothing.
 */
package attribution

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import logging.AppLogger
import app.event.model.EventDataFactory
import app.tracking.UniversalTracker
import sdk.AppGlobals
import sdk.channel.api.SourceBean

/**
 * Runs notifyCaller on a background coroutine, off the caller's thread.
 */
fun launchNotifyCaller(sourceBean: SourceBean?) {
    CoroutineScope(Dispatchers.IO).launch { notifyCaller(sourceBean) }
}

internal suspend fun notifyCaller(sourceBean: SourceBean?) {
    delay(1000)

     sourceBean?.let {
        // Each null field is left out, so a bean whose only set field is channelId "fb" gives
        // {channel_id=fb}.
        val data = mutableMapOf<String,String>().apply {
            it.campaignId?.let {
                put("campaign_id", it)
            }
            it.channelId?.let {
                put("channel_id", it)
            }
            it.groupId?.let {
                put("group_id", it)
            }
            it.resId?.let {
                put("res_id", it)
            }

        }
        AppLogger.get().debug("OnEvent", "onEvent = user_tracker")
        if (AppGlobals.isDebug) {
            UniversalTracker.Companion.getInstance()
                .trackFirebase(EventDataFactory.createEvent("user_tracker", 0.0, null, null, null, data))
        } else {
            val bundle = Bundle()
            // Each entry is copied into the bundle as a string extra, and an empty map still logs
            // the event with an empty bundle.
            if (data.isNotEmpty()) {
                for (key in data.keys) {
                    bundle.putString(key, data[key])
                }
            }

            val mFirebaseAnalytics: FirebaseAnalytics =
                FirebaseAnalytics.getInstance(AppGlobals.application)
            mFirebaseAnalytics.logEvent("user_tracker", bundle)

        }
    }
}
