package io.trtc.tuikit.atomicx.elnetia

import io.trtc.tuikit.albumpickercore.api.AlbumMediaModel
import io.trtc.tuikit.albumpickercore.api.ElneTiaMediaProcessListener

/**
 * The listener an ElneTiaHandler processes a selection with. Each report is posted on to the main
 * looper (ElneTiaMapTask, ElneTiaTask), where the statics below send it to Dart on the handler's
 * channel.
 */
class `ElneTiaHandler$createElneTiaListener$1`(private val handler: ElneTiaHandler) : ElneTiaMediaProcessListener {

    override fun onMediaProcessing(media: AlbumMediaModel, progress: Float, isCompleted: Boolean) {
        val map = ElneTiaHandler.mediaToMap(media)
        map["progress"] = progress
        // A media is processed once it reaches 1.0: the image paths report that without the flag,
        // which the video and failure paths set.
        handler.mainHandler.post(ElneTiaMapTask(handler, map, if (isCompleted || progress >= 1f) 1 else 0))
    }

    override fun onMediaProcessed() {
        handler.mainHandler.post(ElneTiaTask(handler, 1))
    }

    companion object {
        /**
         * An event without data, such as onCancel.
         */
        @JvmStatic
        fun a(method: String, handler: ElneTiaHandler) {
            handler.channel.invokeMethod(method, null)
        }

        /**
         * The media the user sent (before processing) with the caption: onSend.
         */
        @JvmStatic
        fun c(medias: List<*>?, handler: ElneTiaHandler?, method: String?, textMessage: String?) {
            if (handler == null || method == null) return
            handler.channel.invokeMethod(method, linkedMapOf("medias" to medias, "text" to textMessage))
        }

        /**
         * One media's processing progress (0 to 1): onMediaProcessing, then the overall progress.
         */
        @JvmStatic
        fun applyResults(handler: ElneTiaHandler, results: LinkedHashMap<String, Any?>) {
            handler.progress[results["id"] as String] = results["progress"] as Float
            handler.channel.invokeMethod("onMediaProcessing", results)
            deliverResults(handler, overallProgress(handler))
        }

        /**
         * One media processed: onMediaProcessed, then the overall progress.
         */
        @JvmStatic
        fun dispatchResults(handler: ElneTiaHandler, results: LinkedHashMap<String, Any?>) {
            handler.progress[results["id"] as String] = 1f
            // A media reported done twice keeps its last result.
            handler.results.removeAll { it["id"] == results["id"] }
            handler.results.add(results)
            handler.channel.invokeMethod("onMediaProcessed", results)
            deliverResults(handler, overallProgress(handler))
        }

        /**
         * onProgress: {progress (0 to 1 over the whole selection), processedCount, totalCount}.
         */
        @JvmStatic
        fun deliverResults(handler: ElneTiaHandler, results: LinkedHashMap<String, Any?>) {
            handler.channel.invokeMethod("onProgress", results)
        }

        /**
         * onComplete: {medias (processed, in the order they finished), text}.
         */
        @JvmStatic
        fun publishResults(handler: ElneTiaHandler, results: LinkedHashMap<String, Any?>) {
            handler.channel.invokeMethod("onComplete", results)
        }

        /**
         * Every media is processed.
         */
        @JvmStatic
        fun runListenerTask(handler: ElneTiaHandler) {
            publishResults(handler, linkedMapOf("medias" to ArrayList(handler.results), "text" to handler.textMessage))
        }

        private fun overallProgress(handler: ElneTiaHandler): LinkedHashMap<String, Any?> {
            val total = handler.totalCount
            val progress = if (total > 0) handler.progress.values.sum() / total else 1f
            return linkedMapOf("progress" to progress, "processedCount" to handler.results.size, "totalCount" to total)
        }
    }
}
