/*
 * Links playback to the surface lifetime: on creation the view prepares the player for the uri on
 * that holder, and on destruction it resets and then releases; size changes are ignored.
 */
package app.albumpreview

import android.media.MediaPlayer
import android.net.Uri
import android.view.SurfaceHolder

class PreviewSurfaceCallback(
    private val view: VideoPreviewView,
    private val player: MediaPlayer,
    private val uri: Uri
) : SurfaceHolder.Callback {
    override fun surfaceCreated(holder: SurfaceHolder) {
        view.prepare(player, uri, holder)
    }
    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}
    override fun surfaceDestroyed(holder: SurfaceHolder) {
        view.reset()
        view.release()
    }
}
