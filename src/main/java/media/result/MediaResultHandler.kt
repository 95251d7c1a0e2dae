/*
 * Guards a Flutter method-channel reply so it is sent at most once.
 */
package media.result

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * Holds a plug-in call and its reply; handleResult answers the call once, later results are
 * dropped.
 */
class MediaResultHandler(val call: MethodCall, private val result: MethodChannel.Result) {
    private var replied = false

    fun handleResult(value: List<String>) {
        if (replied) return
        // The flag is set before replying, so even if success throws, a second call cannot reply
        // again.
        replied = true
        result.success(value)
    }
}
