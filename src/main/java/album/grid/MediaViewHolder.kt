/*
 * Holds the tagged child views of a media cell built by MediaGridAdapter and refreshes them from a
 * model. bind chooses the thumbnail source in order: an edited bitmap (the matching selected
 * entry's first, then the model's), then the loader's memory cache, and otherwise it launches a
 * load on the loader scope and keeps the Job in loadJob so a later bind or recycle can cancel it.
 * updateSelection draws the badge and overlay from the item's position in the adapter's
 * selectedItems.
 */
package album.grid

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import io.trtc.tuikit.albumpickercore.R
import io.trtc.tuikit.albumpickercore.api.AlbumMediaModel
import io.trtc.tuikit.albumpickercore.api.ElneTiaCoreTheme
import io.trtc.tuikit.albumpickercore.api.ElneTiaMediaType

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal class MediaViewHolder(
    val adapter: MediaGridAdapter,
    view: FrameLayout,
) : RecyclerView.ViewHolder(view) {

    /**
     * Each tag must exist in the cell layout; a failed lookup returns null into a non-null
     * property and throws while the holder is being constructed.
     */
    val image: ImageView = view.findViewWithTag("image")
    private val overlay: View = view.findViewWithTag("overlay")
    private val selectIndicator: FrameLayout = view.findViewWithTag("select_indicator")
    private val selectIndex: TextView = view.findViewWithTag("select_index")
    val selectTouchArea: View = view.findViewWithTag("select_touch_area")
    val duration: TextView = view.findViewWithTag("duration")
    val durationScrim: View = view.findViewWithTag("duration_scrim")
    private val editedMark: ImageView = view.findViewWithTag("edited_mark")

    /**
     * Job of the load for the currently bound model; it is null whenever the image was set without
     * launching one.
     */
    var loadJob: Job? = null

    fun bind(model: AlbumMediaModel) {
        // Cancels any load still running for the previously bound model before this holder shows
        // another one.
        loadJob?.cancel()
        loadJob = null
        val selectedEntry = adapter.selectedItems.find { it.media.id == model.id }
        val editedBitmap = selectedEntry?.media?.editedBitmap ?: model.editedBitmap
        if (editedBitmap != null) {
            image.setImageBitmap(editedBitmap)
            editedMark.visibility = View.VISIBLE
            // Returns before touching the cache, so loadJob stays null for edited items.
            return
        }
        editedMark.visibility = View.GONE
        var job: Job? = null
        val loader = adapter.thumbnailLoader
        if (loader != null) {
            val key = model.id
            val uri = model.uri
            val type = model.type
            val placeholderRes = R.drawable.album_picker_ic_image_placeholder
            // The memory cache and the in-flight key set are both keyed by model id.
            val cachedBitmap: Bitmap? = loader.memoryCache.get(key)
            if (cachedBitmap != null) {
                image.setImageBitmap(cachedBitmap)
            } else if (loader.loadingKeys.contains(key)) {
                // A load for this key is already running; show the placeholder meanwhile
                image.setImageResource(placeholderRes)
            } else {
                // Shows the placeholder until loadThumbnail delivers into the same ImageView.
                image.setImageResource(placeholderRes)
                val isVideo = type == ElneTiaMediaType.VIDEO
                job = loader.scope.launch {
                    loader.loadThumbnail(image, key, uri, type, isVideo)
                }
            }
        }
        // Stays null after a cache hit, an already running load for this key, or a missing loader.
        loadJob = job
    }

    fun updateSelection(mediaModel: AlbumMediaModel) {
        // A -1 index means not selected; otherwise the badge number is index + 1, e.g. the third
        // selected item shows "3".
        val index = adapter.selectedItems.indexOfFirst { it.media.id == mediaModel.id }
        val selected = index >= 0
        val order = index + 1
        val context = itemView.context
        val indicatorSize = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 24f, context.resources.displayMetrics
        ).toInt()
        // Selected cells get a tinted overlay and a filled circle in the theme's current primary
        // color holding the number.
        if (selected) {
            overlay.setBackgroundColor(context.getColor(R.color.album_picker_overlay_selected))
            selectIndex.text = order.toString()
            val ovalDrawable = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(ElneTiaCoreTheme.getInstance(context).currentPrimaryColor)
                setSize(indicatorSize, indicatorSize)
            }
            selectIndicator.background = ovalDrawable
            selectIndicator.visibility = View.VISIBLE
        } else {
            overlay.setBackgroundColor(Color.TRANSPARENT)
            selectIndex.text = ""
            // Unselected cells hide the indicator in single-select mode and show an empty circle
            // with a 1.5dp white stroke in multi-select mode.
            if (adapter.singleSelect) {
                selectIndicator.visibility = View.GONE
            } else {
                val strokeDrawable = GradientDrawable().apply {
                    shape = GradientDrawable.OVAL
                    setColor(context.getColor(R.color.album_picker_indicator_unselected_fill))
                    val strokeWidth = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 1.5f, context.resources.displayMetrics
                    ).toInt()
                    setStroke(strokeWidth, Color.WHITE)
                    setSize(indicatorSize, indicatorSize)
                }
                selectIndicator.background = strokeDrawable
                selectIndicator.visibility = View.VISIBLE
            }
        }
    }


}
