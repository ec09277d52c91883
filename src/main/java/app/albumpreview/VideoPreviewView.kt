/*
 * Plays one video inside a preview page with a MediaPlayer that draws on a SurfaceView, added only
 * when the page is first tapped. play() either resumes a prepared player or creates the player and
 * surface; the surface callback is given the player and uri, and prepare() takes them with the
 * holder. The prepared listener starts playback and hides the cover. reset() returns the page to
 * its cover and drops the surface and player, and release() frees only the player.
 */
package app.albumpreview

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.view.Gravity
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import io.trtc.tuikit.albumpickercore.R
import io.trtc.tuikit.albumpickercore.api.DimensionUtil

/**
 * A video page of the preview pager: its cover with a play button until a tap plays the video on a
 * surface; a tap while playing pauses it. Long presses go on to the enclosing preview.
 */
class VideoPreviewView(context: Context) : FrameLayout(context) {

    var uri: Uri? = null
    /**
     * Set by the prepared listener; until then a tap cannot resume and goes through setup.
     */
    var isPrepared = false
    var isPlaying = false

    private var player: MediaPlayer? = null
    private var surfaceView: SurfaceView? = null

    val coverView = ImageView(context).apply {
        scaleType = ImageView.ScaleType.FIT_CENTER
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
    }

    val playButton = ImageView(context).apply {
        setImageResource(R.drawable.album_picker_ic_play)
        val size = DimensionUtil.toPixels(context, "context", 1, 64f).toInt()
        layoutParams = LayoutParams(size, size, Gravity.CENTER)
    }

    init {
        addView(coverView)
        addView(playButton)
        setOnClickListener { if (isPlaying) pause() else play() }
        setOnLongClickListener(LongPressListener(0, this))
    }

    /**
     * A prepared player resumes; otherwise a surface is added, and the player is prepared once the
     * surface exists (PreviewSurfaceCallback).
     */
    private fun play() {
        // Without a uri a tap does nothing.
        val uri = uri ?: return
        val player = player
        if (isPrepared && player != null) {
            player.start()
            isPlaying = true
            playButton.visibility = View.GONE
            return
        }
        // An existing surface means setup is already under way, so repeated taps before
        // preparation add no second player.
        if (surfaceView != null) return
        val newPlayer = MediaPlayer()
        this.player = newPlayer
        val surface = SurfaceView(context)
        surface.holder.addCallback(PreviewSurfaceCallback(this, newPlayer, uri))
        surfaceView = surface
        // Index 0 puts the surface beneath the cover and play button, which stay on top until
        // playback starts.
        addView(surface, 0, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER))
    }

    fun prepare(player: MediaPlayer, uri: Uri, holder: SurfaceHolder) {
        try {
            player.setDataSource(context, uri)
            player.setDisplay(holder)
            // Playback starts as soon as preparation finishes, without another tap.
            player.setOnPreparedListener {
                isPrepared = true
                it.start()
                isPlaying = true
                coverView.visibility = View.GONE
                playButton.visibility = View.GONE
            }
            // isPrepared stays true after completion, so the next tap calls start() on the same
            // player instead of preparing again.
            player.setOnCompletionListener {
                isPlaying = false
                playButton.visibility = View.VISIBLE
            }
            player.prepareAsync()
        } catch (e: Exception) {
            // An unplayable file leaves the cover shown.
            reset()
        }
    }

    fun pause() {
        if (!isPlaying) return
        player?.pause()
        isPlaying = false
        playButton.visibility = View.VISIBLE
    }

    /**
     * Back to the cover: playback stops, and the surface and the player go.
     */
    fun reset() {
        // The player is reset even when no surface exists; it is released only when a surface was
        // there to remove.
        player?.reset()
        isPrepared = false
        isPlaying = false
        coverView.visibility = View.VISIBLE
        playButton.visibility = View.VISIBLE
        val surface = surfaceView ?: return
        surfaceView = null
        removeView(surface)
        release()
    }

    fun release() {
        player?.release()
        // With the player gone, the next play() builds a new one.
        player = null
    }
}
