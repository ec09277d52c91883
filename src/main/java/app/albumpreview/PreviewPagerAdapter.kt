/*
 * Supplies the full-size preview pages for items, one page per AlbumMediaModel: VIDEO items get a
 * VideoPreviewView page and every other type gets an ImagePreviewView page. Image pages show the
 * edited in-memory bitmap when there is one; otherwise they load the uri through Glide with a
 * 512x512 request shown first. Video pages are reset to a not-playing state, and their cover is
 * loaded the same way. videoViews gains each video view on bind and loses it on recycle. items is
 * a plain var, so pages change only after the caller notifies the adapter.
 */
package app.albumpreview

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import io.trtc.tuikit.albumpickercore.api.AlbumMediaModel
import io.trtc.tuikit.albumpickercore.api.ElneTiaMediaType
import java.util.LinkedHashSet

/**
 * 预览 ViewPager 适配器：按媒体类型创建 ImagePreviewView / VideoPreviewView。
 * 用 [videoViews] 跟踪当前已绑定、且尚未 recycle 的 VideoPreviewView 实例。
 */
class PreviewPagerAdapter(
    var items: List<AlbumMediaModel>,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /** 当前绑定过、且尚未 recycle 的 VideoPreviewView 实例集合。 */
    val videoViews: LinkedHashSet<VideoPreviewView> = LinkedHashSet()

    override fun getItemCount(): Int = items.size

    /**
     * The enum ordinal doubles as the view type, which onCreateViewHolder compares with VIDEO's
     * ordinal.
     */
    override fun getItemViewType(position: Int): Int = items[position].type.ordinal

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == ElneTiaMediaType.VIDEO.ordinal) {
            VideoPreviewViewHolder(VideoPreviewView(parent.context).apply {
                layoutParams = RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            })
        } else {
            ImagePreviewViewHolder(ImagePreviewView(parent.context).apply {
                layoutParams = RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            })
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val model = items[position]
        when (holder) {
            is ImagePreviewViewHolder -> {
                val imageView = holder.view
                val localBitmap = model.editedBitmap
                if (localBitmap != null) {
                    // 已编辑过的内存态 Bitmap：绕开 Glide 直接 setImageBitmap。
                    Glide.with(imageView.context).clear(imageView)
                    imageView.setImageBitmap(localBitmap)
                } else {
                    val fullRequest = Glide.with(imageView.context).load(model.uri)
                        .fitCenter()
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    // 同一 uri 的 512x512 小图请求
                    val thumbRequest = Glide.with(imageView.context).load(model.uri)
                        .override(512, 512)
                        .fitCenter()
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    // Glide shows the 512x512 result while the full-size load runs, then swaps in
                    // the full image.
                    fullRequest.thumbnail(thumbRequest).into(imageView)
                }
            }
            is VideoPreviewViewHolder -> {
                // Because videoViews is a set, a view bound again for another position is not
                // added twice.
                videoViews.add(holder.view)
                val videoView = holder.view
                val uri = model.uri
                val coverView = videoView.coverView
                // 重置播放状态并显示封面
                videoView.reset()
                videoView.uri = uri
                videoView.isPrepared = false
                videoView.isPlaying = false
                coverView.visibility = View.VISIBLE
                videoView.playButton.visibility = View.VISIBLE
                val fullRequest = Glide.with(videoView.context).load(uri)
                    .fitCenter()
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                // 同一 uri 的 512x512 小图请求
                val thumbRequest = Glide.with(videoView.context).load(uri)
                    .override(512, 512)
                    .fitCenter()
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                fullRequest.thumbnail(thumbRequest).into(coverView)
            }
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        when (holder) {
            is VideoPreviewViewHolder -> {
                holder.view.reset()
                // Removing the view here keeps videoViews limited to views that are currently
                // bound.
                videoViews.remove(holder.view)
            }
            is ImagePreviewViewHolder -> {
                // 解绑 Glide，防止 ViewHolder 回收后仍保持加载绑定
                Glide.with(holder.itemView.context).clear(holder.itemView)
            }
        }
    }
}
