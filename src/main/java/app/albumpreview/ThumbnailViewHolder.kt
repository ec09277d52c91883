/*
 * Holds the views of one thumbnail cell and applies its selection state. bindItem compares the
 * media id with the adapter's selectedId. The selected cell gets a white stroke with the theme's
 * small radius, padding of the same width that insets the content inside the stroke, and a visible
 * delete button. Other cells lose their padding and background and hide the button. The overlay
 * follows isPendingRemoval alone, independent of selection.
 */
package app.albumpreview

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import io.trtc.tuikit.albumpickercore.api.ElneTiaCoreTheme
import io.trtc.tuikit.albumpickercore.api.DimensionUtil
import io.trtc.tuikit.albumpickercore.api.SelectedMediaItem
import kotlin.math.ceil

internal class ThumbnailViewHolder(
    val adapter: ThumbnailAdapter,
    root: FrameLayout,
    val thumbnail: ImageView,
    val durationText: TextView,
    val overlay: View,
    val editedMark: ImageView,
    val deleteButton: FrameLayout?
) : RecyclerView.ViewHolder(root) {
    fun bindItem(item: SelectedMediaItem) {
        val isSelected = item.media.id == adapter.selectedId
        // ceil rounds up: at density 2.625, 1.5 dp is 3.94 px and becomes 4, so the stroke is
        // never thinner than requested.
        val borderWidth = ceil(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 1.5f,
                adapter.list.context.resources.displayMetrics
            ).toDouble()
        ).toInt()

        val smallRadiusPx = DimensionUtil.toPixels(
            adapter.list.context, "context", 1,
            ElneTiaCoreTheme.getInstance(adapter.list.context).smallRadius
        ).toInt().toFloat()

        if (isSelected) {
            itemView.setPadding(borderWidth, borderWidth, borderWidth, borderWidth)
            itemView.background = GradientDrawable().apply {
                setStroke(borderWidth, Color.WHITE)
                cornerRadius = smallRadiusPx
            }
            deleteButton?.let {
                val lp = it.layoutParams as? FrameLayout.LayoutParams
                lp?.setMargins(0, 0, 0, 0)
                it.requestLayout()
                it.visibility = View.VISIBLE
            }
        } else {
            itemView.setPadding(0, 0, 0, 0)
            itemView.background = null
            deleteButton?.let {
                val lp = it.layoutParams as? FrameLayout.LayoutParams
                lp?.setMargins(0, 0, 0, 0)
                it.requestLayout()
                it.visibility = View.GONE
            }
        }
        overlay.visibility = if (item.isPendingRemoval) View.VISIBLE else View.GONE
    }
}
