/*
 * RecyclerView holders that keep the photo or video page as a typed view.
 */
package app.albumpreview

import androidx.recyclerview.widget.RecyclerView

class ImagePreviewViewHolder(val view: ImagePreviewView) : RecyclerView.ViewHolder(view)

class VideoPreviewViewHolder(val view: VideoPreviewView) : RecyclerView.ViewHolder(view)
