/*
 * Connects the Dart method channel to the native picker. onMethodCall parses the options into
 * config and posts an ElneTiaTask, and openPicker passes this handler to the activity through
 * current. send records a selection and starts processing it in the coroutine scope. progress,
 * results, totalCount and textMessage hold the state of one send, and send resets them before each
 * processing run. Every call back to Dart is posted to mainHandler, so it reaches the channel on
 * the main thread.
 */
package io.trtc.tuikit.atomicx.elnetia

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import app.bridge.CallbackTask
import app.tasks.DispatchRunnable
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.trtc.tuikit.albumpickercore.api.AlbumMediaModel
import io.trtc.tuikit.albumpickercore.api.CompressQuality
import io.trtc.tuikit.albumpickercore.api.ElneTiaCoreLanguage
import io.trtc.tuikit.albumpickercore.api.ElneTiaMediaGridConfig
import io.trtc.tuikit.albumpickercore.api.ElneTiaStore
import io.trtc.tuikit.albumpickercore.api.ElneTiaStoreConfig
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * The album picker's method channel. openAlbumPicker (arguments: the ElneTiaConfig options) opens
 * the picker; what the user sends, the progress of its processing, the processed media and a cancel
 * come back to Dart as calls on the same channel (see the README).
 */
class ElneTiaHandler(
    private val context: Context,
    val channel: MethodChannel,
) : MethodChannel.MethodCallHandler {

    /**
     * Calls back to Dart are posted here because Flutter expects method channel calls on the
     * platform (main) thread.
     */
    val mainHandler = Handler(Looper.getMainLooper())
    /**
     * MainScope runs on the main dispatcher and is not tied to the activity, so processing can
     * outlive the picker.
     */
    private val scope = MainScope()

    /**
     * Only a successful openAlbumPicker replaces this. A rejected call keeps the previous options.
     */
    var config = ElneTiaConfig()
        private set

    /**
     * The caption sent along with the selection being processed.
     */
    var textMessage: String? = null
        private set

    /**
     * Processing progress per media id, and the processed media in the order they finished.
     */
    val progress = LinkedHashMap<String, Float>()
    val results = ArrayList<Map<String, Any?>>()
    /**
     * The number of media in the selection being processed, set by send. It is 0 until the first
     * send.
     */
    var totalCount = 0
        private set

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // Any other method name gets notImplemented and leaves config unchanged.
        if (call.method != METHOD_OPEN) {
            result.notImplemented()
            return
        }
        config = try {
            parseConfig(call)
        } catch (e: IllegalArgumentException) {
            result.error("invalid_argument", e.message, null)
            return
        }
        // Dart's call completes before the picker opens. The opening is posted and runs on a later
        // pass of the main loop.
        result.success(null)
        mainHandler.post(ElneTiaTask(this, 0))
    }

    /**
     * Missing options keep ElneTiaConfig's defaults; enum options are given by name.
     */
    private fun parseConfig(call: MethodCall): ElneTiaConfig = ElneTiaConfig().apply {
        // Names must match exactly: "VIDEO" gives ElneTiaMediaFilter.VIDEO, but "video" makes
        // valueOf throw.
        call.argument<String>("mediaFilter")?.let { mediaFilter = ElneTiaMediaFilter.valueOf(it) }
        // Dart ints can arrive as Integer or Long, so they are read as Number and narrowed with
        // toInt.
        call.argument<Number>("maxSelectionCount")?.let { maxSelectionCount = it.toInt() }
        call.argument<Number>("itemsPerRow")?.let { itemsPerRow = it.toInt() }
        call.argument<Boolean>("showsCameraItem")?.let { showsCameraItem = it }
        call.argument<String>("style")?.let { style = ElneTiaStyle.valueOf(it) }
        call.argument<String>("language")?.let { language = ElneTiaCoreLanguage.Language.valueOf(it) }
        call.argument<String>("compressQuality")?.let { compressQuality = CompressQuality.valueOf(it) }
        call.argument<Number>("maxVideoDurationInSeconds")?.let { maxVideoDurationInSeconds = it.toInt() }
        call.argument<Number>("maxOutputFileSizeInMB")?.let { maxOutputFileSizeInMB = it.toInt() }
    }

    fun storeConfig(): ElneTiaStoreConfig = ElneTiaStoreConfig(
        maxVideoDurationInSeconds = config.maxVideoDurationInSeconds,
        maxOutputFileSizeInMB = config.maxOutputFileSizeInMB,
        compressQuality = config.compressQuality,
    ).apply { config.maxSelectionCount?.let { maxSelectionCount = it } }

    /**
     * With one media to pick, a tap on a cell picks it.
     */
    fun gridConfig(): ElneTiaMediaGridConfig = ElneTiaMediaGridConfig(
        itemsPerRow = config.itemsPerRow ?: ElneTiaMediaGridConfig().itemsPerRow,
        showsCameraItem = config.showsCameraItem,
        tapToSelect = config.maxSelectionCount == 1,
    )

    fun createElneTiaListener(): ElneTiaChannelListener = ElneTiaChannelListener(this)

    /**
     * The picker sends its selection: Dart gets it at once (onSend), then it is processed, which
     * goes on after the picker closed.
     */
    fun send(store: ElneTiaStore, textMessage: String?) {
        // The snapshot is taken before processing starts, so onSend carries the selection as the
        // user sent it.
        val medias = store.state.selectedMedias.value.map { mediaToMap(it.media) }
        this.textMessage = textMessage
        // These are reset before processing so values from an earlier send never mix with this
        // one.
        progress.clear()
        results.clear()
        totalCount = medias.size
        mainHandler.post(CallbackTask(SEND_TASK_KIND, medias, this, "onSend", textMessage))
        // Each send gets a fresh listener for its own processing run.
        scope.launch { store.processSelectedMedias(createElneTiaListener()) }
    }

    fun cancel() {
        // cancel only notifies Dart. No state in this handler is reset.
        mainHandler.post(DispatchRunnable(26, "onCancel", this))
    }

    companion object {
        const val CHANNEL = "atomicx/album_picker"
        const val METHOD_OPEN = "openAlbumPicker"

        /**
         * CallbackTask runs ElneTiaChannelListener.invokeSend for every kind past its own 0 to 18.
         */
        private const val SEND_TASK_KIND = 19

        /**
         * The handler whose call opened the picker activity.
         */
        @Volatile
        var current: ElneTiaHandler? = null
            /**
             * Only openPicker sets this. It keeps the last handler until another open replaces it.
             */
            private set

        /**
         * Opens the picker: the language applies to its strings, and the activity finds the
         * handler in current.
         */
        @JvmStatic
        fun openPicker(handler: ElneTiaHandler) {
            // A missing language falls back to SYSTEM, which also clears a language set by an
            // earlier open.
            ElneTiaCoreLanguage.shared.current = handler.config.language ?: ElneTiaCoreLanguage.Language.SYSTEM
            // This is set before startActivity so the activity can read it as soon as it is
            // created.
            current = handler
            // FLAG_ACTIVITY_NEW_TASK is required here because context need not be an Activity.
            handler.context.startActivity(
                Intent(handler.context, ElneTiaActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }

        /**
         * A media as Dart gets it; path is the processed file once processing finished.
         */
        fun mediaToMap(media: AlbumMediaModel): LinkedHashMap<String, Any?> = linkedMapOf(
            "id" to media.id,
            "uri" to media.uri.toString(),
            "path" to media.mediaPath,
            "type" to media.type.name,
            "name" to media.mediaName,
            "size" to media.size,
            "duration" to media.duration,
            "isOrigin" to media.isOrigin,
            "videoThumbnailPath" to media.videoThumbnailPath,
        )
    }
}
