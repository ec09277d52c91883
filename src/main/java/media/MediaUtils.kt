/*
 * Small helpers over Android's media classes. One picks a track index from a MediaExtractor by
 * MIME prefix. The other reads an optional integer from a MediaFormat.
 */
package media

import android.media.MediaExtractor
import android.media.MediaFormat

object MediaUtils {
    /**
     * Index of the first track whose MIME type starts with [prefix] ("video/", "audio/"), or -1.
     */
    fun findTrackByMimePrefix(extractor: MediaExtractor, prefix: String): Int {
        for (i in 0 until extractor.trackCount) {
            // A track whose format has no MIME string is skipped, not matched; with zero tracks or
            // no match the loop ends and -1 is returned.
            val mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME) ?: continue
            if (mime.startsWith(prefix)) return i
        }
        return -1
    }

    fun getIntOrDefault(format: MediaFormat, key: String, default: Int): Int =
        if (format.containsKey(key)) format.getInteger(key) else default
}
