/*
 * Produces a one-time attribution result from Facebook app links and passes it to the callback
 * given to init. init stores that callback, starts the Facebook SDK when the app reference exists
 * and the config is enabled, restores a cached bean, and may start a deferred-link fetch. onCreate
 * reads a direct app link from the launching activity's intent. The onCreate path, the deferred
 * callback and init's disabled branch all end in notifyResponse, so whichever finishes first
 * decides the bean that is delivered. init must run before onCreate, because notifyResponse
 * invokes the lateinit callback.
 */
package attribution

import android.app.Activity
import android.app.Application
import android.net.Uri
import app.storage.StorageSdk
import com.facebook.applinks.AppLinkData
import com.facebook.FacebookSdk
import com.google.gson.Gson
import lib.sdk.core.SdkConfig
import logging.AppLogger
import sdk.SharedDataStore
import sdk.channel.api.SourceBean
import state.SdkState

class FacebookSource  : BaseAttributionSource() {


    /**
     * Set by the first notifyResponse, so every later call returns without invoking the callback.
     */
    @JvmField var responded = false
    @JvmField var facebookBean: SourceBean? = null
    private lateinit var block: ((SourceBean?) -> Unit)

    fun onCreate(activity: Activity){

        // hasFetch turns true once the deferred fetch has answered, and from then on the early
        // return below no longer applies.
        val hasFetch = SharedDataStore.instance.get(activity, "hasFetch", false) as Boolean
         val targetUri = activity.intent.data
        AppLogger.get().debug("FacebookSource", "onCreate targetUri = $targetUri" +" activity = "+  activity.componentName)

        if(stop(activity) && !hasFetch)
            return

         var appLinkData = AppLinkData.createFromActivity(activity)
         AppLogger.get().debug("FacebookSource", "onCreate appLinkData = $appLinkData")

        if (null != appLinkData && appLinkData.targetUri != null) {

            val data = appLinkData.targetUri
            val current = parseAttribution(data!!)

            // 只保留渠道为 fb 的归因数据
            if(current.channelId != "fb")
                // The stored JSON is left as it was here, so a cached fb bean can still be
                // restored by a later init.
                facebookBean = null
            else{
                facebookBean = current
                SharedDataStore.instance.put(activity,"FacebookSource", facebookBean?.let { Gson().toJson(it) })
            }
            notifyResponse()
        }
        else
            notifyResponse()



    }



    fun init(block: (SourceBean?) -> Unit, application: Application) {
        AppLogger.get().debug("FacebookSource", "init")
        this.block = block
        val app = SdkState.applicationRef.get()
        if (app != null && SdkConfig.getInstance().isEnabled) {

            if( !FacebookSdk.isInitialized()){
                FacebookSdk.sdkInitialize(app)
                FacebookSdk.setAutoInitEnabled(true)
                FacebookSdk.fullyInitialize()
            }


            val channelString = StorageSdk.getStorage().getString(
                "FacebookSource","",
            )
            AppLogger.get().debug("FacebookSource", "cache channelString :$channelString")

            // A parse failure is only logged, which leaves facebookBean at its previous value,
            // null on a fresh instance.
            if (!channelString.isNullOrEmpty()) {
                try {
                    facebookBean = Gson().fromJson(channelString, SourceBean::class.java)
                } catch (e: Exception) {
                    AppLogger.get().error("FacebookSource", "fromJson :$e")
                }
            }

            val hasFetch =   StorageSdk.getStorage().getBoolean("hasFetch", false)
            // When this fetch is not started in the enabled branch, init sends no response itself,
            // and delivery is left to onCreate.
            if(stop(app) && !hasFetch)
                AppLinkData.fetchDeferredAppLinkData(app) {
                    onDeferredLinkFetched(app, it)
                }
        }
        else
            notifyResponse()

    }


    fun hasNoBean(): Boolean{
        return facebookBean == null
    }

    // 只回调一次
    fun notifyResponse() {
        if (responded) return
        AppLogger.get().debug(
            "FacebookSource",
            "response facebookBean = $facebookBean"
        )
        responded = true
        block.invoke(facebookBean)
    }

    private fun onDeferredLinkFetched(application: Application, appLinkData: AppLinkData?) {
        // hasFetch is saved before the result is checked, so an empty answer also counts as
        // fetched. Unlike onCreate, this path keeps the deferred link whatever its channel is.
        SharedDataStore.instance.put(application,"hasFetch", true)
        if (null != appLinkData && appLinkData.targetUri != null) {

            val url = appLinkData.targetUri ?: return

            facebookBean =  parseAttribution(url)
            SharedDataStore.instance.put(application,"FacebookSource", facebookBean?.let { Gson().toJson(it) })

            notifyResponse()
        }
        else {
            AppLogger.get().debug("FacebookSource", "fetchDeferredAppLinkData no linkdata")
            notifyResponse()

        }
    }


    override fun getSourceName(): String {
        return "FacebookSource"
    }

}
