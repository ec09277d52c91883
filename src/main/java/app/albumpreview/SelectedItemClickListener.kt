/*
 * Routes a click to the owner's listener with the item's media: action 0 calls onThumbnailClick
 * and any other action calls onDeleteClick. When the listener is null, the click is ignored.
 */
package app.albumpreview

import android.view.View
import io.trtc.tuikit.albumpickercore.api.SelectedMediaItem

internal class SelectedItemClickListener(
    private val owner: ThumbnailListView,
    private val item: SelectedMediaItem,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> owner.listener?.onThumbnailClick(item.media)
            else -> owner.listener?.onDeleteClick(item.media)
        }
    }
}
