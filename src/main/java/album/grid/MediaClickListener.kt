/*
 * Routes a click on a grid item to the adapter's listener: type 2 goes to onImageClick, and every
 * other type, including 0 and 1, goes to onSelectClick.
 */
package album.grid

import android.view.View
import io.trtc.tuikit.albumpickercore.api.AlbumMediaModel

internal class MediaClickListener(
    private val callbacks: MediaGridAdapter,
    private val media: AlbumMediaModel,
    private val type: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (type) {
            0 -> callbacks.listener.onSelectClick(media)
            1 -> callbacks.listener.onSelectClick(media)
            2 -> callbacks.listener.onImageClick(media)
            else -> callbacks.listener.onSelectClick(media)
        }
    }
}
