package elnetia

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * One album row: cover, name, media count and the check mark of the current album.
 */
class AlbumViewHolder(
    val adapter: AlbumListAdapter,
    root: View,
    val cover: ImageView,
    val title: TextView,
    val count: TextView,
    val check: ImageView,
) : RecyclerView.ViewHolder(root)
