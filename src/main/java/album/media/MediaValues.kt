/*
 * Constants shared by the media loading and compression code.
 */
package album.media

object MediaValues {
    /**
     * Workers draining the selection at once; each may run a video transcode with its own codecs.
     */
    const val MAX_CONCURRENT_TASKS_COMPRESS = 2
}
