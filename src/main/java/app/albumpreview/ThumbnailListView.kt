/*
 * A horizontal RecyclerView that shows the selected-media strip through its own ThumbnailAdapter,
 * which reads showDelete when building cells and routes clicks to listener. The list starts GONE,
 * and its padding is not clipped, so cells and their borders can draw into the padding area.
 */
package app.albumpreview

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.trtc.tuikit.albumpickercore.R
import io.trtc.tuikit.albumpickercore.api.DimensionUtil

/**
 * 底部横向小项缩略图列表控件。
 */
class ThumbnailListView(
    context: Context,
    internal val showDelete: Boolean,
    internal val listener: MediaActionListener?
) : RecyclerView(context, null) {

    internal val thumbnailAdapter = ThumbnailAdapter(this)

    init {
        val paddingV = context.resources.getDimensionPixelSize(R.dimen.spacing_16)
        val paddingH = context.resources.getDimensionPixelSize(R.dimen.spacing_8)

        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        adapter = thumbnailAdapter
        setPadding(paddingH, paddingV, paddingH, paddingV)
        clipToPadding = false
        clipChildren = false
        visibility = View.GONE
    }

    /**
     * Scrolls only when the item is not completely visible. With items 3 to 7 fully shown, an id
     * at position 9 scrolls to 9 and position 5 does nothing. Unknown ids return without
     * scrolling.
     */
    fun scrollToMediaId(id: String) {
        val pos = thumbnailAdapter.items.indexOfFirst { it.media.id == id }
        if (pos < 0) return
        val lm = layoutManager as? LinearLayoutManager ?: return
        val firstVisible = lm.findFirstCompletelyVisibleItemPosition()
        val lastVisible = lm.findLastCompletelyVisibleItemPosition()
        if (pos < firstVisible || pos > lastVisible) {
            scrollToPosition(pos)
        }
    }

    /** 设置指定 dp 的底部间距。 */
    fun setBottomMargin(dp: Int) {
        // Applies only when the parent gives FrameLayout params; assigning layoutParams again
        // makes the view lay out anew.
        val lp = layoutParams as? FrameLayout.LayoutParams ?: return
        lp.bottomMargin = DimensionUtil.toPixels(context, "context", 1, dp).toInt()
        layoutParams = lp
    }
}
