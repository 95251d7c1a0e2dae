/*
 * Moves media files to the system trash after the user confirms, and reports the outcome to a
 * MediaResultHandler. moveToTrash keeps the handler in a single pending slot, builds the trash
 * request and launches its confirmation from the current activity. The host must route activity
 * results to onActivityResult, which matches the request code and resolves the pending handler.
 * setActivity replaces the activity used for later requests. deleteMediaIds deletes rows directly
 * through the content resolver, with no confirmation step.
 */
package media.trash

import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.net.Uri
import android.provider.MediaStore
import io.flutter.plugin.common.PluginRegistry
import media.result.MediaResultHandler
import media.trash.utils.MediaUris

/**
 * 媒体回收站管理器
 * 负责处理Android 11+的媒体文件回收站功能
 * 支持将媒体文件移动到系统回收站而不是永久删除
 *
 * - 此方案仅适用于 Android 11（API 30）及以上
 * - 通过 MediaStore.createTrashRequest 申请回收站权限，由系统弹窗确认
 * - 用户确认后，系统会将这些文件移入回收站
 */
class MediaTrashManager(context: Context, activity: Activity?) : PluginRegistry.ActivityResultListener {
    private val appContext: Context = context  // 应用上下文
    /**
     * Only one handler is held here, so a second moveToTrash before the first result arrives
     * replaces it and the first handler never hears back.
     */
    private var pendingResultHandler: MediaResultHandler? = null  // 待处理的结果处理器
    private var activity: Activity? = activity  // 当前的Activity引用


    private val requestCode: Int = 40069  // 回收站请求的唯一标识码

    private fun resolver(): ContentResolver = appContext.contentResolver

    /**
     * 按ID删除媒体记录
     * @param ids 要删除的媒体文件ID列表
     */
    @Suppress("unused")
    fun deleteMediaIds(ids: List<String>) {
        // Binding one ? per id keeps the ids as selection arguments, so three ids give "_id in
        // (?,?,?)".
        val placeholders = ids.joinToString(",") { "?" }  // 构建SQL占位符
        resolver().delete(
            MediaUris.External.uri(),
            "${MediaStore.MediaColumns._ID} in ($placeholders)",
            ids.toTypedArray()
        )
    }

    /**
     * 将文件移动到系统回收站（Android 11+）
     *
     * 工作流程：
     * 1. 保存回调处理器，用于异步返回结果
     * 2. 创建系统回收站请求
     * 3. 启动系统确认弹窗，结果经 onActivityResult 返回
     *
     * @param uris 要移动到回收站的文件URI列表
     * @param resultHandler 结果处理器，处理回收站操作结果
     */
    @Throws(IntentSender.SendIntentException::class)
    fun moveToTrash(uris: List<Uri?>, resultHandler: MediaResultHandler) {
        // 步骤1：保存结果处理器供回调时使用
        pendingResultHandler = resultHandler

        // 步骤2：创建系统回收站请求
        val mediaResolver = resolver()
        // Null entries are dropped and the order is kept, so [a, null, b] becomes [a, b].
        val uriArray: java.util.ArrayList<Uri> =  java.util.ArrayList()

        // 过滤掉空的URI
        for (uri in uris) {
            if (uri != null) {
                uriArray.add(uri)
            }
        }

        // 创建回收站请求（true表示移入回收站）
        val pendingIntent = MediaStore.createTrashRequest(
            mediaResolver,
            uriArray,
            true
        )

        // 步骤3：启动回收站请求弹窗
        // 无 Activity 时无法弹窗，按用户拒绝处理，返回空列表
        activity?.startIntentSenderForResult(
            pendingIntent.intentSender,
            this.requestCode,
            null, 0, 0, 0
        ) ?: resultHandler.handleResult(emptyList())
    }

    /**
     * 处理回收站确认结果
     * @param resultCode 用户操作结果码
     *
     * 逻辑：
     * - 用户同意（RESULT_OK）：返回请求中的 ids
     * - 用户拒绝或失败：返回空列表
     */
    private fun handleTrashResult(resultCode: Int) {
        if (resultCode == Activity.RESULT_OK) {
            // 用户同意移动到回收站

            val list = pendingResultHandler?.call?.argument<List<String>>("ids")
            // On approval the handler gets the "ids" argument of its own call rather than the
            // URIs, and if that argument is absent the handler is not called.
            list?.let {
                pendingResultHandler?.handleResult(list)
            }



        } else {
            // 用户取消或系统错误 - 文件保持在原位置
            pendingResultHandler?.handleResult(emptyList())
        }
    }

    /**
     * Activity返回结果回调
     * @param requestCode 请求码
     * @param resultCode 结果码
     * @param data 返回的数据Intent
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        // 检查是否为回收站请求的回调
        if (requestCode == this.requestCode) {
            // Returning true marks the result as consumed, and any other request code returns
            // false so other listeners can take it.
            handleTrashResult(resultCode)
            return true
        }
        return false
    }

    // 设置当前activity
    fun setActivity(activity: Activity?) {
        this.activity = activity
    }
}
