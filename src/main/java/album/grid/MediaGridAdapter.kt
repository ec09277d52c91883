/*
 * Feeds a RecyclerView grid of media tiles, optionally preceded by a camera tile at adapter
 * position 0. Cells are built entirely in code: onCreateViewHolder assembles a square FrameLayout
 * whose children carry string tags, and MediaViewHolder looks those children up by the same tags,
 * so both sides must agree on them. Binding maps adapter positions to `items` (shifted by one when
 * the camera tile is shown), reads `selectedItems` for selection state, and routes taps to the
 * listener. Partial rebinds with the "edited" or "selection" payloads refresh only the thumbnail
 * or only the badge. Thumbnail loads run through a ThumbnailLoader that is created on first attach
 * and whose running loads are cancelled on detach and per holder on recycle.
 */
package album.grid

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.PaintDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RectShape
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import album.media.ThumbnailLoader

import io.trtc.tuikit.albumpickercore.R
import io.trtc.tuikit.albumpickercore.api.AlbumMediaModel
import io.trtc.tuikit.albumpickercore.api.ElneTiaCoreTheme
import io.trtc.tuikit.albumpickercore.api.ElneTiaMediaType
import io.trtc.tuikit.albumpickercore.api.SelectedMediaItem

import kotlinx.coroutines.cancelChildren

