/*
 * Tags each encoded frame so the remuxer picks its queue and track.
 */
package album.media

/**
 * The track an encoded frame belongs to; the remuxer queues VIDEO (ordinal 0) as its primary
 * samples and AUDIO (ordinal 1) as its secondary ones.
 */
enum class TrackType {
    VIDEO,
    AUDIO
}
