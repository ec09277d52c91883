/*
 * Fills a RecyclerView with one row per album. Each row shows a cover thumbnail, a title, a media
 * count and a check mark. Rows are built in code from the shared theme. Each row's click hands the
 * album and this adapter to ActionClickListener kind 0, which closes the overlay that owns the
 * list.
 */
package elnetia

import android.util.TypedValue
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import picker.PickerHost

import io.trtc.tuikit.albumpickercore.R
import io.trtc.tuikit.albumpickercore.api.AlbumModel
import io.trtc.tuikit.albumpickercore.api.ElneTiaCoreLanguage
import io.trtc.tuikit.albumpickercore.api.ElneTiaCoreTheme
import io.trtc.tuikit.albumpickercore.api.DimensionUtil

import com.bumptech.glide.Glide

class AlbumListAdapter(val host: PickerHost): RecyclerView.Adapter<AlbumViewHolder>(){


    /**
     * Rows are bound straight from this list by position. The item count is its size, so replacing
     * it must be followed by a notify call.
     */
    var albums: List<AlbumModel> = emptyList()
    /**
     * This value is matched against the raw album name, not the localized title. When several
     * albums share that name, each of them shows the check.
     */
    var selectedName: String = ""


    override fun getItemCount(): Int = albums.size

    override fun onBindViewHolder(holder: AlbumViewHolder, i: Int){
        // This is the adapter that created the holder in onCreateViewHolder, so its selectedName
        // decides the check mark.
        val adapter = holder.adapter
        val model = albums[i]
        val cover = holder.cover
        val title = holder.title
        val context = holder.itemView.context

        val name: String

        // Three built-in album names are swapped for localized strings. Any other name is shown
        // unchanged.
        when(model.name) {
            "all Photos and Videos" -> name = ElneTiaCoreLanguage.getString(context, R.string.album_picker_all_media)
            "all Photos" -> name = ElneTiaCoreLanguage.getString(context, R.string.album_picker_all_photos)
            "all Videos" -> name = ElneTiaCoreLanguage.getString(context, R.string.album_picker_all_videos)
            else -> name = model.name
        }
        title.setText(name)
        val mediaModels = model.mediaModels
        // The count is the number of media items in the album. For example, 12 items show "12".
        holder.count.setText(mediaModels.size.toString())

        val uri = model.coverModel?.uri

        // A cover is loaded only when the album has a cover model with a URI.
        if(uri != null) {
            run {

                Glide.with(cover.context).load(uri)
                    .centerCrop()
                    .placeholder(R.drawable.album_picker_ic_image_placeholder).into(cover)
            }
        } else {
            // Clearing the image stops a recycled row from still showing the previous album's
            // cover.
            cover.setImageDrawable(null)
        }
        val visibility: Int
        if(model.name == adapter.selectedName) {
            visibility = View.VISIBLE
        } else {
            visibility = View.GONE
        }
        // The row is rebound on every bind, so the visibility must be set both ways.
        holder.check.visibility = visibility
        // A new listener is attached on every bind, so a recycled row never keeps a stale album.
        holder.itemView.setOnClickListener(ActionClickListener(0,adapter,model))
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): AlbumViewHolder{
        val context = parent.getContext()
        val elneTiaCoreTheme = ElneTiaCoreTheme.getInstance(context)
        

        val countTopMargin = context.getResources().getDimensionPixelSize(R.dimen.spacing_4)
        val columnStartMargin = context.getResources().getDimensionPixelSize(R.dimen.spacing_8)
        // The cover is a square 44 dp on each side, converted to pixels for the current display
        // density.
        val coverSize = DimensionUtil.toPixels(context,
            "context",
            TypedValue.COMPLEX_UNIT_DIP,
            44)
        val coverView = android.widget.ImageView(context)
        coverView.setScaleType(android.widget.ImageView.ScaleType.CENTER_CROP)
        val gradientDrawable = android.graphics.drawable.GradientDrawable()
        gradientDrawable.setColor(elneTiaCoreTheme.backgroundColorSecondary)
        // The corner radius is truncated to whole pixels. With setClipToOutline below, the rounded
        // background also trims the cropped image.
        gradientDrawable.setCornerRadius(DimensionUtil.toPixels(context, "context", TypedValue.COMPLEX_UNIT_DIP, elneTiaCoreTheme.normalRadius).toInt().toFloat())
        coverView.setBackground(gradientDrawable)
        coverView.setClipToOutline(true)
        coverView.setLayoutParams(android.widget.LinearLayout.LayoutParams(coverSize.toInt(), coverSize.toInt()))
        val titleView = android.widget.TextView(context)
        titleView.setTextColor(elneTiaCoreTheme.textColor)
        titleView.setTextSize(elneTiaCoreTheme.normalFontSize)
        titleView.setTypeface(
            android.graphics.Typeface.DEFAULT_BOLD)
        titleView.setMaxLines(1)
        titleView.setEllipsize(android.text.TextUtils.TruncateAt.END)
        val countView = android.widget.TextView(context)
        countView.setTextColor(elneTiaCoreTheme.textColorSecondary)
        countView.setTextSize(elneTiaCoreTheme.smallFontSize)
        countView.setMaxLines(1)
        val countParams = android.widget.LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        countParams.topMargin = countTopMargin
        countView.setLayoutParams(countParams)
        val textColumn = android.widget.LinearLayout(context)
        textColumn.setOrientation(android.widget.LinearLayout.VERTICAL)
        // A width of 0 with weight 1 gives the text column all the width left between the cover
        // and the check. This lets long titles ellipsize instead of pushing the check out of the
        // row.
        val columnParams = android.widget.LinearLayout.LayoutParams(0,ViewGroup.LayoutParams.WRAP_CONTENT,1f)
        columnParams.marginStart = columnStartMargin
        textColumn.setLayoutParams(columnParams)
        textColumn.addView(titleView)
        textColumn.addView(countView)
        val checkSize = DimensionUtil.toPixels(
            context,
            "context",
            TypedValue.COMPLEX_UNIT_DIP,
            24).toInt()
        val checkView = android.widget.ImageView(context)
        checkView.setImageResource(R.drawable.album_picker_ic_check)
        checkView.setColorFilter(elneTiaCoreTheme.currentPrimaryColor)
        // The check starts hidden. onBindViewHolder shows it only for the selected album.
        checkView.setVisibility(View.GONE)
        checkView.setLayoutParams(android.widget.LinearLayout.LayoutParams(checkSize, checkSize))
        val rowPaddingHorizontal = context.getResources().getDimensionPixelSize(R.dimen.spacing_16)
        val rowPaddingVertical = context.getResources().getDimensionPixelSize(R.dimen.spacing_8)
        val row = android.widget.LinearLayout(context)
        row.setOrientation(android.widget.LinearLayout.HORIZONTAL)
        row.setGravity(android.view.Gravity.CENTER_VERTICAL)
        row.setPadding(rowPaddingHorizontal,rowPaddingVertical,rowPaddingHorizontal,rowPaddingVertical)
        // RecyclerView.LayoutParams are used because the row is the item view that the
        // RecyclerView itself lays out.
        row.setLayoutParams(RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        row.addView(coverView)
        row.addView(textColumn)
        row.addView(checkView)
        return AlbumViewHolder(this, row, coverView, titleView, countView, checkView)
    }
}
