package app.albumpreview

import android.view.View
import io.trtc.tuikit.albumpickercore.api.ElneTiaPreviewPagerView
import io.trtc.tuikit.atomicx.elnetia.view.common.ElneTiaPreviewViewCommon

internal class LongPressListener(
    private val kind: Int,
    private val target: Any
) : View.OnLongClickListener {
    /**
     * Kind 0 forwards the press to the nearest ancestor ElneTiaPreviewPagerView and always
     * consumes it, even when no such ancestor exists. Other kinds return handleLongClick's result.
     * The target's type must match the kind, or the cast throws.
     */
    override fun onLongClick(v: View): Boolean = when (kind) {
        0 -> {
            // 向上查找最近的 ElneTiaPreviewPagerView 并转发长按
            (target as VideoPreviewView).parent
                .let { var p = it; while (p != null && p !is ElneTiaPreviewPagerView) p = p.parent; p as ElneTiaPreviewPagerView? }
                ?.performLongClick()
            true
        }
        else -> ElneTiaPreviewViewCommon.handleLongClick(target as ElneTiaPreviewViewCommon, v)
    }
}