internal class MediaGridAdapter(
    val showCamera: Boolean,
    val singleSelect: Boolean,
    val listener: MediaGridListener,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Created in onAttachedToRecyclerView only while still null, so a loader assigned beforehand
     * is kept; while it is null, MediaViewHolder.bind starts no thumbnail load.
     */
    var thumbnailLoader: ThumbnailLoader? = null

    /**
     * Media in grid order; the plain setter issues no notify call, so whoever replaces the list
     * has to notify the adapter.
     */
    var items: List<AlbumMediaModel> = emptyList()

    /**
     * Matched against items by media id; a match's list order gives its 1-based badge number, and
     * its editedBitmap takes priority over the model's own in MediaViewHolder.bind.
     */
    var selectedItems: List<SelectedMediaItem> = emptyList()

    /**
     * The camera tile adds one extra position, e.g. 10 items with showCamera give 11.
     */
    override fun getItemCount(): Int = if (showCamera) items.size + 1 else items.size

    /**
     * View type 0 is the camera tile and 1 is a media cell; onCreateViewHolder and
     * onBindViewHolder both branch on this split.
     */
    override fun getItemViewType(position: Int): Int =
        if (showCamera && position == 0) 0 else 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Both tile kinds use this value as width and height, so every cell is square.
        val requestImageSize = computeItemWidth(parent)
        val context = parent.context
        if (viewType == 0) {
            val cameraLayout = FrameLayout(context)
            cameraLayout.layoutParams = RecyclerView.LayoutParams(requestImageSize, requestImageSize)
            cameraLayout.setBackgroundColor(ElneTiaCoreTheme.getInstance(context).backgroundColorSecondary)
            // Converts 32dp to pixels for the centered camera icon.
            val iconSize = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 32f, context.resources.displayMetrics
            ).toInt()
            val cameraIcon = ImageView(context)
            cameraIcon.setImageResource(R.drawable.album_picker_ic_camera)
            cameraIcon.setColorFilter(ElneTiaCoreTheme.getInstance(context).textColor)
            val iconParams = FrameLayout.LayoutParams(iconSize, iconSize)
            iconParams.gravity = Gravity.CENTER
            cameraIcon.layoutParams = iconParams
            cameraLayout.addView(cameraIcon)
            return CameraViewHolder(this, cameraLayout)
        }
        // Children are added in z order (image, scrim, duration, edited mark, overlay, indicator,
        // touch area); FrameLayout draws later children on top and offers them touches first, so
        // the touch area added last takes taps in its corner.
        val layout = FrameLayout(context)
        layout.layoutParams = RecyclerView.LayoutParams(requestImageSize, requestImageSize)
        layout.setBackgroundColor(ElneTiaCoreTheme.getInstance(context).backgroundColorSecondary)

        val imageView = ImageView(context)
        // Tag looked up by MediaViewHolder; renaming it here requires the same change there.
        imageView.tag = "image"
        imageView.layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        layout.addView(imageView)

        val itemSize = requestImageSize.toFloat()
        val scrimStartColor = context.getColor(R.color.album_picker_scrim_start)
        val scrimEndColor = context.getColor(R.color.album_picker_scrim_end)
        // Gradient scrim under the duration label, hidden until a video is bound; its height is a
        // quarter of the cell, e.g. a 400px cell gives 100px.
        val scrimDrawable: ShapeDrawable = PaintDrawable()
        scrimDrawable.shape = RectShape()
        scrimDrawable.shaderFactory = GradientShaderFactory(scrimStartColor, scrimEndColor)
        val scrimView = View(context)
        scrimView.tag = "duration_scrim"
        scrimView.background = scrimDrawable
        scrimView.visibility = View.GONE
        val scrimParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, (0.25f * itemSize).toInt()
        )
        scrimParams.gravity = Gravity.BOTTOM
        scrimView.layoutParams = scrimParams
        layout.addView(scrimView)

        // Duration label sits bottom-start, inset by spacing_4, and is shown only for videos.
        val durationMargin = context.resources.getDimensionPixelSize(R.dimen.spacing_4)
        val durationView = TextView(context)
        durationView.tag = "duration"
        durationView.setTextColor(Color.WHITE)
        durationView.textSize = ElneTiaCoreTheme.getInstance(context).smallFontSize
        val boldTypeface = Typeface.DEFAULT_BOLD
        durationView.typeface = boldTypeface
        durationView.visibility = View.GONE
        val durationParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        durationParams.gravity = Gravity.BOTTOM or Gravity.START
        durationParams.setMargins(durationMargin, 0, 0, durationMargin)
        durationView.layoutParams = durationParams
        layout.addView(durationView)

        // 14dp badge with a 2dp inset at bottom-end, made visible only when an edited bitmap is
        // shown.
        val markSize = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 14f, context.resources.displayMetrics
        ).toInt()
        val markMargin = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 2f, context.resources.displayMetrics
        ).toInt()
        val editedMark = ImageView(context)
        editedMark.tag = "edited_mark"
        editedMark.setImageResource(R.drawable.album_picker_ic_edited_mark)
        editedMark.visibility = View.GONE
        val markParams = FrameLayout.LayoutParams(markSize, markSize)
        markParams.gravity = Gravity.BOTTOM or Gravity.END
        markParams.setMargins(0, 0, markMargin, markMargin)
        editedMark.layoutParams = markParams
        layout.addView(editedMark)

        // Starts transparent; updateSelection tints it while the item is selected and clears it
        // otherwise.
        val overlay = View(context)
        overlay.tag = "overlay"
        overlay.layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
        overlay.setBackgroundColor(Color.TRANSPARENT)
        layout.addView(overlay)

        // 24dp circle at top-end; updateSelection sizes its background drawables to the same 24dp,
        // so change both together.
        val indicatorSize = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 24f, context.resources.displayMetrics
        ).toInt()
        val indicatorMargin = context.resources.getDimensionPixelSize(R.dimen.spacing_2)
        val selectIndex = TextView(context)
        selectIndex.tag = "select_index"
        selectIndex.setTextColor(Color.WHITE)
        selectIndex.textSize = ElneTiaCoreTheme.getInstance(context).normalFontSize
        selectIndex.typeface = boldTypeface
        selectIndex.gravity = Gravity.CENTER
        selectIndex.layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
        val selectIndicator = FrameLayout(context)
        selectIndicator.tag = "select_indicator"
        val indicatorParams = FrameLayout.LayoutParams(indicatorSize, indicatorSize)
        indicatorParams.gravity = Gravity.TOP or Gravity.END
        indicatorParams.setMargins(0, indicatorMargin, indicatorMargin, 0)
        selectIndicator.layoutParams = indicatorParams
        selectIndicator.addView(selectIndex)
        layout.addView(selectIndicator)

        // Larger invisible hit area over the top-end corner for toggling selection
        val touchArea = View(context)
        touchArea.tag = "select_touch_area"
        // The hit area is 40% of the cell side, e.g. a 400px cell gives a 160px square, much
        // larger than the 24dp indicator.
        val touchSize = (itemSize * 0.4f).toInt()
        val touchParams = FrameLayout.LayoutParams(touchSize, touchSize)
        touchParams.gravity = Gravity.TOP or Gravity.END
        touchArea.layoutParams = touchParams
        layout.addView(touchArea)
        return MediaViewHolder(this, layout)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is CameraViewHolder) {
            holder.itemView.setOnClickListener { listener.onCameraClick() }
        } else if (holder is MediaViewHolder) {
            // With the camera tile shown, adapter position 1 maps to items[0].
            val mediaIndex = if (showCamera) position - 1 else position
            val model = items[mediaIndex]
            val durationView = holder.duration
            val scrimView = holder.durationScrim
            // Thumbnail and edited mark are handled by bind; the video branch below then sets the
            // duration views.
            holder.bind(model)
            // Both branches set visibility explicitly because holders are reused and may still
            // show a previous video's label.
            if (model.type == ElneTiaMediaType.VIDEO) {
                durationView.visibility = View.VISIBLE
                durationView.text = formatDuration(model.duration)
                scrimView.visibility = View.VISIBLE
            } else {
                durationView.visibility = View.GONE
                scrimView.visibility = View.GONE
            }
            holder.updateSelection(model)
            // The whole cell and the corner touch area dispatch the same callback: onImageClick in
            // single-select mode, onSelectClick otherwise.
            if (singleSelect) {
                holder.itemView.setOnClickListener { listener.onImageClick(model) }
                holder.selectTouchArea.setOnClickListener { listener.onImageClick(model) }
            } else {
                holder.itemView.setOnClickListener { listener.onSelectClick(model) }
                holder.selectTouchArea.setOnClickListener {
                    listener.onSelectClick(model)
                }
            }
        }
    }

    /**
     * Non-media holders and empty payloads fall through to the full bind; "edited" refreshes only
     * the thumbnail and "selection" only the badge, both may apply together, and any other payload
     * updates nothing.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        if (holder !is MediaViewHolder) {
            super.onBindViewHolder(holder, position, payloads)
            return
        }
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
            return
        }
        val mediaIndex = if (showCamera) position - 1 else position
        val model = items[mediaIndex]
        if (payloads.contains("edited")) holder.bind(model)
        if (payloads.contains("selection")) holder.updateSelection(model)
    }

    /**
     * Uses the RecyclerView's context so the loader exists before the first bind.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        if (thumbnailLoader == null) {
            thumbnailLoader = ThumbnailLoader(recyclerView.context)
        }
    }

    /**
     * Cancels the holder's pending load and resets the image to the placeholder, so a reused cell
     * does not show the previous thumbnail while rebinding.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        if (holder is MediaViewHolder) {
            holder.loadJob?.cancel()
            holder.loadJob = null
            holder.image.setImageResource(R.drawable.album_picker_ic_image_placeholder)
        }
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // Cancels only the child jobs of the loader's scope, not the scope's own job, so loads can
        // be launched again after reattaching.
        thumbnailLoader?.scope?.coroutineContext?.cancelChildren()
    }

    companion object {
        /**
         * Falls back to 3 columns when the parent is not a RecyclerView with a GridLayoutManager;
         * e.g. width 1080, 3 spans and a 4px gap give (1080 - 8) / 3 = 357 with integer division.
         */
        fun computeItemWidth(parent: ViewGroup): Int {
            val spanCount = (parent as? RecyclerView)?.let { rv ->
                (rv.layoutManager as? GridLayoutManager)?.spanCount ?: 3
            } ?: 3
            val spacing = parent.context.resources.getDimensionPixelSize(R.dimen.spacing_2)
            val totalSpacing = (spanCount - 1) * spacing
            return (parent.width - totalSpacing) / spanCount
        }
    }
}
