/*
 * Carries picker processing reports across to Dart. The listener methods only turn each report
 * into a map and post it, keeping channel calls on the main thread. The static helpers update the
 * handler's progress map and results list and invoke channel methods, so they belong on that
 * thread. After each per-media event the overall progress is recomputed from the progress map over
 * totalCount.
 */
package io.trtc.tuikit.atomicx.elnetia

import io.trtc.tuikit.albumpickercore.api.AlbumMediaModel
import io.trtc.tuikit.albumpickercore.api.ElneTiaMediaProcessListener

/**
 * The listener an ElneTiaHandler processes a selection with. Each report is posted on to the main
 * looper (ElneTiaMapTask, ElneTiaTask), where the statics below send it to Dart on the handler's
 * channel.
 */
class ElneTiaChannelListener(private val handler: ElneTiaHandler) : ElneTiaMediaProcessListener {

    override fun onMediaProcessing(media: AlbumMediaModel, progress: Float, isCompleted: Boolean) {
        // The media's map is extended with progress, so the Dart event carries both the media
        // fields and its value.
        val map = ElneTiaHandler.mediaToMap(media)
        map["progress"] = progress
        // A media is processed once it reaches 1.0: the image paths report that without the flag,
        // which the video and failure paths set.
        handler.mainHandler.post(ElneTiaMapTask(handler, map, if (isCompleted || progress >= 1f) 1 else 0))
    }

    override fun onMediaProcessed() {
        // Posted to the same handler after earlier per-item tasks, so it runs after them.
        handler.mainHandler.post(ElneTiaTask(handler, 1))
    }

    companion object {
        /**
         * An event without data, such as onCancel.
         */
        @JvmStatic
        fun invokeEvent(method: String, handler: ElneTiaHandler) {
            handler.channel.invokeMethod(method, null)
        }

        /**
         * The media the user sent (before processing) with the caption: onSend.
         */
        @JvmStatic
        fun invokeSend(medias: List<*>?, handler: ElneTiaHandler?, method: String?, textMessage: String?) {
            // A missing handler or method makes the call do nothing.
            if (handler == null || method == null) return
            handler.channel.invokeMethod(method, linkedMapOf("medias" to medias, "text" to textMessage))
        }

        /**
         * One media's processing progress (0 to 1): onMediaProcessing, then the overall progress.
         */
        @JvmStatic
        fun sendMediaProcessing(handler: ElneTiaHandler, arguments: LinkedHashMap<String, Any?>) {
            // Keyed by id, so repeated reports for one media overwrite rather than add; the casts
            // throw if id is not a String or progress not a Float.
            handler.progress[arguments["id"] as String] = arguments["progress"] as Float
            handler.channel.invokeMethod("onMediaProcessing", arguments)
            sendProgress(handler, overallProgress(handler))
        }

        /**
         * One media processed: onMediaProcessed, then the overall progress.
         */
        @JvmStatic
        fun sendMediaProcessed(handler: ElneTiaHandler, arguments: LinkedHashMap<String, Any?>) {
            // Forces this media to 1 even if its last reported progress was lower, so its share of
            // the overall value is complete.
            handler.progress[arguments["id"] as String] = 1f
            // A media reported done twice keeps its last result.
            handler.results.removeAll { it["id"] == arguments["id"] }
            handler.results.add(arguments)
            handler.channel.invokeMethod("onMediaProcessed", arguments)
            sendProgress(handler, overallProgress(handler))
        }

        /**
         * onProgress: {progress (0 to 1 over the whole selection), processedCount, totalCount}.
         */
        @JvmStatic
        fun sendProgress(handler: ElneTiaHandler, arguments: LinkedHashMap<String, Any?>) {
            handler.channel.invokeMethod("onProgress", arguments)
        }

        /**
         * onComplete: {medias (processed, in the order they finished), text}.
         */
        @JvmStatic
        fun sendComplete(handler: ElneTiaHandler, arguments: LinkedHashMap<String, Any?>) {
            handler.channel.invokeMethod("onComplete", arguments)
        }

        /**
         * Every media is processed.
         */
        @JvmStatic
        fun completeProcessing(handler: ElneTiaHandler) {
            // Copies results into a new list, so later changes to results do not alter what was
            // sent.
            sendComplete(handler, linkedMapOf("medias" to ArrayList(handler.results), "text" to handler.textMessage))
        }

        private fun overallProgress(handler: ElneTiaHandler): LinkedHashMap<String, Any?> {
            val total = handler.totalCount
            // Example: totalCount 4 with values 1, 1 and 0.5 sums to 2.5, giving 0.625; a total of
            // 0 reports 1 instead of dividing by zero.
            val progress = if (total > 0) handler.progress.values.sum() / total else 1f
            // processedCount counts entries in results, which sendMediaProcessed keeps to one per
            // id.
            return linkedMapOf("progress" to progress, "processedCount" to handler.results.size, "totalCount" to total)
        }
    }
}
