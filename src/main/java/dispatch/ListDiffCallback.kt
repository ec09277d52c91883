/*
 * Lets DiffUtil compute adapter updates for a media grid that has fixed leading cells ahead of the
 * media.
 */
package dispatch

import androidx.recyclerview.widget.DiffUtil
import io.trtc.tuikit.albumpickercore.api.AlbumMediaModel

/**
 * Diff of two media lists in adapter positions: the first offset positions (the camera cell) are
 * the same item in both lists, and the media after them are matched by id.
 */
class ListDiffCallback(
    private val offset: Int,
    private val oldList: List<AlbumMediaModel>,
    private val newList: List<AlbumMediaModel>,
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = oldList.size + offset

    override fun getNewListSize(): Int = newList.size + offset

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Example: with offset 1, old 0 and new 0 match, but old 0 and new 3 do not, so a leading
        // cell never pairs with a media item.
        if (oldItemPosition < offset || newItemPosition < offset) return oldItemPosition == newItemPosition
        return oldList[oldItemPosition - offset].id == newList[newItemPosition - offset].id
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // DiffUtil asks about contents only for matched items, and a leading position matches only
        // itself, so the new position is leading too.
        if (oldItemPosition < offset) return true
        // Compares the two models with equals.
        return oldList[oldItemPosition - offset] == newList[newItemPosition - offset]
    }
}
