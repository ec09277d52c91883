/*
 * Builds and fills the cells of the bottom strip of selected media. Each cell is a square
 * FrameLayout built in code that stacks the thumbnail, a duration label, an edited mark and a
 * selection overlay. When the owning ThumbnailListView has showDelete set, a trash button is added
 * on top. Binding shows either the edited in-memory bitmap or a Glide load of the uri, then hands
 * selection styling to ThumbnailViewHolder.bindItem, which compares each media id with selectedId.
 * Clicks on the cell and on the trash button reach the list's listener through
 * SelectedItemClickListener.
 */
package app.albumpreview

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import album.grid.formatDuration
import io.trtc.tuikit.albumpickercore.R
import io.trtc.tuikit.albumpickercore.api.ElneTiaCoreTheme
import io.trtc.tuikit.albumpickercore.api.ElneTiaMediaType
import io.trtc.tuikit.albumpickercore.api.DimensionUtil
import io.trtc.tuikit.albumpickercore.api.SelectedMediaItem

/**
 * 底部小项缩略图列表的适配器。
 */
internal class ThumbnailAdapter(val list: ThumbnailListView) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * These are plain vars that notify nothing: the RecyclerView shows a change to either one only
     * after the affected cells are bound again.
     */
    var items: List<SelectedMediaItem> = emptyList()
    var selectedId: String = ""

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val size = DimensionUtil.toPixels(
            list.context, "context", 1, 50
        ).toInt()
        val sp4 = list.context.resources.getDimensionPixelSize(R.dimen.spacing_4)

        // The radius is truncated to whole pixels, as ThumbnailViewHolder does for its border, so
        // a radius of 6.75 becomes 6.0 for both outlines and the stroke.
        val smallRadiusPx = DimensionUtil.toPixels(
            list.context, "context", 1,
            ElneTiaCoreTheme.getInstance(list.context).smallRadius
        ).toInt().toFloat()

        val root = FrameLayout(list.context).apply {
            // Cells are square, size by size, with sp4 on each side, so neighbours sit two sp4
            // apart; a spacing_4 of 8 px gives a 16 px gap.
            layoutParams = RecyclerView.LayoutParams(size, size).apply {
                marginEnd = sp4; marginStart = sp4
            }
        }

        val thumbnail = ImageView(list.context).apply {
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            )
            scaleType = ImageView.ScaleType.CENTER_CROP
            outlineProvider = RoundedOutlineProvider(smallRadiusPx, mode = 1)
            clipToOutline = true
        }

        val spacing2 = list.context.resources.getDimensionPixelSize(R.dimen.spacing_2)

        val durationText = TextView(list.context).apply {
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.BOTTOM or Gravity.START
                setMargins(spacing2, 0, 0, spacing2)
            }
            setTextColor(Color.WHITE)
            textSize = ElneTiaCoreTheme.getInstance(context).smallFontSize
            visibility = View.GONE
        }

        val overlay = View(list.context).apply {
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            )
            setBackgroundColor(context.getColor(R.color.album_picker_overlay_selected))
            visibility = View.GONE
        }

        val editedMarkSize = DimensionUtil.toPixels(
            list.context, "context", 1, 14
        ).toInt()
        val editedMarkMargin = DimensionUtil.toPixels(
            list.context, "context", 1, 2
        ).toInt()
        val editedMark = ImageView(list.context).apply {
            setImageResource(R.drawable.album_picker_ic_edited_mark)
            layoutParams = FrameLayout.LayoutParams(editedMarkSize, editedMarkSize).apply {
                gravity = Gravity.END or Gravity.BOTTOM
                setMargins(0, 0, editedMarkMargin, editedMarkMargin)
            }
            visibility = View.GONE
        }

        // Add order is draw order: the overlay tints the thumbnail, duration and edited mark, and
        // the delete button added below covers all of them.
        root.addView(thumbnail)
        root.addView(durationText)
        root.addView(editedMark)
        root.addView(overlay)

        // Stays null when showDelete is false; the holder and bind reach it only through ?., so
        // such cells have no delete button.
        var deleteBtn: FrameLayout? = null
        if (list.showDelete) {
            val deleteBtnSize = DimensionUtil.toPixels(
                list.context, "context", 1, 30
            ).toInt()
            deleteBtn = FrameLayout(list.context).apply {
                layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
                )
                setBackgroundColor(context.getColor(R.color.album_picker_overlay_selected))
                outlineProvider = RoundedOutlineProvider(smallRadiusPx, mode = 0)
                clipToOutline = true

                addView(ImageView(context).apply {
                    setImageResource(R.drawable.album_picker_ic_trash)
                    layoutParams = FrameLayout.LayoutParams(deleteBtnSize, deleteBtnSize)
                        .apply { gravity = Gravity.CENTER }
                })
            }
            root.addView(deleteBtn)
        }

        return ThumbnailViewHolder(this, root, thumbnail, durationText, overlay, editedMark, deleteBtn)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder returns only ThumbnailViewHolder, so this cast holds.
        val h = holder as ThumbnailViewHolder
        val item = items[position]
        val m = item.media
        val owner = h.adapter.list
        val localBitmap = m.editedBitmap
        if (localBitmap != null) {
            // Clear first so that a Glide load still pending from this cell's previous item cannot
            // overwrite the edited bitmap.
            Glide.with(owner.context).clear(h.thumbnail)
            h.thumbnail.setImageBitmap(localBitmap)
        } else {
            // The image is decoded at 200x200 and center-cropped, whatever the cell's pixel size.
            Glide.with(owner.context)
                .load(m.uri)
                .override(200, 200)
                .centerCrop()
                .into(h.thumbnail)
        }
        if (m.type == ElneTiaMediaType.VIDEO) {
            h.durationText.visibility = View.VISIBLE
            h.durationText.text = formatDuration(m.duration)
        } else {
            h.durationText.visibility = View.GONE
        }
        h.editedMark.visibility = if (m.editedBitmap != null) View.VISIBLE else View.GONE
        // The selection border, delete button and pending-removal overlay are set last, from
        // selectedId and the item.
        h.bindItem(item)

        // New listeners on every bind capture the current item, so a reused cell reports the media
        // it now shows.
        holder.itemView.setOnClickListener(SelectedItemClickListener(owner, item, 0))
        holder.deleteButton?.setOnClickListener(SelectedItemClickListener(owner, item, 1))
    }
}
