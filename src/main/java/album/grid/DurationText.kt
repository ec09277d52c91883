/*
 * Formats a video length for a grid cell, dropping leftover milliseconds and growing an hours
 * field only when needed.
 */
package album.grid

import java.util.Locale

/**
 * A video's duration in milliseconds as shown on its cell: m:ss, or h:mm:ss from one hour up.
 */
fun formatDuration(durationMs: Int): String {
    // Integer division truncates: 3,725,000 ms gives 3725 s, then 1 h, 2 min and 5 s, shown as
    // "1:02:05".
    val totalSeconds = durationMs / 1000
    val hours = totalSeconds / 3600
    val minutes = totalSeconds % 3600 / 60
    val seconds = totalSeconds % 60
    return if (hours > 0) {
        String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
    } else {
        String.format(Locale.US, "%d:%02d", minutes, seconds)
    }
}
