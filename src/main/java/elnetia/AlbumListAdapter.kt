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


    var albums: List<AlbumModel> = emptyList()
    var selectedName: String = ""


    override fun getItemCount(): Int = albums.size

    override fun onBindViewHolder(holder: AlbumViewHolder, i: Int){
        // The holder keeps the adapter that created it; selectedName is read from there.
        val adapter = holder.adapter
        val model = albums[i]
        val cover = holder.cover
        val title = holder.title
        val context = holder.itemView.context

        val name: String

        // These raw names are matched exactly and shown as localized labels; any other name is
        // shown as is.
        when(model.name) {
            "all Photos and Videos" -> name = ElneTiaCoreLanguage.getString(context, R.string.album_picker_all_media)
            "all Photos" -> name = ElneTiaCoreLanguage.getString(context, R.string.album_picker_all_photos)
            "all Videos" -> name = ElneTiaCoreLanguage.getString(context, R.string.album_picker_all_videos)
            else -> name = model.name
        }
        title.setText(name)
        val mediaModels = model.mediaModels
        holder.count.setText(mediaModels.size.toString())

        val uri = model.coverModel?.uri

        if(uri != null) {
            run {

                Glide.with(cover.context).load(uri)
                    .centerCrop()
                    .placeholder(R.drawable.album_picker_ic_image_placeholder).into(cover)
            }
        } else {
            // Cleared so a recycled holder never keeps the previous album's cover.
            cover.setImageDrawable(null)
        }
        val name2 = model.name
        val visibility: Int
        // Compared against the raw name, not the localized label shown in the title.
        if(name2 == adapter.selectedName) {
            visibility = View.VISIBLE
        } else {
            visibility = View.GONE
        }
        holder.check.visibility = visibility
        // Replaced on every bind so the click carries the model now at this position.
        holder.itemView.setOnClickListener(ActionClickListener(0,adapter,model))
    }

    /**
     * Builds each row in code: square cover, a weighted column with title and count, then a check
     * mark.
     */
    override fun onCreateViewHolder(parent: ViewGroup, i: Int): AlbumViewHolder{
        val context = parent.getContext()
        val elneTiaCoreTheme = ElneTiaCoreTheme.getInstance(context)
        

        val resources = context.getResources()
        val pixelSize = resources.getDimensionPixelSize(R.dimen.spacing_4)
        val resources2 = context.getResources()
        val pixelSize2 = resources2.getDimensionPixelSize(R.dimen.spacing_8)
        // The result sets both sides of the square cover.
        val pixels = DimensionUtil.toPixels(context,
            "context",
            TypedValue.COMPLEX_UNIT_DIP,
            44)
        val imageView = android.widget.ImageView(context)
        imageView.setScaleType(android.widget.ImageView.ScaleType.CENTER_CROP)
        val gradientDrawable = android.graphics.drawable.GradientDrawable()
        gradientDrawable.setColor(elneTiaCoreTheme.backgroundColorSecondary)
        // Unit 1 equals TypedValue.COMPLEX_UNIT_DIP, the same unit used for the cover size.
        gradientDrawable.setCornerRadius(DimensionUtil.toPixels(context, "context", 1, elneTiaCoreTheme.normalRadius).toInt().toFloat())
        imageView.setBackground(gradientDrawable)
        // Clipping to the outline keeps the image inside the rounded background corners.
        imageView.setClipToOutline(true)
        imageView.setLayoutParams(android.widget.LinearLayout.LayoutParams(pixels.toInt(), pixels.toInt()))
        val textView = android.widget.TextView(context)
        textView.setTextColor(elneTiaCoreTheme.textColor)
        textView.setTextSize(elneTiaCoreTheme.normalFontSize)
        textView.setTypeface(
            android.graphics.Typeface.DEFAULT_BOLD)
        // One ellipsized line keeps long album names from pushing the check mark out of the row.
        textView.setMaxLines(1)
        textView.setEllipsize(android.text.TextUtils.TruncateAt.END)
        val textView2 = android.widget.TextView(context)
        textView2.setTextColor(elneTiaCoreTheme.textColorSecondary)
        textView2.setTextSize(elneTiaCoreTheme.smallFontSize)
        textView2.setMaxLines(1)
        // -2 is WRAP_CONTENT for both width and height.
        val layoutParams = android.widget.LinearLayout.LayoutParams(-2, -2)
        layoutParams.topMargin = pixelSize
        textView2.setLayoutParams(layoutParams)
        val linearLayout = android.widget.LinearLayout(context)
        linearLayout.setOrientation(android.widget.LinearLayout.VERTICAL)
        // Width 0 with weight 1 gives the column all space left between cover and check mark.
        val layoutParams2 = android.widget.LinearLayout.LayoutParams(0,-2,1f)
        layoutParams2.marginStart = pixelSize2
        linearLayout.setLayoutParams(layoutParams2)
        linearLayout.addView(textView)
        linearLayout.addView(textView2)
        val pixels2 = DimensionUtil.toPixels(
            context,
            "context",
            1,
            24).toInt()
        val imageView2 = android.widget.ImageView(context)
        imageView2.setImageResource(R.drawable.album_picker_ic_check)
        imageView2.setColorFilter(elneTiaCoreTheme.currentPrimaryColor)
        // Hidden until onBindViewHolder shows it for the selected album.
        imageView2.setVisibility(View.GONE)
        imageView2.setLayoutParams(android.widget.LinearLayout.LayoutParams(pixels2, pixels2))
        val resources3 = context.getResources()
        val pixelSize3 = resources3.getDimensionPixelSize(R.dimen.spacing_16)
        val resources4 = context.getResources()
        val pixelSize4 = resources4.getDimensionPixelSize(R.dimen.spacing_8)
        val linearLayout2 = android.widget.LinearLayout(context)
        linearLayout2.setOrientation(android.widget.LinearLayout.HORIZONTAL)
        // 16 is Gravity.CENTER_VERTICAL.
        linearLayout2.setGravity(16)
        linearLayout2.setPadding(pixelSize3,pixelSize4,pixelSize3,pixelSize4)
        // -1 is MATCH_PARENT width, -2 WRAP_CONTENT height.
        linearLayout2.setLayoutParams(RecyclerView.LayoutParams( -1, -2))
        linearLayout2.addView(imageView)
        linearLayout2.addView(linearLayout)
        linearLayout2.addView(imageView2)
        // The holder gets this adapter and the views that onBindViewHolder fills.
        return AlbumViewHolder(this, linearLayout2, imageView, textView, textView2, imageView2)
    }
}
