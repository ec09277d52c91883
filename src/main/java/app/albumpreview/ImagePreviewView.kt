/*
 * Photo page of the preview pager.
 */
package app.albumpreview

import android.content.Context
import android.widget.ImageView

/**
 * A photo page of the preview pager, fitted whole into the page.
 */
class ImagePreviewView(context: Context) : ImageView(context) {
    init {
        scaleType = ScaleType.FIT_CENTER
    }
}
