package album.grid

import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView

/**
 * The camera cell at position 0 of the grid.
 */
internal class CameraViewHolder(
    val adapter: MediaGridAdapter,
    view: FrameLayout,
) : RecyclerView.ViewHolder(view)
